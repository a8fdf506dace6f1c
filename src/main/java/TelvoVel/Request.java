/*
 * Turns one SQL statement into a verb, a target name, a column list, a name-to-value map and a
 * condition tree. parse first splits the whole text into tokens with one regular expression. A
 * recursive-descent parser then walks those tokens through statement, where, or, and and
 * comparison, all sharing one position cursor. accept and next are the only methods that move the
 * cursor. Every failure becomes a ConnectorException whose source is parse and whose sql property
 * holds the text. OR binds looser than AND, and both are left-associative.
 */
package TelvoVel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed statement: its verb (SELECT, INSERT, UPDATE, DELETE or EXEC), the table or
 * procedure it names, its columns, its values and its WHERE tree.
 */
public class Request {
    /**
     * Each match skips leading whitespace, and group 1 is one token. A token is a quoted string
     * with '' as an escaped quote, a name that may start with @, a number with an optional minus
     * and fraction, a two-character operator, or one punctuation character. The two-character
     * operators are listed before the single characters, so <= is not read as < then =.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|[A-Za-z_@][\\w@]*|-?\\d+(?:\\.\\d+)?|<>|!=|<=|>=|[=<>(),*;])");
    /**
     * comparison refuses any token outside this list, so each LeafNode holds one of these seven
     * operators.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=");

    private final String sql;
    private final List<String> tokens = new ArrayList<String>();
    /**
     * Index of the next unread token; only accept and next advance it.
     */
    private int position;

    private String verb;
    private String table;
    private final List<String> columns = new ArrayList<String>();
    /**
     * Keeps the statement's order, so INSERT values line up with their columns by position. A
     * repeated name keeps its first position but takes the last value.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private Node root;

    private Request(String sql) {
        this.sql = sql;
    }

    /**
     * Parses one statement of the SQL that the driver takes; anything else is refused.
     */
    public static Request parse(String sql) throws ConnectorException {
        Request request = new Request(sql);
        request.tokenize();
        request.statement();
        return request;
    }

    /**
     * The verb: SELECT, INSERT, UPDATE, DELETE or EXEC (for EXECUTE too).
     */
    public String getVerb() {
        return verb;
    }

    public String getTable() {
        return table;
    }

    /**
     * The SELECT list (empty for *) or the INSERT columns.
     */
    public List<String> getColumns() {
        return columns;
    }

    /**
     * The INSERT and UPDATE values or the EXEC parameters, by name; NULL is null.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * The WHERE tree, or null without WHERE.
     */
    public Node getRoot() {
        return root;
    }

    private void tokenize() throws ConnectorException {
        Matcher m = TOKEN.matcher(sql);
        // The loop stops once only whitespace remains, so trailing blanks are not an error. Each
        // pass starts where the previous match ended, and blank input yields no tokens, so next
        // then reports the end of the statement.
        for (int at = 0; !sql.substring(at).isBlank(); at = m.end()) {
            // lookingAt anchors the match at the region start, so an unknown character cannot be
            // skipped over. The message shows the first non-blank character from there, e.g. # for
            // SELECT # FROM t.
            if (!m.region(at, sql.length()).lookingAt()) {
                throw error("Unexpected character '" + sql.substring(at).trim().charAt(0) + "'");
            }
            tokens.add(m.group(1));
        }
    }

    private void statement() throws ConnectorException {
        // The verb is compared in upper case, so select and Select both work. Other keywords go
        // through accept, which also ignores case.
        verb = next().toUpperCase();
        switch (verb) {
            case "SELECT":
                // SELECT * leaves columns empty, which callers read as all columns.
                if (!accept("*")) {
                    do {
                        columns.add(identifier());
                    } while (accept(","));
                }
                expect("FROM");
                table = identifier();
                where();
                break;
            case "INSERT":
                expect("INTO");
                table = identifier();
                expect("(");
                do {
                    columns.add(identifier());
                } while (accept(","));
                expect(")");
                expect("VALUES");
                expect("(");
                // count pairs each value with the column at the same position. INSERT INTO t (a,
                // b) VALUES (1) fails after the loop with Fewer values, and VALUES (1, 2, 3) fails
                // at the third value with More values.
                int count = 0;
                do {
                    if (count >= columns.size()) {
                        throw error("More values than columns");
                    }
                    values.put(columns.get(count++), value());
                } while (accept(","));
                expect(")");
                if (count < columns.size()) {
                    throw error("Fewer values than columns");
                }
                break;
            case "UPDATE":
                table = identifier();
                expect("SET");
                do {
                    pair();
                } while (accept(","));
                where();
                break;
            case "DELETE":
                expect("FROM");
                table = identifier();
                where();
                break;
            case "EXEC":
            case "EXECUTE":
                verb = "EXEC";
                table = identifier();
                // EXEC may have no parameters; the list is read only when a token other than ;
                // follows the name.
                if (position < tokens.size() && !";".equals(tokens.get(position))) {
                    do {
                        pair();
                    } while (accept(","));
                }
                break;
            default:
                throw error("Only SELECT, INSERT, UPDATE, DELETE and EXEC statements are supported");
        }
        // One optional semicolon is allowed, and any token after it, such as a second statement,
        // is refused.
        accept(";");
        if (position < tokens.size()) {
            throw error("Unexpected '" + tokens.get(position) + "'");
        }
    }

