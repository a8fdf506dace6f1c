package cdata.jdbc.basecamp;

import TelvoVel.cnb;

/**
 * Common error-inspection operations exposed by the driver's SQLException types.
 */
public interface IDriverSQLException {
	boolean containsErrorSource(String errorSource);
	int getErrorCodeFromSource(String errorSource);
	boolean containsErrorCode(int errorCode);
	String findErrorProperty(String errorProperty);
	String formatErrorRecords();
	void visit(Object visitor) throws Exception;

	/**
	 * Takes no arguments, so it does not clash with java.sql.Wrapper.unwrap(Class).
	 */
	cnb unwrap();
}
