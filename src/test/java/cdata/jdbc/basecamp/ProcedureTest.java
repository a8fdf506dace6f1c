/*
 * Runs EXEC procedures through the driver and then asks the server with direct GET calls whether
 * each one took effect. Covers card moves, column colour and watching, starring V2 projects and
 * the OAuth token steps. Also covers listing indexes, clearing the metadata cache, and the errors
 * for missing or unknown inputs and for the licence procedures. Rows are read as strings with a
 * row's columns joined by "|".
 */
package cdata.jdbc.basecamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TelvoVel.ltb;
import TelvoVel.mhc;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class ProcedureTest extends StandInTest {

	@Test
	void execReturnsTheProcedureResultSet() throws Exception {
		try (Connection connection = connect("V3"); Statement statement = connection.createStatement()) {
			// execute returns true because EXEC builds a result set.
			assertTrue(statement.execute("EXEC MoveCard ProjectId = '1', CardTableCardId = '2', CardTableColumnId = '3'"));
			ResultSet result = statement.getResultSet();
			assertInstanceOf(BasecampSPResultSet.class, result);
			// The procedure result has a Success column that reads as true.
			assertEquals("Success", result.getMetaData().getColumnName(1));
			assertTrue(result.next());
			assertTrue(result.getBoolean("Success"));
		}
		// The string '3' given as CardTableColumnId reaches the server as column_id 3.
		JSONArray moves = new JSONArray(call("GET", "acct/buckets/1/card_tables/cards/2/moves.json", null));
		assertEquals(3, moves.getJSONObject(0).getInt("column_id"));
	}

	@Test
	void runsTheUrlOperations() throws Exception {
		try (Connection connection = connect("V3")) {
			// Numeric and quoted parameters are both accepted; the single row holds "true".
			assertEquals(List.of("true"), rows(connection, "EXEC ChangeColumnColor ProjectId = 1, CardTableColumnId = 4, Color = 'red'"));
			assertEquals("red", new org.json.JSONObject(call("GET", "acct/buckets/1/card_tables/columns/4/color.json", null)).getString("color"));
			// Watching adds one subscription, and unwatching empties the list again.
			rows(connection, "EXEC WatchColumn ProjectId = 1, CardTableColumnId = 4");
			assertEquals(1, new JSONArray(call("GET", "acct/buckets/1/card_tables/lists/4/subscription.json", null)).length());
			rows(connection, "EXEC UnWatchColumn ProjectId = 1, CardTableColumnId = 4");
			assertEquals("[]", call("GET", "acct/buckets/1/card_tables/lists/4/subscription.json", null));
			rows(connection, "EXEC MoveColumn ProjectId = 1, CardTableCardId = 9, SourceId = 4, TargetId = 9");
			// SourceId 4 is recorded as source_id on the moves of card table 9.
			assertEquals(4, new JSONArray(call("GET", "acct/buckets/1/card_tables/9/moves.json", null)).getJSONObject(0).getInt("source_id"));
		}
	}

	@Test
	void starsAndUnstarsV2Projects() throws Exception {
		try (Connection connection = connect("V2")) {
			// StarProject exists only under V2; starring adds one entry and unstarring removes it.
			assertEquals(List.of("true"), rows(connection, "EXEC StarProject ProjectId = '5'"));
			assertEquals(1, new JSONArray(call("GET", "acct/projects/5/star.json", null)).length());
			assertEquals(List.of("true"), rows(connection, "EXEC UnstarProject ProjectId = '5'"));
			assertEquals("[]", call("GET", "acct/projects/5/star.json", null));
		}
	}

	@Test
	void exchangesAndRefreshesTokens() throws Exception {
		try (Connection connection = connect("V3")) {
			// The callback is URL-encoded and the space in the state becomes '+'; the client id
			// comes from the connection settings.
			assertEquals(List.of(server() + "authorization/new?type=web_server&client_id=client&redirect_uri=http%3A%2F%2Flocalhost%2Fcb&state=s+1"),
					rows(connection, "EXEC GetOAuthAuthorizationURL CallbackUrl = 'http://localhost/cb', State = 's 1'"));

			// The row holds the access token, the refresh token and the lifetime, in that order.
			assertEquals(List.of("access-1|refresh-1|1209600"), rows(connection, "EXEC GetOAuthAccessToken AuthMode = 'WEB', Verifier = 'abc'"));
			// A new connection using the issued access token can select, getting no rows.
			try (Connection renewed = DriverManager.getConnection(url("V3", "access-1"))) {
				assertEquals(List.of(), rows(renewed, "SELECT * FROM Projects"));
			}
			assertEquals(List.of("access-2|refresh-2|1209600"), rows(connection, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = 'refresh-1'"));
			// A refresh token works only once; reusing it fails and surfaces HTTP 400 as the error
			// code.
			SQLException reused = assertThrows(SQLException.class,
					() -> rows(connection, "EXEC RefreshOAuthAccessToken OAuthRefreshToken = 'refresh-1'"));
			assertEquals(400, reused.getErrorCode());
		}
		// Only URL is set, so the authorization URL fails and the error names OAuthServerURL.
		try (Connection connection = DriverManager.getConnection("jdbc:basecamp:URL=" + server() + "acct/;")) {
			IDriverSQLException unset = (IDriverSQLException) assertThrows(SQLException.class,
					() -> rows(connection, "EXEC GetOAuthAuthorizationURL CallbackUrl = 'http://localhost/cb'"));
			assertEquals("OAuthServerURL", unset.findErrorProperty("property"));
		}
	}

	@Test
	void listsIndexesAndClearsTheMetadataCache() throws Exception {
		try (Connection connection = connect("V3")) {
			// One index row for Projects with nine columns: name, column, catalog, schema, table
			// and type among them.
			assertEquals(List.of("PK_Projects|Id|Basecamp|V3|Projects|true|true|long|A"),
					rows(connection, "SELECT * FROM Sys_Indexes WHERE TableName = 'Projects'"));
			assertTrue(rows(connection, "SELECT ColumnName FROM Sys_Indexes").size() > 10);

			ltb catalog = ((mhc) connection).getTableCatalog();
			// The catalog returns the same definition object for both spellings until
			// SYS_CLEARMETADATACACHE drops it, after which a new object is built.
			Object projects = catalog.getDefinition("PROJECTS.RSD");
			assertSame(projects, catalog.getDefinition("projects.rsd"));
			rows(connection, "EXEC SYS_CLEARMETADATACACHE Name = 'Projects'");
			assertNotSame(projects, catalog.getDefinition("PROJECTS.RSD"));
		}
	}

	@Test
	void refusesMissingInputsUnknownOnesAndTheLicence() throws Exception {
		try (Connection connection = connect("V2")) {
			// A missing required input and an unknown one are each named in the "column" property.
			IDriverSQLException missing = (IDriverSQLException) assertThrows(SQLException.class, () -> rows(connection, "EXEC StarProject"));
			assertEquals("ProjectId", missing.findErrorProperty("column"));
			IDriverSQLException unknown = (IDriverSQLException) assertThrows(SQLException.class,
					() -> rows(connection, "EXEC StarProject ProjectId = 1, Color = 'red'"));
			assertEquals("Color", unknown.findErrorProperty("column"));
			// MoveCard with only ProjectId is refused.
			assertThrows(SQLException.class, () -> rows(connection, "EXEC MoveCard ProjectId = 1"));
			// Both licence procedures fail; activation reports the source coreInstallLicense.
			IDriverSQLException licence = (IDriverSQLException) assertThrows(SQLException.class,
					() -> rows(connection, "EXEC SYS_ACTIVATELICENSE ProductKey = 'key', FileLocation = 'file'"));
			assertTrue(licence.containsErrorSource("coreInstallLicense"));
			assertThrows(SQLException.class, () -> rows(connection, "EXEC SYS_INSTALLTRIALLICENSE Name = 'n', Email = 'e', FileLocation = 'f'"));
		}
	}
}
