package TelvoVel;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The connection's catalog: the catalog name, the schema name, and the table and procedure
 * definitions parsed from the schema's scripts, kept until they are cleared.
 */
public class ltb {
    private final String schema;
    /**
     * Hashtable synchronizes access and rejects nulls; getDefinition returns before it would store
     * one.
     */
    private final Map<String, Element> definitions = new Hashtable<String, Element>();

    public ltb(String schema) {
        this.schema = schema;
    }

    public String getCatalog() {
        return "Basecamp";
    }

    public String getSchema() {
        return schema;
    }

    /**
     * The parsed script of a file such as {@code PROJECTS.RSD} (any case), or null when the
     * schema has no such script.
     */
    public Element getDefinition(String file) throws ConnectorException {
        // Upper-casing makes "projects.rsd" and "PROJECTS.RSD" share one entry, the same form that
        // clear removes.
        String key = file.toUpperCase();
        Element root = definitions.get(key);
        // Two threads can both miss and parse the same script; the later put replaces the earlier.
        if (root == null) {
            String text = BasecampScripts.getInstance(schema).lookup(key);
            // A missing script is not cached, so it is looked up again on each call.
            if (text == null) {
                return null;
            }
            try {
                // Not namespace-aware: the scripts use prefixes such as xs: and other: that they
                // do not declare, and the names are read as written.
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(text))).getDocumentElement();
            } catch (Exception e) {
                cnb record = new cnb("ltb", 0, "The script " + key + " cannot be read: " + e.getMessage());
                // The parser's failure stays reachable as the cause of the record.
                record.initCause(e);
                throw new ConnectorException(record.put("table", key));
            }
            definitions.put(key, root);
        }
        return root;
    }

    /**
     * Drops the definitions of the named table or procedure, or all of them when the name is null.
     */
    public void clear(String name) {
        if (name == null) {
            definitions.clear();
        } else {
            // A name alone does not tell a table from a procedure, so both of its entries are
            // dropped.
            definitions.remove(name.toUpperCase() + ".RSD");
            definitions.remove(name.toUpperCase() + ".RSB");
        }
    }
}
