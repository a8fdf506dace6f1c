package cdata.jdbc.basecamp;

import TelvoVel.ConnectorException;
import TelvoVel.mhc;
import TelvoVel.mob;
import TelvoVel.rmb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Connection class for this data provider; it makes the driver's statements, result sets
 * and result set metadata.
 */
public class BasecampConnection extends mhc implements Connection {
	/**
	 * Initialize a new BasecampConnection.
	 * @param info connection properties, names matched without regard to case
	 */
	BasecampConnection(Properties info) throws SQLException {
		super(info);
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Defaults to a forward-only, read-only statement with the connection's own holdability.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, getHoldability());
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, getHoldability());
	}

	/**
	 * Result sets are forward-only and read-only; other kinds are refused.
	 */
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// The closed check comes first, so a closed connection reports that it is closed even when
		// the type is also unsupported.
		if (isClosed()) {
			throw ConnectorException.of("createStatement", "The connection is closed");
		}
		// Scrollable or updatable kinds fail with SQLFeatureNotSupportedException rather than
		// being downgraded.
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
			throw new SQLFeatureNotSupportedException("Result sets are forward-only and read-only");
		}
		return new BasecampStatement(this, resultSetConcurrency, resultSetHoldability, 0);
	}

	@Override
	protected ResultSet newResultSet(mob statement) throws SQLException {
		return new BasecampResultSet(statement, this);
	}

	@Override
	protected ResultSet newProcedureResultSet(mob statement) throws SQLException {
		return new BasecampSPResultSet(statement, this);
	}

	@Override
	protected ResultSetMetaData newMetaData(rmb[] columns) throws SQLException {
		// Each metadata object gets this connection's table catalog along with the columns.
		return new BasecampResultSetMetaData(this, columns, getTableCatalog());
	}
}
