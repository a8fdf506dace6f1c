package TelvoVel;

import java.util.Map;
import java.util.TreeMap;

/**
 * The attribute bag that scripts pass between operations; rows are items too.
 * Names are matched without regard to case, and a name may hold null.
 */
public class Item {
    /**
     * Because of the case-insensitive comparator, "projectid" and "ProjectId" are one key. The
     * first spelling stored is kept, and a null name throws.
     */
    private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public String get(String name) {
        return values.get(name);
    }

    public boolean has(String name) {
        // Tells a name set to null apart from an absent name, which get cannot do.
        return values.containsKey(name);
    }

    public Item set(String name, String value) {
        values.put(name, value);
        return this;
    }
}
