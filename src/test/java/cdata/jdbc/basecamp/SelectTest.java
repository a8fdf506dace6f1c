/*
 * Runs SELECT through DriverManager connections after seeding the server with direct POST calls.
 * Covers WHERE filtering, getter conversion by column type, result set metadata, nested and array
 * values, tables that need a ProjectId, and the errors for unknown names, wrong statement kinds
 * and a bad token.
 */
package cdata.jdbc.basecamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectTest extends StandInTest {

	@Test
	void selectsThroughDriverManagerAndFiltersByWhere() throws Exception {
		// The server gives the two projects ids 1 and 2 in the order they are posted.
		call("POST", "acct/projects.json", "{\"name\":\"First\"}");
		call("POST", "acct/projects.json", "{\"name\":\"Second\"}");
		try (Connection connection = connect("V3")) {
			assertInstanceOf(BasecampConnection.class, connection);
			assertEquals(List.of("1|First", "2|Second"), rows(connection, "SELECT Id, Name FROM Projects"));
			// Table and column names ignore case, and WHERE keeps only the matching row.
			assertEquals(List.of("Second"), rows(connection, "select name from PROJECTS where Name = 'Second'"));
			// This reads as (Id > 1 AND Name <> 'x') OR Name = 'First', so both rows pass.
			assertEquals(List.of("First", "Second"), rows(connection, "SELECT Name FROM Projects WHERE Id > 1 AND Name <> 'x' OR Name = 'First'"));
			// Sys_Connect gives no rows and no error.
			assertEquals(List.of(), rows(connection, "SELECT * FROM Sys_Connect"));
		}
	}

	@Test
	void gettersConvertByTheColumnType() throws Exception {
		call("POST", "acct/projects.json", "{\"name\":\"First\",\"bookmarked\":true,\"created_at\":\"2024-05-06T07:08:09Z\",\"dock\":[1]}");
		try (Connection connection = connect("V3"); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT * FROM Projects")) {
			assertInstanceOf(BasecampResultSet.class, result);
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, statement.getResultSetType());
			assertTrue(result.next());
			// Labels ignore case, and the long Id column comes back as Long 1.
			assertEquals(1L, result.getObject("id"));
			assertEquals(1, result.getInt("Id"));
			assertTrue(result.getBoolean("Bookmarked"));
			assertEquals(Boolean.TRUE, result.getObject("Bookmarked"));
			// The ISO text in created_at is read as a Timestamp for CreatedAt.
			assertEquals(Timestamp.from(java.time.Instant.parse("2024-05-06T07:08:09Z")), result.getTimestamp("CreatedAt"));
			// ChatId has no value, so getLong gives 0 with wasNull true and getObject gives null.
			assertEquals(0L, result.getLong("ChatId"));
			assertTrue(result.wasNull());
			assertNull(result.getObject("ChatId"));
			// getInt on the text column Name throws instead of parsing, and an unknown label also
			// throws.
			assertThrows(SQLException.class, () -> result.getInt("Name"));
			assertThrows(SQLException.class, () -> result.getString("Nope"));
			assertFalse(result.next());

			ResultSetMetaData meta = result.getMetaData();
			assertInstanceOf(BasecampResultSetMetaData.class, meta);
			// There are 16 columns; Id is BIGINT named "long", not nullable and read-only, while
			// Name is writable and nullable.
			assertEquals(16, meta.getColumnCount());
			assertEquals(Types.BIGINT, meta.getColumnType(1));
			assertEquals("long", meta.getColumnTypeName(1));
			assertEquals(ResultSetMetaData.columnNoNulls, meta.isNullable(1));
			assertTrue(meta.isReadOnly(1));
			int name = result.findColumn("name");
			assertFalse(meta.isReadOnly(name));
			assertEquals(ResultSetMetaData.columnNullable, meta.isNullable(name));
			assertEquals("Projects", meta.getTableName(name));
			// The schema is the connection's version V3, and the catalog is Basecamp.
			assertEquals("V3", meta.getSchemaName(name));
			assertEquals("Basecamp", meta.getCatalogName(name));
		}
	}

	@Test
	void readsNestedAndAggregateValuesAndScopedTables() throws Exception {
		call("POST", "acct/buckets/5/cards.json", "{\"title\":\"Card\",\"creator\":{\"Admin\":true}}");
		call("POST", "acct/todos.json", "{\"content\":\"Milk\",\"bucket\":{\"id\":5},\"assignee_ids\":[3,4]}");
		try (Connection connection = connect("V3")) {
			// The nested creator.Admin is read as CreatorAdmin, and ProjectId = 5 picks the card
			// posted under bucket 5.
			assertEquals(List.of("5|Card|true"), rows(connection, "SELECT ProjectId, Title, CreatorAdmin FROM Cards WHERE ProjectId = 5"));
			assertEquals(List.of(), rows(connection, "SELECT Title FROM Cards WHERE ProjectId = 6"));
			// The to-do's bucket.id is read as ProjectId, and the id array comes back as the text
			// "[3,4]".
			assertEquals(List.of("5|[3,4]"), rows(connection, "SELECT ProjectId, AssigneesIds FROM ToDos"));
			// Cards needs a ProjectId condition; without one the error names that column.
			SQLException unscoped = assertThrows(SQLException.class, () -> rows(connection, "SELECT * FROM Cards"));
			assertEquals("ProjectId", ((IDriverSQLException) unscoped).findErrorProperty("column"));
		}
	}

	@Test
	void refusesUnknownNamesWrongStatementsAndWrongTokens() throws Exception {
		try (Connection connection = connect("V3")) {
			IDriverSQLException table = (IDriverSQLException) assertThrows(SQLException.class,
					() -> rows(connection, "SELECT * FROM Nope"));
			// An unknown table is named in "table", and an unknown column in "column", whether in
			// the select list or in WHERE.
			assertEquals("Nope", table.findErrorProperty("table"));
			for (String sql : List.of("SELECT Nope FROM Projects", "SELECT * FROM Projects WHERE Nope = 1")) {
				IDriverSQLException column = (IDriverSQLException) assertThrows(SQLException.class, () -> rows(connection, sql));
				assertEquals("Nope", column.findErrorProperty("column"));
			}
			// INSERT through a query and SELECT through an update are both refused, matching the
			// statement's verb checks.
			assertThrows(SQLException.class, () -> rows(connection, "INSERT INTO Projects (Name) VALUES ('a')"));
			assertThrows(SQLException.class, () -> update(connection, "SELECT * FROM Projects"));
		}
		// A wrong token fails with 401 in both the message and the error code, even for
		// Sys_Connect.
		try (Connection wrong = DriverManager.getConnection(url("V3", "wrong"))) {
			for (String sql : List.of("SELECT * FROM Projects", "SELECT * FROM Sys_Connect")) {
				SQLException e = assertThrows(SQLException.class, () -> rows(wrong, sql));
				assertTrue(e.getMessage().contains("401"), e.getMessage());
				assertEquals(401, e.getErrorCode());
			}
		}
		// A URL without the URL property is refused when connecting.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:basecamp:Schema=V3;"));
	}
}
