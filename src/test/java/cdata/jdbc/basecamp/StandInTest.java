/*
 * Gives each JUnit test a fresh BasecampStandIn server on a loopback port. It builds a JDBC URL
 * that points the driver's API and OAuth endpoints at that server. Helpers run SQL through the
 * connection or call the server's HTTP API directly. The server is created before each test and
 * stopped after it, so its in-memory store and id counter start empty every time, which keeps ids
 * such as 1 predictable.
 */
package cdata.jdbc.basecamp;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.BasecampStandIn;

/**
 * Starts the stand-in server of stubs/ on a free loopback port for each test.
 */
abstract class StandInTest {
	/**
	 * The server accepts this token, and both connect and call send it, so driver requests and
	 * direct HTTP calls are both authorized.
	 */
	static final String TOKEN = "test-token";
	BasecampStandIn standIn;

	@BeforeEach
	void startStandIn() throws Exception {
		// Port 0 lets the system choose a free port, and server() reads the chosen one back
		// through getPort.
		standIn = new BasecampStandIn(0, TOKEN);
	}

	@AfterEach
	void stopStandIn() {
		standIn.stop();
	}

	String server() {
		// Ends with a slash so that relative paths such as "acct/" can be appended directly.
		return "http://127.0.0.1:" + standIn.getPort() + "/";
	}

	String url(String schema, String token) {
		// API calls go under the acct/ path, while the OAuth server URL is the server root.
		return "jdbc:basecamp:Schema=" + schema + ";URL=" + server() + "acct/;OAuthAccessToken=" + token
				+ ";OAuthServerURL=" + server() + ";OAuthClientId=client;OAuthClientSecret=secret;";
	}

	Connection connect(String schema) throws SQLException {
		return DriverManager.getConnection(url(schema, TOKEN));
	}

	/**
	 * Each row of the query's result as its values joined by |.
	 */
	static List<String> rows(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
			List<String> rows = new ArrayList<String>();
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				// JDBC columns are 1-based; a SQL NULL comes back from getString as null and is
				// appended as the text "null", so values 1 and NULL give "1|null".
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(result.getString(i));
				}
				rows.add(row.toString());
			}
			return rows;
		}
	}

	static int update(Connection connection, String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql);
		}
	}

	/**
	 * Calls the stand-in directly, as curl would, and returns the response body.
	 */
	String call(String method, String path, String json) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(server() + path))
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.header("Authorization", "Bearer " + TOKEN).build();
		// The body is returned whatever the status, so a DELETE answered with 204 gives an empty
		// string.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
