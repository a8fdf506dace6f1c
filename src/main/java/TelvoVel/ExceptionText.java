package TelvoVel;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds static helpers only, so the private constructor prevents instances.
 */
public final class ExceptionText {

    private ExceptionText() {
    }

    /**
     * Returns the stack trace as {@link Exception#printStackTrace()} prints it.
     */
    public static String stackTraceOf(Exception e) {
        StringWriter text = new StringWriter();
        // The trace goes into memory instead of System.err, so it can be returned as text.
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
