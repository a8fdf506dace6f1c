package cdata.jdbc.basecamp;

import TelvoVel.mhc;
import TelvoVel.mob;
import TelvoVel.vhc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ResultSet for this Driver used with stored procedures.
 */
public class BasecampSPResultSet extends vhc implements ResultSet {
	/**
	 * Initialize a new BasecampSPResultSet instance.
	 * @param stmt The Statement creating this ResultSet
	 * @param conn The Connection associated with this ResultSet
	 * @throws SQLException
	 */
	BasecampSPResultSet(mob stmt, mhc conn) throws SQLException {
		// Adds no state or overrides, so it behaves exactly like its superclass. It differs from
		// BasecampResultSet only in the superclass it extends.
		super(stmt,  conn);
	}
}
