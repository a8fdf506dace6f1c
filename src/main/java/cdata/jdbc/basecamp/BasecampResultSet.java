/*
 * Public JDBC ResultSet type that adds no behavior; its package-private constructor only forwards
 * both arguments to the superclass, so only code in this package creates instances.
 */
package cdata.jdbc.basecamp;

import TelvoVel.mhc;
import TelvoVel.mob;
import TelvoVel.thc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class BasecampResultSet extends thc implements ResultSet {
	BasecampResultSet(mob s, mhc c) throws SQLException {
		super(s, c);
	}
}
