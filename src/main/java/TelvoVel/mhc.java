/*
 * Base of the driver's connection. The constructor copies the connection properties into a
 * case-insensitive map, requires URL, defaults Schema to V3 and builds the catalog from the
 * upper-cased schema. send performs the HTTP calls and turns a status of 400 or more, or a
 * transport failure, into a ConnectorException tagged with the url. Of the JDBC methods, only
 * auto-commit, the read-only flag, holdability and client info are kept locally. Transactions,
 * prepared and callable statements, metadata, type maps, LOB factories and network timeouts throw
 * SQLFeatureNotSupportedException. Subclasses supply the result-set and metadata factories.
 */
package TelvoVel;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * The connection: its properties, its catalog ({@link ltb}), the HTTP calls to the API and
 * the java.sql.Connection methods. The driver's own connection fills the factory methods
 * that make its result sets and their metadata.
 */
public abstract class mhc implements Connection {
    /**
     * Case-insensitive, so url, URL and Url name the same property. Names that differ only in case
     * keep just one entry.
     */
    private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final ltb catalog;
    /**
     * One client serves every call of this connection, pinned to HTTP/1.1.
     */
    private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final Properties clientInfo = new Properties();
    /**
     * Set only by close (and abort); isClosed and isValid report it.
     */
    private boolean closed;
    private boolean readOnly;
    /**
     * Starts at CLOSE_CURSORS_AT_COMMIT and then holds whatever setHoldability was given,
     * unchecked.
     */
    private int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;

    /**
     * Takes the connection properties, names matched without regard to case. {@code URL} is
     * required; {@code Schema} defaults to V3.
     */
    protected mhc(Properties info) throws SQLException {
        // stringPropertyNames includes the defaults of info and skips entries whose key or value
        // is not a String.
        for (String name : info.stringPropertyNames()) {
            properties.put(name, info.getProperty(name));
        }
        // Applied after the copy, so a Schema given in any case wins over the default.
        properties.putIfAbsent("Schema", "V3");
        // Checked after the copy, so url in any case satisfies it. The failure record carries
        // property=URL.
        if (getProperty("URL") == null) {
            throw ConnectorException.of("connect", "The connection property URL is required", "property", "URL");
        }
        // The schema is upper-cased once here, so ltb and the V2 test in mob see V2 or V3 however
        // the user typed it.
        catalog = new ltb(getProperty("Schema").toUpperCase());
    }

    /**
     * Factories that the subclass implements; the code here never calls them.
     */
    protected abstract ResultSet newResultSet(mob statement) throws SQLException;

    protected abstract ResultSet newProcedureResultSet(mob statement) throws SQLException;

    protected abstract ResultSetMetaData newMetaData(rmb[] columns) throws SQLException;

    public String getProperty(String name) {
        return properties.get(name);
    }

    public ltb getTableCatalog() {
        return catalog;
    }

    /**
     * Sends one request and returns the response body. An API call carries a JSON body and the
     * bearer token; a call to the sign-in server ({@code form}) carries a form body and no
     * token. A status of 400 or more, or an I/O failure, is an error whose record has the
     * source, the status as code and the {@code url}.
     */
    String send(String source, String method, String url, String body, boolean form) throws SQLException {
        cnb record;
        try {
            // URI.create throws IllegalArgumentException for a malformed URL, which the catch
            // below turns into a record with code 0. A request without a body uses noBody.
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            // Content-Type goes only with a body: URL-encoded for a form body, JSON for any other.
            if (body != null) {
                request.header("Content-Type", form ? "application/x-www-form-urlencoded" : "application/json");
            }
            // The sign-in server never gets the token. An API call made while OAuthAccessToken is
            // unset goes out without an Authorization header.
            if (!form && getProperty("OAuthAccessToken") != null) {
                request.header("Authorization", "Bearer " + getProperty("OAuthAccessToken"));
            }
            HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Any status below 400, redirects and 204 included, returns the body as it is, which
            // may be blank.
            if (response.statusCode() < 400) {
                return response.body();
            }
            // The record's code is the HTTP status, so containsErrorCode(404) finds a missing
            // resource. The response body goes into the message.
            record = new cnb(source, response.statusCode(),
                    "HTTP " + response.statusCode() + " from " + method + " " + url + ": " + response.body());
        } catch (IOException | IllegalArgumentException | InterruptedException e) {
            // Restores the interrupt flag, so code further up the stack can still see the
            // interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Transport failures get code 0 and keep the exception as the record's cause.
            record = new cnb(source, 0, method + " " + url + " failed: " + e);
            record.initCause(e);
        }
        // Both failure paths end here, each record tagged with the url property.
        throw new ConnectorException(record.put("url", url));
    }

