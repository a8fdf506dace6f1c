package TelvoVel;

import java.sql.SQLException;

/**
 * The result of a stored procedure: the rows that its body pushed, with its outputs as
 * columns. A procedure's result needs nothing beyond {@link thc}.
 */
public class vhc extends thc {

    /**
     * Adds no state; the statement and connection pass straight to thc.
     */
    protected vhc(mob statement, mhc connection) throws SQLException {
        super(statement, connection);
    }
}
