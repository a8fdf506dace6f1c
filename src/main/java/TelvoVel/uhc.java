/*
 * Reports JDBC column metadata for a result from an array of rmb column descriptions, indexed from
 * 1, plus an ltb that supplies schema and catalog names. Every per-column method first goes
 * through the private column lookup, so an out-of-range index raises an SQLException even in
 * methods whose answer is fixed, such as getScale or isAutoIncrement. Names, type codes, sizes and
 * flags come from the column object, while the Java class name and signedness are derived from its
 * SQL type code.
 */
package TelvoVel;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ResultSetMetaData over the columns of a result and the catalog that they come from.
 */
public class uhc implements ResultSetMetaData {
    private final rmb[] columns;
    private final ltb catalog;

    protected uhc(mhc connection, rmb[] columns, ltb catalog) throws SQLException {
        this.columns = columns;
        this.catalog = catalog;
    }

    /**
     * Maps a JDBC 1-based index onto the array: index 1 returns columns[0], and index 0 or one
     * past the length throws. With three columns, for example, index 4 fails with "There is no
     * column 4".
     */
    private rmb column(int column) throws SQLException {
        if (column < 1 || column > columns.length) {
            throw ConnectorException.of("ResultSetMetaData", "There is no column " + column);
        }
        return columns[column - 1];
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return column(column).getName();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        // The label is always the same as the name, because no separate alias is kept.
        return column(column).getName();
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return column(column).getSqlType();
    }

    /**
     * The script's {@code xs:type}.
     */
    @Override
    public String getColumnTypeName(int column) throws SQLException {
        return column(column).getType();
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        // Only five SQL type codes map to specific classes, and any other code, VARCHAR included,
        // reports String.
        switch (column(column).getSqlType()) {
            case Types.BIGINT: return Long.class.getName();
            case Types.INTEGER: return Integer.class.getName();
            case Types.BOOLEAN: return Boolean.class.getName();
            case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
            case Types.DATE: return java.sql.Date.class.getName();
            default: return String.class.getName();
        }
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        return column(column).getColumnSize();
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return column(column).getColumnSize();
    }

    @Override
    public int getScale(int column) throws SQLException {
        // Called only for its index check, since scale is 0 for every column.
        column(column);
        return 0;
    }

    /**
     * A key column is never null.
     */
    @Override
    public int isNullable(int column) throws SQLException {
        return column(column).is("key") ? columnNoNulls : columnNullable;
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        return !isWritable(column);
    }

    /**
     * A column can be written where the script lets an UPDATE or an INSERT set it.
     */
    @Override
    public boolean isWritable(int column) throws SQLException {
        // Either flag is enough here, but isDefinitelyWritable requires the update flag alone. An
        // insert-only column is therefore writable but not definitely writable.
        return column(column).is("other:isupdateable") || column(column).is("other:isinsertable");
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        return column(column).is("other:isupdateable");
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        // Only VARCHAR columns count as case sensitive.
        return column(column).getSqlType() == Types.VARCHAR;
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        int type = column(column).getSqlType();
        // Every other type code, including DATE and TIMESTAMP, reports unsigned.
        return type == Types.BIGINT || type == Types.INTEGER;
    }

    @Override
    public String getTableName(int column) throws SQLException {
        return column(column).getTable();
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        column(column);
        // Every column shares the one catalog's schema, whatever table getTableName reports for
        // it.
        return catalog.getSchema();
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        column(column);
        return catalog.getCatalog();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return mhc.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Checks this object's own type only, without passing the question to mhc the way unwrap
        // does.
        return iface.isInstance(this);
    }
}
