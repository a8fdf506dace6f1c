package TelvoVel;

/**
 * Receives the messages of the filter chain; the caller hands one in with
 * {@link ChainedFilter#setLogger(Logger)}.
 */
public interface Logger {
    /**
     * The interface fixes no range or meaning for level; implementations decide.
     */
    void log(int level, String tag, String message);
}
