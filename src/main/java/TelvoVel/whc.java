/*
 * Implements JDBC Statement on top of mob. Each execute method parses its SQL into a Request and
 * checks the verb against what the method takes. It then hands the Request to execute(Request),
 * which drops the previous result, runs the request through the inherited run, trims rows to
 * maxRows and, for SELECT or EXEC, asks the connection for a result set. The fields resultSet and
 * the inherited updateCount hold the outcome of the last call; getMoreResults and close reset
 * both. Batches, cancel, named cursors and generated keys all throw through mhc.unsupported.
 */
package TelvoVel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The java.sql.Statement methods over {@link mob}: executeQuery takes SELECT and EXEC,
 * executeUpdate INSERT, UPDATE and DELETE, and execute all of them.
 */
public class whc extends mob implements Statement {
    /**
     * Given by the creating connection and only reported back by getResultSetConcurrency; nothing
     * here checks it.
     */
    private final int concurrency;
    /**
     * Stored and reported by getResultSetHoldability only.
     */
    private final int holdability;
    /**
     * Result set of the last SELECT or EXEC; null after any other verb, after getMoreResults and
     * after close, each of which closes it first.
     */
    private ResultSet resultSet;
    /**
     * Set only by close; after that execute refuses to run, while the getters keep answering.
     */
    private boolean closed;
    private boolean poolable;
    /**
     * A positive value trims rows in execute; zero or a negative value means no limit, since only
     * values above 0 are tested.
     */
    private int maxRows;
    /**
     * Stored and returned only; the execute path never reads it, nor fetchSize or queryTimeout
     * below.
     */
    private int maxFieldSize;
    private int fetchSize;
    private int queryTimeout;

    /**
     * @param kind the kind of statement that the driver's subclass passes; this driver has one
     *             kind and does not read it
     * @param parentFeature passed by the driver's subclass; this driver does not read it
     */
    protected whc(mhc connection, int kind, int concurrency, int holdability, int parentFeature) {
        // The connection kept by mob is what execute checks for closing and what getConnection
        // returns.
        super(connection);
        this.concurrency = concurrency;
        this.holdability = holdability;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // Parsing comes before the verb check, so SQL that Request cannot parse fails here with
        // its own error.
        Request request = Request.parse(sql);
        // For "DELETE FROM Projects" the verb is DELETE, which is not a query, so the message
        // names DELETE and points to executeUpdate.
        if (!isQuery(request)) {
            throw ConnectorException.of("executeQuery", "executeQuery takes SELECT and EXEC; use executeUpdate for "
                    + request.getVerb(), "sql", sql);
        }
        execute(request);
        return resultSet;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        Request request = Request.parse(sql);
        if (isQuery(request)) {
            throw ConnectorException.of("executeUpdate", "executeUpdate takes INSERT, UPDATE and DELETE; use executeQuery for "
                    + request.getVerb(), "sql", sql);
        }
        execute(request);
        // updateCount was reset to -1 by getMoreResults inside execute, so this is whatever the
        // inherited run left there.
        return updateCount;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        execute(Request.parse(sql));
        // True only for SELECT and EXEC, because execute(Request) nulls resultSet first and only
        // those two verbs set it again.
        return resultSet != null;
    }

    private static boolean isQuery(Request request) {
        // Exact upper-case match; Request already turns "insert" into INSERT and "EXECUTE" into
        // EXEC.
        return "SELECT".equals(request.getVerb()) || "EXEC".equals(request.getVerb());
    }

    private void execute(Request request) throws SQLException {
        if (closed || connection.isClosed()) {
            throw ConnectorException.of("execute", "The statement or its connection is closed");
        }
        // Closes the previous result set and resets updateCount before running, so a failing run
        // leaves no stale result behind.
        getMoreResults();
        run(request);
        // With maxRows 2 and five rows, subList(2, 5) is cleared and the first two rows are kept.
        if (maxRows > 0 && getRows().size() > maxRows) {
            getRows().subList(maxRows, getRows().size()).clear();
        }
        // The result set is built from this statement after the trim; other verbs leave resultSet
        // null.
        if ("SELECT".equals(request.getVerb())) {
            resultSet = connection.newResultSet(this);
        } else if ("EXEC".equals(request.getVerb())) {
            resultSet = connection.newProcedureResultSet(this);
        }
    }

    @Override
    public ResultSet getResultSet() {
        return resultSet;
    }

    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        // There is never a second result, so after closing the current one this always returns
        // false.
        if (resultSet != null) {
            resultSet.close();
        }
        resultSet = null;
        updateCount = -1;
        return false;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        // The current flag is ignored; the current result is always closed.
        return getMoreResults();
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() throws SQLException {
        // A second close finds resultSet already null and only sets closed again.
        getMoreResults();
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw mhc.unsupported("closeOnCompletion");
    }

    @Override
    public boolean isCloseOnCompletion() {
        return false;
    }

    @Override
    public int getResultSetType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getResultSetConcurrency() {
        return concurrency;
    }

    @Override
    public int getResultSetHoldability() {
        return holdability;
    }

    @Override
    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only FETCH_FORWARD passes; any other direction throws.
        if (direction != ResultSet.FETCH_FORWARD) {
            throw mhc.unsupported("Scrolling");
        }
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) {
        fetchSize = rows;
    }

    @Override
    public int getMaxRows() {
        return maxRows;
    }

    @Override
    public void setMaxRows(int max) {
        // Stored without a range check; a negative value acts like 0 in execute.
        maxRows = max;
    }

    @Override
    public int getMaxFieldSize() {
        return maxFieldSize;
    }

    @Override
    public void setMaxFieldSize(int max) {
        maxFieldSize = max;
    }

    @Override
    public int getQueryTimeout() {
        return queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) {
        queryTimeout = seconds;
    }

    @Override
    public boolean isPoolable() {
        return poolable;
    }

    @Override
    public void setPoolable(boolean poolable) {
        this.poolable = poolable;
    }

    /**
     * The flag is ignored, and warnings are never collected, so getWarnings always gives null.
     */
    @Override
    public void setEscapeProcessing(boolean enable) {
    }

    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public void cancel() throws SQLException {
        throw mhc.unsupported("cancel");
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw mhc.unsupported("Named cursors");
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw mhc.unsupported("Batches");
    }

    @Override
    public void clearBatch() throws SQLException {
        throw mhc.unsupported("Batches");
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw mhc.unsupported("Batches");
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw mhc.unsupported("Generated keys");
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        // NO_GENERATED_KEYS falls through to the plain executeUpdate; any other value throws.
        if (autoGeneratedKeys != NO_GENERATED_KEYS) {
            throw mhc.unsupported("Generated keys");
        }
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw mhc.unsupported("Generated keys");
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw mhc.unsupported("Generated keys");
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        if (autoGeneratedKeys != NO_GENERATED_KEYS) {
            throw mhc.unsupported("Generated keys");
        }
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw mhc.unsupported("Generated keys");
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw mhc.unsupported("Generated keys");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Delegates to mhc's static unwrap helper, passing this statement.
        return mhc.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // True for any interface or class this object is an instance of, such as Statement or whc.
        return iface.isInstance(this);
    }
}
