/*
 * Checks Request.parse for INSERT values, EXEC parameters, SELECT columns and the WHERE tree, and
 * the SQL it refuses. It also checks how LeafNode matches a row: column names ignore case, numbers
 * compare as numbers and null equals only null.
 */
package TelvoVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RequestTest {

    @Test
    void parsesValuesAndParameters() throws Exception {
        // The doubled quote becomes one, NULL becomes null, TRUE becomes "true", and numbers stay
        // as text; the lower-case verb and the trailing semicolon are accepted.
        Request insert = Request.parse("insert into Projects (Name, Note, Gone, Done, Size) values ('It''s', -1.5, NULL, TRUE, 3);");
        assertEquals("INSERT", insert.getVerb());
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("Name", "It's");
        expected.put("Note", "-1.5");
        expected.put("Gone", null);
        expected.put("Done", "true");
        expected.put("Size", "3");
        assertEquals(expected, insert.getValues());

        // EXECUTE is reported as EXEC, and a leading @ on a parameter name is dropped, while names
        // without @ are taken as they are.
        Request exec = Request.parse("EXECUTE MoveCard @ProjectId = '1', CardTableCardId = 2");
        assertEquals("EXEC", exec.getVerb());
        assertEquals("MoveCard", exec.getTable());
        assertEquals(Map.of("ProjectId", "1", "CardTableCardId", "2"), exec.getValues());
        // EXEC with no parameters gives an empty map, not null.
        assertTrue(Request.parse("EXEC GetOAuthAuthorizationURL").getValues().isEmpty());
    }

    @Test
    void andBindsTighterThanOr() throws Exception {
        // The condition parses as OR(a = 1, AND(b = 2, c <= 3)).
        Request select = Request.parse("SELECT Id, Name FROM Projects WHERE a = 1 OR b = 2 AND c <= 3");
        assertEquals(List.of("Id", "Name"), select.getColumns());
        CompositeNode or = (CompositeNode) select.getRoot();
        assertEquals("OR", or.getOperator());
        assertEquals("a", ((LeafNode) or.getLeft()).getColumn());
        CompositeNode and = (CompositeNode) or.getRight();
        assertEquals("AND", and.getOperator());
        assertEquals("<=", ((LeafNode) and.getRight()).getOperator());
        // No WHERE clause gives a null root.
        assertNull(Request.parse("DELETE FROM Projects").getRoot());
    }

    @Test
    void refusesWhatTheDriverDoesNotTake() {
        // Refused: an unknown verb, no select list, LIKE, value counts that differ from column
        // counts either way, a bare name as a value, a stray character, a trailing token and an
        // empty SET.
        for (String sql : Arrays.asList("DROP TABLE Projects", "SELECT FROM Projects", "SELECT * FROM Projects WHERE Id LIKE 1",
                "INSERT INTO Projects (Name) VALUES ('a', 'b')", "INSERT INTO Projects (Name, Id) VALUES ('a')",
                "SELECT * FROM Projects WHERE Name = Other", "SELECT * FROM Projects # x", "SELECT * FROM Projects extra",
                "UPDATE Projects SET")) {
            ConnectorException e = assertThrows(ConnectorException.class, () -> Request.parse(sql), sql);
            // Each error carries the SQL it came from under the "sql" property.
            assertEquals(sql, e.findErrorProperty("sql"));
        }
    }

    @Test
    void leavesCompareNumbersAsNumbersAndNullOnlyEqualsNull() {
        Item row = new Item().set("Id", "10").set("Name", "b").set("Gone", null);
        // "id" finds Id, and 10 > 9 holds numerically even though "10" sorts before "9" as text.
        assertTrue(new LeafNode("id", ">", "9").matches(row));
        assertTrue(new LeafNode("Name", ">", "a").matches(row));
        // Text equality is case-sensitive: "b" does not equal "B".
        assertFalse(new LeafNode("Name", "=", "B").matches(row));
        assertTrue(new LeafNode("Gone", "=", null).matches(row));
        // A null field fails "<", a non-null field fails "= null", and "<> null" passes.
        assertFalse(new LeafNode("Gone", "<", "1").matches(row));
        assertFalse(new LeafNode("Name", "=", null).matches(row));
        assertTrue(new LeafNode("Name", "<>", null).matches(row));
        // ProjectId is not in the row, and the leaf still matches.
        assertTrue(new LeafNode("ProjectId", "=", "5").matches(row), "a pseudo-column passes");
    }
}