    /**
     * name = value, into the values; a leading @ on the name is dropped.
     */
    private void pair() throws ConnectorException {
        String name = identifier();
        expect("=");
        // EXEC p @Id = 1 and EXEC p Id = 1 both store the value under Id.
        values.put(name.startsWith("@") ? name.substring(1) : name, value());
    }

    private void where() throws ConnectorException {
        if (accept("WHERE")) {
            root = or();
        }
    }

    /**
     * Builds a left-deep tree, so a OR b OR c becomes OR(OR(a, b), c). Each operand is an AND
     * chain, so a OR b AND c is read as a OR (b AND c).
     */
    private Node or() throws ConnectorException {
        Node node = and();
        while (accept("OR")) {
            node = new CompositeNode("OR", node, and());
        }
        return node;
    }

    /**
     * Comparisons are the only operands. Conditions have no parentheses, because comparison always
     * starts by reading a name.
     */
    private Node and() throws ConnectorException {
        Node node = comparison();
        while (accept("AND")) {
            node = new CompositeNode("AND", node, comparison());
        }
        return node;
    }

    private Node comparison() throws ConnectorException {
        String column = identifier();
        String operator = next();
        if (!OPERATORS.contains(operator)) {
            throw error("Expected a comparison operator after " + column + " but found '" + operator + "'");
        }
        // The value may be null for NULL, which LeafNode then matches only under =, <> and !=.
        return new LeafNode(column, operator, value());
    }

    private String value() throws ConnectorException {
        String token = next();
        if (token.startsWith("'")) {
            // Strips the outer quotes and turns each doubled quote back into one, so 'it''s' gives
            // it's.
            return token.substring(1, token.length() - 1).replace("''", "'");
        } else if (token.equalsIgnoreCase("NULL")) {
            return null;
        } else if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("FALSE")) {
            // TRUE and FALSE become lower-case text, the form a JSON boolean takes when a row
            // value is read as text.
            return token.toLowerCase();
        } else if (token.charAt(0) == '-' || Character.isDigit(token.charAt(0))) {
            return token;
        }
        throw error("Expected a value but found '" + token + "'");
    }

    private String identifier() throws ConnectorException {
        String token = next();
        // A name is any token that starts with a letter, _ or @, keywords included. So in SELECT
        // FROM FROM t, the first FROM is read as a column.
        if (!Character.isLetter(token.charAt(0)) && token.charAt(0) != '_' && token.charAt(0) != '@') {
            throw error("Expected a name but found '" + token + "'");
        }
        return token;
    }

    private boolean accept(String word) {
        // Words compare without regard to case. The bounds check lets callers probe past the last
        // token without failing.
        if (position < tokens.size() && tokens.get(position).equalsIgnoreCase(word)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws ConnectorException {
        if (!accept(word)) {
            // At the end of the tokens, the message names only what was expected.
            throw error("Expected " + word + (position < tokens.size() ? " but found '" + tokens.get(position) + "'" : ""));
        }
    }

    private String next() throws ConnectorException {
        if (position >= tokens.size()) {
            throw error("Unexpected end of statement");
        }
        return tokens.get(position++);
    }

    private ConnectorException error(String message) {
        // Appends the full statement to the message and stores it under the sql property, where
        // findErrorProperty("sql") finds it.
        return ConnectorException.of("parse", message + ": " + sql, "sql", sql);
    }
}
