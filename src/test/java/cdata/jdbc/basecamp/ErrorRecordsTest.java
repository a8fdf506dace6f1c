/*
 * Checks the error records that driver exceptions carry, both from a failed update through a
 * connection and from a hand-built chain. Records are cnb objects with a source, a code, a message
 * and named properties, and ConnectorException searches the whole chain of them.
 */
package cdata.jdbc.basecamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TelvoVel.ConnectorException;
import TelvoVel.cnb;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

class ErrorRecordsTest extends StandInTest {

	@Test
	void driverErrorsCarryTheirRecords() throws Exception {
		SQLException e;
		try (Connection connection = connect("V3")) {
			// Project 99 does not exist on the server, so the PUT returns 404.
			e = assertThrows(SQLException.class, () -> update(connection, "UPDATE Projects SET Name = 'x' WHERE Id = 99"));
		}
		// The driver's SQLException also implements IDriverSQLException.
		IDriverSQLException records = (IDriverSQLException) e;
		assertTrue(records.containsErrorCode(404));
		assertTrue(records.containsErrorSource("basecampadoUpdate"));
		assertEquals(404, records.getErrorCodeFromSource("basecampadoUpdate"));
		// The "url" property holds the address that was requested.
		assertEquals(server() + "acct/projects/99.json", records.findErrorProperty("url"));
		assertTrue(records.formatErrorRecords().startsWith("basecampadoUpdate [404]: HTTP 404 from PUT "));
		List<cnb> visited = new ArrayList<cnb>();
		// There is a single record here, and it is the one unwrap returns.
		records.visit((Consumer<cnb>) visited::add);
		assertEquals(List.of(records.unwrap()), visited);

		assertFalse(records.containsErrorSource("basecampadoSelect"));
		// An absent source gives -1 and an absent property gives null.
		assertEquals(-1, records.getErrorCodeFromSource("basecampadoSelect"));
		assertFalse(records.containsErrorCode(401));
		assertNull(records.findErrorProperty("column"));
	}

	@Test
	void recordsAreReadOutermostFirst() {
		cnb inner = new cnb("inner", 500, "deep").put("url", "inner-url");
		cnb outer = new cnb("outer", 0, "top").put("table", "Projects");
		// initCause links outer to inner, making a chain of two records.
		outer.initCause(inner);
		ConnectorException e = new ConnectorException(outer);
		// Lookups search the whole chain, so inner's code and url are found through outer.
		assertEquals(500, e.getErrorCodeFromSource("inner"));
		assertEquals("inner-url", e.findErrorProperty("url"));
		// Each record is formatted as "source [code]: message", outermost first, joined by
		// newlines.
		assertEquals("outer [0]: top\ninner [500]: deep", e.formatErrorRecords());
	}
}
