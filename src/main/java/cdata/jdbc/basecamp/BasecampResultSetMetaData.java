/*
 * Public JDBC ResultSetMetaData type with no behavior of its own; the package-private constructor
 * passes its conn, schema and catalog arguments unchanged to the superclass.
 */
package cdata.jdbc.basecamp;

import TelvoVel.ltb;
import TelvoVel.mhc;
import TelvoVel.rmb;
import TelvoVel.uhc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class BasecampResultSetMetaData extends uhc implements ResultSetMetaData {
	BasecampResultSetMetaData(mhc conn, rmb[] schema, ltb catalog) throws SQLException {
		super(conn, schema, catalog);
	}
}
