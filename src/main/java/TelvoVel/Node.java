package TelvoVel;

/**
 * A node of the WHERE tree of a {@link Request}.
 */
public abstract class Node {

    /**
     * Tells whether the row meets the condition under this node.
     */
    public abstract boolean matches(Item row);
}
