package TelvoVel;

import org.w3c.dom.Element;

import java.sql.Types;

/**
 * One column: a script's {@code <attr>} or {@code <input>}, or a procedure's
 * {@code <output>}, of the table or procedure that it belongs to.
 */
public class rmb {
    /**
     * The table is kept as given and is not read from the element.
     */
    private final Element element;
    private final String table;

    public rmb(Element element, String table) {
        this.element = element;
        this.table = table;
    }

    public String getName() {
        return element.getAttribute("name");
    }

    public String getTable() {
        return table;
    }

    /**
     * The value of an attribute of the column's element, such as {@code other:xpath}, or null.
     */
    public String get(String attribute) {
        // hasAttribute is checked first because DOM getAttribute never returns null, so an absent
        // attribute gives null here while a present but empty one stays text.
        return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
    }

    /**
     * Where the column's value stands in the API's JSON: its {@code other:xpath}, else its name.
     */
    public String getXPath() {
        return element.hasAttribute("other:xpath") ? element.getAttribute("other:xpath") : getName();
    }

    /**
     * Whether a flag of the column, such as {@code key} or {@code other:isinsertable}, is true.
     */
    public boolean is(String flag) {
        // Only the text true, in any case, counts; a missing flag, 1 or yes is false.
        return "true".equalsIgnoreCase(element.getAttribute(flag));
    }

    /**
     * The {@code xs:type}; an output or a column without one is a string.
     */
    public String getType() {
        return element.hasAttribute("xs:type") ? element.getAttribute("xs:type") : "string";
    }

    /**
     * The {@link Types} constant of the column's type.
     */
    public int getSqlType() {
        // Matching is case-sensitive, so an unlisted spelling such as Long falls to VARCHAR.
        switch (getType()) {
            case "long": return Types.BIGINT;
            case "integer": case "int": return Types.INTEGER;
            case "boolean": return Types.BOOLEAN;
            case "datetime": return Types.TIMESTAMP;
            case "date": return Types.DATE;
            default: return Types.VARCHAR;
        }
    }

    /**
     * The {@code columnsize}, else the widest text that a value of the type takes.
     */
    public int getColumnSize() {
        if (element.hasAttribute("columnsize")) {
            // An explicit size wins over the type; text that is not an integer throws
            // NumberFormatException.
            return Integer.parseInt(element.getAttribute("columnsize"));
        }
        switch (getSqlType()) {
            // 20 fits -9223372036854775808, 11 fits -2147483648, 5 fits false, 29 fits yyyy-mm-dd
            // hh:mm:ss.fffffffff and 10 fits yyyy-mm-dd.
            case Types.BIGINT: return 20;
            case Types.INTEGER: return 11;
            case Types.BOOLEAN: return 5;
            case Types.TIMESTAMP: return 29;
            case Types.DATE: return 10;
            default: return 2000;
        }
    }
}
