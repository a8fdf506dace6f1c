/*
 * Joins two WHERE subtrees under one operator, and matches evaluates the left child first; any
 * operator other than AND acts as OR.
 */
package TelvoVel;

/**
 * Two conditions joined by AND or OR.
 */
public class CompositeNode extends Node {
    private final String operator;
    private final Node left;
    private final Node right;

    public CompositeNode(String operator, Node left, Node right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getOperator() {
        return operator;
    }

    public Node getLeft() {
        return left;
    }

    public Node getRight() {
        return right;
    }

    @Override
    public boolean matches(Item row) {
        // Short-circuits: under AND the right child is not evaluated when the left fails, and
        // under OR it is not evaluated when the left passes.
        if ("AND".equals(operator)) {
            return left.matches(row) && right.matches(row);
        }
        return left.matches(row) || right.matches(row);
    }
}
