/*
 * Builds ChainedFilter subclasses that record each visited leaf and append their name to its
 * value. The tests check the visiting order across a chain and how a throwing visit is logged.
 */
package TelvoVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ChainedFilterTest {
    /**
     * Each entry is "name:column" in visiting order, and logged holds one "level tag message" line
     * per logger call.
     */
    private final List<String> visits = new ArrayList<String>();
    private final List<String> logged = new ArrayList<String>();

    private ChainedFilter filter(String name, ChainedFilter parent, boolean fails) {
        // Records the visit, throws when fails is set and otherwise appends name to the leaf's
        // value.
        return new ChainedFilter(parent) {
            @Override
            protected void visitLeaf(LeafNode leaf) throws Exception {
                visits.add(name + ":" + leaf.getColumn());
                if (fails) {
                    throw new IllegalStateException("broken " + name);
                }
                leaf.setValue(leaf.getValue() + name);
            }
        };
    }

    @Test
    void visitsLeavesLeftBeforeRightAndEachFilterBeforeItsParent() throws Exception {
        Request request = Request.parse("SELECT * FROM t WHERE a = 'x' AND b = 'x' OR c = 'x'");
        // The child filter has the parent filter as its parent; the parent has none.
        ChainedFilter chain = filter("child", filter("parent", null, false), false);

        // apply changes the Request in place and returns that same object.
        assertSame(request, chain.apply(request));

        // The child walks every leaf left to right before the parent starts its own walk.
        assertEquals(List.of("child:a", "child:b", "child:c", "parent:a", "parent:b", "parent:c"), visits);
        CompositeNode or = (CompositeNode) request.getRoot();
        // AND binds tighter, so the root is OR with c on its right; "x" gets "child" and then
        // "parent" appended.
        assertEquals("xchildparent", ((LeafNode) or.getRight()).getValue());
    }

    @Test
    void failingVisitIsLoggedWithTheTagAndTheChainGoesOn() throws Exception {
        ChainedFilter chain = filter("child", filter("parent", null, true), true);
        chain.setLogger((level, tag, message) -> logged.add(level + " " + tag + " " + message));
        chain.setTag("T");

        chain.apply(Request.parse("SELECT * FROM t WHERE a = 1 AND b = 2"));

        // A throw stops that filter's walk after leaf a, so b is never visited, yet the parent
        // still runs.
        assertEquals(List.of("child:a", "parent:a"), visits);
        assertEquals(2, logged.size());
        // Each failure is logged once at level 2 with tag T and the exception's text.
        assertTrue(logged.get(0).startsWith("2 T java.lang.IllegalStateException: broken child"));
        assertTrue(logged.get(1).startsWith("2 T java.lang.IllegalStateException: broken parent"));
    }
}
