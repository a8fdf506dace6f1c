/*
 * Checks that INSERT, UPDATE and DELETE through the V3 schema reach the server's store. Rows are
 * read back through SQL and, in places, the stored JSON is fetched over HTTP with call. The tests
 * cover plain columns, project-scoped tables whose ProjectId selects where objects are kept, and
 * statements the driver must refuse with an IDriverSQLException naming a table and column. Each
 * test gets a fresh store, so the first object created gets id 1.
 */
package cdata.jdbc.basecamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class WriteTest extends StandInTest {

	@Test
	void insertsUpdatesAndDeletesRows() throws Exception {
		try (Connection connection = connect("V3")) {
			assertEquals(1, update(connection, "INSERT INTO Projects (Name, Description, Bookmarked) VALUES ('Alpha', 'first', TRUE)"));
			// Id 1 comes from the server's counter, which starts at 1 in a fresh store, and
			// Bookmarked TRUE reads back as "true".
			assertEquals(List.of("1|Alpha|first|true"), rows(connection, "SELECT Id, Name, Description, Bookmarked FROM Projects"));
			// Reading the raw JSON shows the value was stored as the boolean field bookmarked, not
			// just echoed back by the driver.
			assertTrue(new JSONArray(call("GET", "acct/projects.json", null)).getJSONObject(0).getBoolean("bookmarked"));

			assertEquals(1, update(connection, "UPDATE Projects SET Description = 'changed' WHERE Id = 1"));
			assertEquals(List.of("Alpha|changed"), rows(connection, "SELECT Name, Description FROM Projects WHERE Id = 1"));

			assertEquals(1, update(connection, "DELETE FROM Projects WHERE Id = 1"));
			assertEquals(List.of(), rows(connection, "SELECT Id FROM Projects"));
		}
	}

	@Test
	void writesNestedColumnsAndTheProjectScope() throws Exception {
		try (Connection connection = connect("V3")) {
			update(connection, "INSERT INTO ToDos (ProjectId, ToDoListId, Content) VALUES (7, 8, 'Milk')");
			assertEquals(List.of("7|8|Milk"), rows(connection, "SELECT ProjectId, ToDoListId, Content FROM ToDos WHERE ProjectId = 7"));
			// Filtering on ProjectId 6 returns nothing, so ProjectId selects which project's rows
			// are read.
			assertEquals(List.of(), rows(connection, "SELECT Content FROM ToDos WHERE ProjectId = 6"));

			update(connection, "INSERT INTO CardTableCards (ProjectId, Title) VALUES (5, 'Card')");
			assertEquals(List.of("5|Card"), rows(connection, "SELECT ProjectId, Title FROM CardTableCards WHERE ProjectId = 5"));
			// The card is found at acct/buckets/5/cardtablecards, the path chosen by ProjectId 5.
			assertEquals("Card", new JSONArray(call("GET", "acct/buckets/5/cardtablecards.json", null)).getJSONObject(0).getString("title"));
		}
	}

	@Test
	void writesTheScopeRequiredColumnsAndOtherMirrorColumns() throws Exception {
		try (Connection connection = connect("V3")) {
			assertEquals(1, update(connection, "INSERT INTO Vaults (ProjectId, Title) VALUES (5, 'Docs')"));
			assertEquals(List.of("5|Docs"), rows(connection, "SELECT ProjectId, Title FROM Vaults WHERE ProjectId = 5"));

			update(connection, "INSERT INTO CalendarEvents (CalendarId, StartsAt, EndsAt, Summary) VALUES (7, '2026-01-01T10:00:00Z', '2026-01-01T11:00:00Z', 'Review')");
			// The event reads back with CalendarId 7; StartsAt and EndsAt are sent but not checked
			// here.
			assertEquals(List.of("7|Review"), rows(connection, "SELECT CalendarId, Summary FROM CalendarEvents"));

			update(connection, "INSERT INTO CardTableCards (ProjectId, CardTableColumnId, Title) VALUES (5, 4, 'Moved')");
			assertEquals(List.of("4|Moved"), rows(connection, "SELECT CardTableColumnId, Title FROM CardTableCards WHERE ProjectId = 5"));
			// A column id of 99, which no card has, yields no rows, so CardTableColumnId filters
			// the read.
			assertEquals(List.of(), rows(connection, "SELECT Title FROM CardTableCards WHERE ProjectId = 5 AND CardTableColumnId = 99"));
		}
	}

	@Test
	void refusesWritesThatTheScriptsDoNotAllow() throws Exception {
		try (Connection connection = connect("V3")) {
			String[][] refused = {
					{"INSERT INTO People (Name) VALUES ('x')", "People", null},
					{"INSERT INTO Projects (Name, Status) VALUES ('x', 'y')", "Projects", "Status"},
					{"INSERT INTO Projects (Description) VALUES ('x')", "Projects", "Name"},
					{"UPDATE Projects SET Id = 2 WHERE Id = 1", "Projects", "Id"},
					{"UPDATE Projects SET Name = 'x' WHERE Name = 'y'", "Projects", "Id"},
					{"DELETE FROM Projects", "Projects", "Id"},
					{"DELETE FROM ToDos WHERE Id = 1", "ToDos", null},
					{"INSERT INTO ToDos (ProjectId, ToDoListId, Content) VALUES ('seven', 8, 'x')", "ToDos", "ProjectId"},
					{"INSERT INTO CardTableCards (Title) VALUES ('x')", "CardTableCards", "ProjectId"}};
			for (String[] statement : refused) {
				SQLException e = assertThrows(SQLException.class, () -> update(connection, statement[0]), statement[0]);
				// findErrorProperty returns the table and column that the driver attached to the
				// error.
				assertEquals(statement[1], ((IDriverSQLException) e).findErrorProperty("table"), statement[0]);
				assertEquals(statement[2], ((IDriverSQLException) e).findErrorProperty("column"), statement[0]);
			}
			// An empty project list shows that none of the refused statements reached the server.
			assertEquals("[]", call("GET", "acct/projects.json", null));
		}
	}
}
