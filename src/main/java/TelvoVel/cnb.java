package TelvoVel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's own error record: the source (the operation or step that failed), a code
 * (the HTTP status, else 0), a message and name/value properties such as {@code url},
 * {@code table} or {@code column}. Records chain through {@link #getCause()}.
 */
public class cnb extends Exception {
    private final String source;
    private final int code;
    /**
     * Properties keep insertion order, and putting a name again replaces its value.
     */
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public cnb(String source, int code, String message) {
        // The record is an Exception, so it can be the cause of a ConnectorException and chain
        // further records through initCause. Its message becomes that exception's message.
        super(message);
        this.source = source;
        this.code = code;
    }

    public String getSource() {
        return source;
    }

    public int getCode() {
        return code;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Sets a property and returns this record, so that properties can be chained.
     */
    public cnb put(String name, String value) {
        properties.put(name, value);
        return this;
    }
}
