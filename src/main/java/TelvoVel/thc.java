/*
 * Presents a fixed list of rows as a read-only, forward-only JDBC ResultSet whose values are all
 * held as text. The column definitions and the row list are taken from the statement once, in the
 * constructor. A cursor index starts before the first row and only next moves it. Every getter
 * goes through one lookup that checks that the set is open, that there is a current row and that
 * the column exists, then reads the text under that column's name. Typed getters parse that text
 * by the column's declared type. Scrolling, calendars, streams, large objects and updates are
 * refused through mhc.unsupported.
 */
package TelvoVel;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A forward-only, read-only ResultSet over the rows of a {@link mob}. Getters convert the
 * values by the column's {@code xs:type}.
 */
public class thc implements ResultSet {
    /**
     * Supplies the columns and rows at construction, and getStatement hands it back.
     */
    private final mob statement;
    private final mhc connection;
    /**
     * The array order fixes the 1-based JDBC column index: column n is columns[n - 1], and its
     * name is the key used to read each row.
     */
    private final rmb[] columns;
    /**
     * Each row is read by column name and gives back text, or null for a missing value.
     */
    private final List<Item> rows;
    /**
     * -1 means before the first row and rows.size() means after the last. next keeps the value
     * within -1..rows.size(), so every index from 0 to size - 1 is a valid row.
     */
    private int index = -1;
    /**
     * Set by each successful read in value, so wasNull reports on the most recent getter call. A
     * getter that throws leaves the previous flag in place.
     */
    private boolean wasNull;
    /**
     * Set by close. From then on, checkOpen makes next and every value getter throw, while the
     * position queries still answer.
     */
    private boolean closed;
    /**
     * Holds only the hint given to setFetchSize, so that getFetchSize can report it back.
     */
    private int fetchSize;

    /**
     * Reads the columns and rows from the statement once, here, so this object serves the
     * statement's results as they were at construction.
     */
    protected thc(mob statement, mhc connection) {
        this.statement = statement;
        this.connection = connection;
        this.columns = statement.getColumns();
        this.rows = statement.getRows();
    }

    /**
     * Moves the cursor one row and reports whether it now stands on a row. With two rows the index
     * goes -1 to 0 (true), 1 (true), then 2 (false), and further calls leave it at 2 and keep
     * returning false.
     */
    @Override
    public boolean next() throws SQLException {
        checkOpen();
        // Stopping the increment at rows.size() keeps the index at the after-last position, so
        // repeated calls past the end cannot overflow it.
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    /**
     * Guards every call that reads state. It throws a ConnectorException with source "ResultSet"
     * once close has run.
     */
    private void checkOpen() throws SQLException {
        if (closed) {
            throw ConnectorException.of("ResultSet", "The result set is closed");
        }
    }

    /**
     * The text of the column in the current row, or null; sets {@link #wasNull()}.
     */
    private String value(int columnIndex) throws SQLException {
        // The checks run in a fixed order: closed, then cursor, then column. A closed set
        // therefore reports that it is closed even when the cursor or the column index is also
        // invalid.
        checkOpen();
        // Catches both a read before the first next and a read after next has returned false.
        if (index < 0 || index >= rows.size()) {
            throw ConnectorException.of("ResultSet", "There is no current row");
        }
        // Column indexes are 1-based: with three columns only 1, 2 and 3 pass, and 0 or 4 throws.
        if (columnIndex < 1 || columnIndex > columns.length) {
            throw ConnectorException.of("ResultSet", "There is no column " + columnIndex);
        }
        // The row is looked up by the column's name, not by its position.
        String value = rows.get(index).get(columns[columnIndex - 1].getName());
        // Only a null text counts as SQL NULL. An empty string is returned as it is and wasNull
        // stays false.
        wasNull = value == null;
        return value;
    }

    /**
     * Builds the error that every failed conversion reports. It names the column and carries it as
     * a "column" detail. The index has already passed the range check in value, so the array
     * access here stays in bounds.
     */
    private ConnectorException conversion(int columnIndex, String value, String type) {
        String column = columns[columnIndex - 1].getName();
        return ConnectorException.of("ResultSet", "The value '" + value + "' of " + column + " is not " + type,
                "column", column);
    }

    /**
     * Parses the text with the BigDecimal string constructor. It accepts text such as "-0.5" or
     * "1e3" (which becomes 1000), but rejects an empty string or text with surrounding spaces and
     * turns that failure into a conversion error.
     */
    private BigDecimal number(int columnIndex) throws SQLException {
        String value = value(columnIndex);
        try {
            return value == null ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw conversion(columnIndex, value, "a number");
        }
    }

    /**
     * The number of the column, or 0 for NULL, as the getters of primitive numbers give it.
     */
    private BigDecimal primitive(int columnIndex) throws SQLException {
        // Maps NULL to zero because a primitive getter must return something; callers tell NULL
        // from a real zero through wasNull.
        BigDecimal number = number(columnIndex);
        return number == null ? BigDecimal.ZERO : number;
    }

    /**
     * Reports the state left by the last successful read, not by the current row as a whole.
     */
    @Override
    public boolean wasNull() {
        return wasNull;
    }

    /**
     * Returns the stored text unchanged for every column type, so a numeric or date column comes
     * back exactly as it is held.
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        return value(columnIndex);
    }

    /**
     * Same as getString, because the values are already Java strings.
     */
    @Override
    public String getNString(int columnIndex) throws SQLException {
        return value(columnIndex);
    }

    /**
     * NULL yields false, with wasNull set to true. "true" in any letter case and the exact text
     * "1" give true. Any other text, including "yes" or "0", gives false rather than an error.
     */
    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        String value = value(columnIndex);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * Narrows the way BigDecimal.byteValue does: the fraction is dropped and only the low eight
     * bits are kept. "12.9" gives 12 and "300" gives 44.
     */
    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return primitive(columnIndex).byteValue();
    }