    static SQLFeatureNotSupportedException unsupported(String feature) {
        // Puts the feature name first in the message, e.g. unsupported("Transactions") reads
        // Transactions is not supported by this forward-only, read-only driver.
        return new SQLFeatureNotSupportedException(feature + " is not supported by this forward-only, read-only driver");
    }

    /**
     * Shared helper: returns self cast to iface when self implements it, and otherwise throws a
     * ConnectorException with source unwrap.
     */
    static <T> T unwrap(Object self, Class<T> iface) throws SQLException {
        if (iface.isInstance(self)) {
            return iface.cast(self);
        }
        throw ConnectorException.of("unwrap", "Not a wrapper for " + iface.getName());
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    @Override
    public void close() {
        // Only sets the flag; the HTTP client and the catalog are left as they are.
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean isValid(int timeout) {
        // The timeout is unused and no request is sent; validity here means only that close has
        // not run.
        return !closed;
    }

    @Override
    public void abort(Executor executor) {
        // Closes at once on the calling thread; the executor is not used.
        close();
    }

    @Override
    public String getCatalog() {
        return catalog.getCatalog();
    }

    /**
     * Catalogs are fixed, so the request is ignored, as JDBC allows.
     */
    @Override
    public void setCatalog(String name) {
    }

    @Override
    public String getSchema() {
        return catalog.getSchema();
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        // The schema is fixed when the catalog is built in the constructor.
        throw unsupported("setSchema (the Schema property chooses it)");
    }

    @Override
    public String nativeSQL(String sql) {
        // The driver's SQL needs no translation, so the text comes back unchanged.
        return sql;
    }

    @Override
    public boolean getAutoCommit() {
        // Always true: setAutoCommit(true) is accepted and false is refused, since commit and
        // rollback are unsupported.
        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (!autoCommit) {
            throw unsupported("Transactions");
        }
    }

    @Override
    public void commit() throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public void rollback() throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw unsupported("Transactions");
    }

    @Override
    public int getTransactionIsolation() {
        // TRANSACTION_NONE is the only level, and setTransactionIsolation accepts just that value.
        return TRANSACTION_NONE;
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        if (level != TRANSACTION_NONE) {
            throw unsupported("Transactions");
        }
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // The flag is stored and reported by isReadOnly; no code here reads it.
        this.readOnly = readOnly;
    }

    @Override
    public int getHoldability() {
        return holdability;
    }

    @Override
    public void setHoldability(int holdability) {
        this.holdability = holdability;
    }

    @Override
    public SQLWarning getWarnings() {
        // No warnings are collected, so this is always null and clearWarnings has nothing to
        // clear.
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Properties.setProperty throws NullPointerException for a null name or value.
        clientInfo.setProperty(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Replaces the whole set rather than merging into it.
        clientInfo.clear();
        clientInfo.putAll(properties);
    }

    @Override
    public String getClientInfo(String name) {
        return clientInfo.getProperty(name);
    }

    @Override
    public Properties getClientInfo() {
        // Returns a copy, so changes the caller makes do not reach this connection's client info.
        return (Properties) clientInfo.clone();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        // There is no DatabaseMetaData, so tools that browse through JDBC metadata get
        // SQLFeatureNotSupportedException.
        throw unsupported("getMetaData");
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Only plain statements exist here; every prepareStatement and prepareCall overload
        // refuses.
        throw unsupported("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw unsupported("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw unsupported("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw unsupported("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw unsupported("prepareStatement");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw unsupported("prepareStatement");
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        throw unsupported("prepareCall");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw unsupported("prepareCall");
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw unsupported("prepareCall");
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw unsupported("Type maps");
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        throw unsupported("Type maps");
    }

    @Override
    public Clob createClob() throws SQLException {
        throw unsupported("createClob");
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw unsupported("createBlob");
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw unsupported("createNClob");
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw unsupported("createSQLXML");
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw unsupported("createArrayOf");
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw unsupported("createStruct");
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        // Timeouts cannot be set, and getNetworkTimeout reports 0, JDBC's value for no limit.
        throw unsupported("setNetworkTimeout");
    }

    @Override
    public int getNetworkTimeout() {
        return 0;
    }
}
