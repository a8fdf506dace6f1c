import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Connects through DriverManager with the JDBC URL of the first argument, runs the SQL
 * statement of the second and prints the column labels and each row, or the update count.
 */
public class Query {
	/**
	 * The first argument is the JDBC URL and the second the SQL; with either missing, the array
	 * access throws before any connection opens.
	 */
	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection(args[0]);
				Statement statement = connection.createStatement()) {
			// execute returns false when the first result is an update count, so the count is
			// printed and no rows are read.
			if (!statement.execute(args[1])) {
				System.out.println(statement.getUpdateCount());
				return;
			}
			ResultSet rows = statement.getResultSet();
			ResultSetMetaData columns = rows.getMetaData();
			StringBuilder line = new StringBuilder();
			// JDBC numbers columns from 1, and " | " goes only between values.
			for (int i = 1; i <= columns.getColumnCount(); i++) {
				line.append(i > 1 ? " | " : "").append(columns.getColumnLabel(i));
			}
			System.out.println(line);
			while (rows.next()) {
				// One builder serves every row, so it is emptied before each one.
				line.setLength(0);
				for (int i = 1; i <= columns.getColumnCount(); i++) {
					line.append(i > 1 ? " | " : "").append(rows.getString(i));
				}
				System.out.println(line);
			}
		}
	}
}