    /**
     * Narrows like getByte but keeps 16 bits, so "40000" gives -25536.
     */
    @Override
    public short getShort(int columnIndex) throws SQLException {
        return primitive(columnIndex).shortValue();
    }

    /**
     * Drops any fraction and keeps the low 32 bits. "3000000000" gives -1294967296, because it is
     * 2^32 more than that value.
     */
    @Override
    public int getInt(int columnIndex) throws SQLException {
        return primitive(columnIndex).intValue();
    }

    /**
     * Drops any fraction. Values beyond the long range keep only their low 64 bits.
     */
    @Override
    public long getLong(int columnIndex) throws SQLException {
        return primitive(columnIndex).longValue();
    }

    /**
     * Converts through BigDecimal.floatValue, so long decimals are rounded to the nearest float.
     * NULL gives 0.0f.
     */
    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return primitive(columnIndex).floatValue();
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return primitive(columnIndex).doubleValue();
    }

    /**
     * Unlike the primitive getters, this returns null for NULL, and it keeps the full precision
     * and scale of the text.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return number(columnIndex);
    }

    /**
     * Takes an ISO date-time with or without an offset, or an ISO date.
     */
    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        // NULL returns null before any parsing is tried, so wasNull is the only sign of a missing
        // value.
        String value = value(columnIndex);
        if (value == null) {
            return null;
        }
        // Tried first so that a value with an offset or "Z" keeps its exact instant. The other two
        // parsers reject any trailing offset.
        try {
            return Timestamp.from(OffsetDateTime.parse(value).toInstant());
        } catch (DateTimeParseException e) {
            // not with an offset
        }
        // A date-time without an offset is read as a local time in the JVM default time zone by
        // Timestamp.valueOf.
        try {
            return Timestamp.valueOf(LocalDateTime.parse(value));
        } catch (DateTimeParseException e) {
            // not a local date-time
        }
        // A bare ISO date becomes midnight of that day. Text that none of the three forms accepts
        // is reported as not a date or time.
        try {
            return Timestamp.valueOf(LocalDate.parse(value).atStartOfDay());
        } catch (DateTimeParseException e) {
            throw conversion(columnIndex, value, "a date or time");
        }
    }

    /**
     * Builds on getTimestamp, so it accepts the same three forms. It keeps the local date in the
     * JVM default zone, so a late-evening instant with a "Z" offset can land on the next day in a
     * zone ahead of UTC.
     */
    @Override
    public Date getDate(int columnIndex) throws SQLException {
        Timestamp timestamp = getTimestamp(columnIndex);
        return timestamp == null ? null : Date.valueOf(timestamp.toLocalDateTime().toLocalDate());
    }

    /**
     * Keeps only the time of day from getTimestamp in the default zone. A bare date therefore
     * gives midnight.
     */
    @Override
    public Time getTime(int columnIndex) throws SQLException {
        Timestamp timestamp = getTimestamp(columnIndex);
        return timestamp == null ? null : Time.valueOf(timestamp.toLocalDateTime().toLocalTime());
    }

    /**
     * Chooses the Java type from the column's SQL type, derived from its xs:type by
     * rmb.getSqlType: long gives Long, integer gives Integer, boolean gives Boolean, datetime
     * gives Timestamp, date gives Date, and anything else gives String.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Checking for NULL first keeps the primitive getters from boxing their zero or false for
        // a missing value.
        if (value(columnIndex) == null) {
            return null;
        }
        // The value is read again in the chosen getter. That getter also sets wasNull and reports
        // any conversion failure against this column.
        switch (columns[columnIndex - 1].getSqlType()) {
            case Types.BIGINT: return getLong(columnIndex);
            case Types.INTEGER: return getInt(columnIndex);
            case Types.BOOLEAN: return getBoolean(columnIndex);
            case Types.TIMESTAMP: return getTimestamp(columnIndex);
            case Types.DATE: return getDate(columnIndex);
            default: return getString(columnIndex);
        }
    }

    /**
     * Converts to the requested class without coercion. For an integer column Integer.class
     * succeeds, but Long.class fails, because the value is an Integer, not a Long.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // String is served straight from the text. This lets any column, even one whose text would
        // not parse as its type, be read as a string.
        Object value = type == String.class ? getString(columnIndex) : getObject(columnIndex);
        // A null value passes for every type, and type.cast of null returns null.
        if (value != null && !type.isInstance(value)) {
            throw conversion(columnIndex, value.toString(), "a " + type.getName());
        }
        return type.cast(value);
    }

    /**
     * Matches names without regard to letter case and returns the 1-based index of the first
     * match. With duplicate names, later columns cannot be reached by label.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }
        // An unknown label throws rather than returning a sentinel. The label is carried as the
        // "column" detail.
        throw ConnectorException.of("ResultSet", "There is no column " + columnLabel, "column", columnLabel);
    }

    /**
     * Each label-based getter from here on resolves the label with findColumn and then delegates
     * to the index-based form, so lookup errors come before any read.
     */
    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    /**
     * Builds metadata from the same columns array, so the metadata indexes line up with this
     * result set's indexes.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return connection.newMetaData(columns);
    }

    /**
     * Returns the same statement object that supplied the rows, cast to java.sql.Statement.
     */
    @Override
    public Statement getStatement() {
        return (Statement) statement;
    }

    /**
     * Only marks this set closed. It calls nothing on the statement or the connection, and calling
     * it again has no further effect.
     */
    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * False for an empty set even before next, so an empty result is never reported as
     * before-first.
     */
    @Override
    public boolean isBeforeFirst() {
        return index < 0 && !rows.isEmpty();
    }

    /**
     * True once next has returned false on a non-empty set. For an empty set it stays false.
     */
    @Override
    public boolean isAfterLast() {
        return index >= rows.size() && !rows.isEmpty();
    }

    /**
     * True only on the first row of a non-empty set.
     */
    @Override
    public boolean isFirst() {
        return index == 0 && !rows.isEmpty();
    }

    @Override
    public boolean isLast() {
        return index == rows.size() - 1;
    }

    /**
     * Gives the 1-based row number while the cursor is on a row, and 0 both before the first row
     * and after the last.
     */
    @Override
    public int getRow() {
        return index >= 0 && index < rows.size() ? index + 1 : 0;
    }

    /**
     * Fixed to forward-only, matching next being the only way to move the cursor.
     */
    @Override
    public int getType() {
        return TYPE_FORWARD_ONLY;
    }

    /**
     * Fixed to read-only, matching the update methods below, which all throw.
     */
    @Override
    public int getConcurrency() {
        return CONCUR_READ_ONLY;
    }

    /**
     * Reports the connection's holdability rather than keeping a value of its own.
     */
    @Override
    public int getHoldability() {
        return connection.getHoldability();
    }

    /**
     * Forward is the only direction next can move.
     */
    @Override
    public int getFetchDirection() {
        return FETCH_FORWARD;
    }

    /**
     * Accepts FETCH_FORWARD without any change and refuses every other direction as scrolling.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD) {
            throw mhc.unsupported("Scrolling");
        }
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    /**
     * Accepts any value, including zero or a negative number, and only records it.
     */
    @Override
    public void setFetchSize(int rows) {
        fetchSize = rows;
    }

    /**
     * Always false, since no row can be changed through this set.
     */
    @Override
    public boolean rowUpdated() {
        return false;
    }

    @Override
    public boolean rowInserted() {
        return false;
    }

    @Override
    public boolean rowDeleted() {
        return false;
    }

    /**
     * Always null; the code here never records a warning, so there is nothing to clear.
     */
    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    /**
     * Delegates to mhc.unwrap with this object as the target.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return mhc.unwrap(this, iface);
    }

    /**
     * True exactly when this object is an instance of the given class or interface.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    /**
     * Every movement method other than next throws through mhc.unsupported with the text
     * "Scrolling", as it fits the forward-only type reported above.
     */
    @Override
    public void beforeFirst() throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public void afterLast() throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public boolean first() throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public boolean last() throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    @Override
    public boolean previous() throws SQLException {
        throw mhc.unsupported("Scrolling");
    }

    /**
     * No named cursor exists, because the rows are served from a list rather than through a
     * cursor.
     */
    @Override
    public String getCursorName() throws SQLException {
        throw mhc.unsupported("Named cursors");
    }

    /**
     * The deprecated scaled form is refused; getBigDecimal without a scale gives the value at its
     * parsed scale.
     */
    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        throw mhc.unsupported("getBigDecimal with a scale");
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        throw mhc.unsupported("getBigDecimal with a scale");
    }

    /**
     * Custom type maps are refused; getObject without a map picks the Java type from the column's
     * xs:type.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        throw mhc.unsupported("Type maps");
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        throw mhc.unsupported("Type maps");
    }

    /**
     * The calendar forms of the date and time getters are refused; the forms without a calendar
     * use the JVM default time zone.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        throw mhc.unsupported("Calendars");
    }

    /**
     * Byte, stream, large-object, reference, URL, row-id and XML access by index is refused. Only
     * the text-based getters above read values.
     */
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        throw mhc.unsupported("getBytes");
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw mhc.unsupported("getAsciiStream");
    }

    @Override
    @Deprecated
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw mhc.unsupported("getUnicodeStream");
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw mhc.unsupported("getBinaryStream");
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw mhc.unsupported("getCharacterStream");
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw mhc.unsupported("getNCharacterStream");
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        throw mhc.unsupported("getRef");
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        throw mhc.unsupported("getBlob");
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        throw mhc.unsupported("getClob");
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        throw mhc.unsupported("getNClob");
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        throw mhc.unsupported("getArray");
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        throw mhc.unsupported("getURL");
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        throw mhc.unsupported("getRowId");
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw mhc.unsupported("getSQLXML");
    }

    /**
     * The label-based forms of the refused getters also throw, without calling findColumn, so an
     * unknown label reports the feature as unsupported rather than a missing column.
     */
    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        throw mhc.unsupported("getBytes");
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        throw mhc.unsupported("getAsciiStream");
    }

    @Override
    @Deprecated
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw mhc.unsupported("getUnicodeStream");
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw mhc.unsupported("getBinaryStream");
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        throw mhc.unsupported("getCharacterStream");
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw mhc.unsupported("getNCharacterStream");
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        throw mhc.unsupported("getRef");
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        throw mhc.unsupported("getBlob");
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        throw mhc.unsupported("getClob");
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        throw mhc.unsupported("getNClob");
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        throw mhc.unsupported("getArray");
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        throw mhc.unsupported("getURL");
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        throw mhc.unsupported("getRowId");
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw mhc.unsupported("getSQLXML");
    }

    /**
     * Row inserts, deletes, refreshes and positioning for inserts are refused, as fits the
     * read-only concurrency.
     */
    @Override
    public void insertRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void deleteRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void refreshRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * Each update method by index throws with the same message before it looks at the index or the
     * value.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * The update methods by label throw the same way, without resolving the label.
     */
    @Override
    public void updateNull(String columnLabel) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * Committing changes is refused too, since no column can have been changed.
     */
    @Override
    public void updateRow() throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * Updates of references, large objects, arrays, row ids, national strings and XML are refused
     * in both their index and label forms.
     */
    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNString(int columnIndex, String x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * The overloads with a long length or with no length refuse updates in the same way as those
     * with an int length.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * Streams without a length are refused too, so no form of updateNCharacterStream,
     * updateAsciiStream, updateBinaryStream or updateCharacterStream is accepted.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    /**
     * Large-object updates from a stream or a reader with no length end the list of refused
     * updates, which covers every update method of the interface.
     */
    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(int columnIndex, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateClob(String columnLabel, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }

    @Override
    public void updateNClob(String columnLabel, Reader x) throws SQLException {
        throw mhc.unsupported("Updates through the result set");
    }
}
