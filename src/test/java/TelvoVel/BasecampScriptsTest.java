/*
 * Checks the BasecampScripts registry: case-insensitive lookup of script names within a key, which
 * scripts each key holds, the row counts per key and the empty registry an unknown key gives.
 */
package TelvoVel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class BasecampScriptsTest {

    @Test
    void looksUpScriptsWithoutRegardToCase() throws Exception {
        BasecampScripts v3 = BasecampScripts.getInstance("v3");
        // Lookup ignores case, so all three spellings give the same entry.
        assertNotNull(v3.lookup("projects.rsd"));
        assertEquals(v3.lookup("PROJECTS.RSD"), v3.lookup("Projects.Rsd"));
        assertTrue(v3.contains("MoveCard.rsb"));
        // MoveCard exists only under V3 and StarProject only under V2.
        assertFalse(v3.contains("StarProject.rsb"));
        assertTrue(BasecampScripts.getInstance("V2").contains("StarProject.RSB"));
        // Empty and null names give null rather than throwing.
        assertNull(v3.lookup(""));
        assertNull(v3.lookup(null));
        // getNames reports the names in upper case.
        assertTrue(Arrays.asList(v3.getNames()).contains("PROJECTS.RSD"));
    }

    @Test
    void registersThreeKeysWithTheirRows() throws Exception {
        // Registry keys are matched without regard to case; V4 is not registered.
        assertTrue(BasecampScripts.isRegistered("basecamp"));
        assertTrue(BasecampScripts.isRegistered("v2"));
        assertTrue(BasecampScripts.isRegistered("V3"));
        assertFalse(BasecampScripts.isRegistered("V4"));
        // The system table has four names but no rows, while V2 and V3 carry 13 and 18 rows.
        assertEquals(0, BasecampScripts.getBasecampTable().getRows().size());
        assertEquals(13, BasecampScripts.getInstance("V2").getRows().size());
        assertEquals(18, BasecampScripts.getInstance("V3").getRows().size());
        String[] system = BasecampScripts.getBasecampTable().getNames();
        Arrays.sort(system);
        assertArrayEquals(new String[] {"SYS_ACTIVATELICENSE.RSB", "SYS_CLEARMETADATACACHE.RSB",
                "SYS_EXTENSIONCOLUMNS.RSD", "SYS_INSTALLTRIALLICENSE.RSB"}, system);
    }

    @Test
    void unknownKeyGivesAnEmptyRegistry() throws Exception {
        // An unknown key still yields an instance; it just has no names, no rows and no matches.
        BasecampScripts unknown = BasecampScripts.getInstance("V4");
        assertEquals(0, unknown.getNames().length);
        assertTrue(unknown.getRows().isEmpty());
        assertNull(unknown.lookup("PROJECTS.RSD"));
    }
}
