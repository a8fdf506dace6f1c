package TelvoVel;

/**
 * Base class for filters that can be chained together to preprocess a {@link Request}.
 * Chained filters modify the tree in place and pass the same request on.
 *
 * Each filter has a link to its parent in the chain. After visiting the tree, a filter
 * hands the request to its parent; the filter without a parent returns it.
 */
public abstract class ChainedFilter {
    protected final ChainedFilter parent;
    protected Logger logger;
    protected String tag;

    protected ChainedFilter(ChainedFilter parent) {
        this.parent = parent;
    }

    /**
     * Visits the request's tree, logging any failure, and then passes the request
     * to the parent filter if there is one.
     */
    public Request apply(Request request) {
        if (request.getRoot() != null) {
            try {
                visit(request.getRoot());
            } catch(Exception e) {
                // A failed visit is swallowed so the rest of the chain still runs; the tree may be
                // left partly modified.
                if (logger != null) {
                    logger.log(2, tag, ExceptionText.stackTraceOf(e));
                }
            }
        }

        // Recursion walks toward the root of the chain, so each filter runs before its parent.
        if (parent != null) {
            return parent.apply(request);
        } else {
            return request;
        }
    }

    /**
     * Visits the given node and all leaves under it.
     */
    protected void visit(Node node) throws Exception {
        // Composite nodes are traversed left before right; other node types are ignored.
        if(node instanceof CompositeNode) {
            visit(((CompositeNode) node).getLeft());
            visit(((CompositeNode) node).getRight());

        } else if(node instanceof LeafNode) {
            visitLeaf((LeafNode) node);
        }
    }

    /**
     * No-op by default; subclasses override it to change leaves in place.
     */
    protected void visitLeaf(LeafNode leaf) throws Exception {
    }

    public void setLogger(Logger logger) {
        this.logger = logger;

        // Propagates up the chain, so setting it on the last filter configures every ancestor.
        if (parent != null) {
            parent.setLogger(logger);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;

        if (parent != null) {
            parent.setTag(tag);
        }
    }

}
