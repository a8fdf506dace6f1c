package cdata.jdbc.basecamp;

import TelvoVel.mhc;
import TelvoVel.whc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Main Statement class for this data provider.
 */
public class BasecampStatement extends whc implements Statement {
	/**
	 * Initialize a new BasecampStatement.
	 * @param cnxn connection that created this statement
	 * @param resultSetConcurrency constant for concurrency property
	 * @param resultSetHoldability constant for holdability property
	 * @param parentFeature parent feature value
	 */
	public BasecampStatement(mhc cnxn, int resultSetConcurrency, int resultSetHoldability, int parentFeature) throws SQLException {
		// The constant 2 is fixed here rather than taken from the caller, so every statement
		// passes the superclass the same value.
		super(cnxn,  2, resultSetConcurrency, resultSetHoldability, parentFeature);
	}

	/**
	 * Always reports TYPE_FORWARD_ONLY, whatever the superclass would return.
	 */
	@Override
	public int getResultSetType() throws SQLException {
		// result sets are forward-only
		return ResultSet.TYPE_FORWARD_ONLY;
	}
}
