package TelvoVel;

import cdata.jdbc.basecamp.IDriverSQLException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * The driver's SQLException: every error that reaches a JDBC caller is one. It wraps a
 * {@link cnb} record, and its error code is the record's code.
 */
public class ConnectorException extends SQLException implements IDriverSQLException {

    public ConnectorException(cnb record) {
        // SQLState is null, and the record becomes the cause; records() starts its walk from that
        // cause.
        super(record.getMessage(), null, record.getCode(), record);
    }

    /**
     * An error with a record of code 0 and the given properties, as name, value, name, value, ...
     */
    public static ConnectorException of(String source, String message, String... properties) {
        cnb record = new cnb(source, 0, message);
        // A trailing name without a value is dropped: ("a", "1", "b") sets only a.
        for (int i = 0; i + 1 < properties.length; i += 2) {
            record.put(properties[i], properties[i + 1]);
        }
        return new ConnectorException(record);
    }

    /**
     * The wrapped record and its causes, outermost first.
     */
    private List<cnb> records() {
        List<cnb> records = new ArrayList<cnb>();
        // The walk stops at the first cause that is not a cnb, so a wrapped IOException ends the
        // list.
        for (Throwable t = getCause(); t instanceof cnb; t = t.getCause()) {
            records.add((cnb) t);
        }
        return records;
    }

    @Override
    public boolean containsErrorSource(String errorSource) {
        return records().stream().anyMatch(r -> r.getSource().equals(errorSource));
    }

    @Override
    public int getErrorCodeFromSource(String errorSource) {
        // The outermost record with the source wins; -1 means no record has it.
        return records().stream().filter(r -> r.getSource().equals(errorSource))
                .findFirst().map(cnb::getCode).orElse(-1);
    }

    @Override
    public boolean containsErrorCode(int errorCode) {
        return records().stream().anyMatch(r -> r.getCode() == errorCode);
    }

    @Override
    public String findErrorProperty(String errorProperty) {
        // Gives the first non-null value, outermost record first, or null when no record holds the
        // property.
        return records().stream().map(r -> r.getProperty(errorProperty))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    /**
     * One line a record: source, code and message.
     */
    @Override
    public String formatErrorRecords() {
        return records().stream().map(r -> r.getSource() + " [" + r.getCode() + "]: " + r.getMessage())
                .collect(Collectors.joining("\n"));
    }

    /**
     * Hands each record, outermost first, to the visitor, a {@code Consumer<cnb>}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void visit(Object visitor) throws Exception {
        // A visitor that is not a Consumer fails with ClassCastException before any record is
        // handed over.
        records().forEach((Consumer<cnb>) visitor);
    }

    @Override
    public cnb unwrap() {
        // The constructor always sets the record as the cause, so this cast holds.
        return (cnb) getCause();
    }
}
