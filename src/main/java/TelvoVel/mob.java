/*
 * Runs one parsed Request against the XML script of its table (.RSD) or procedure (.RSB) and keeps
 * the outcome in columns, rows and updateCount. run fetches the script from the connection's
 * catalog, reads the attr, input and output columns of its rsb:info element, validates the request
 * and fills an input Item. It then walks the script's elements, where rsb:call and rsb:push invoke
 * named operations that send HTTP requests through mhc.send and turn the JSON responses into
 * Items. SELECT rows are then filtered by the WHERE tree. The fields request, info, title, attrs
 * and inputs are set by run and read by the helpers, so those helpers work only during or after a
 * run.
 */
package TelvoVel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The statement as the result sets see it: runs one SQL statement through the scripts of the
 * connection's schema and holds the result, its columns, rows and update count.
 */
public class mob {
    /**
     * Maps a SQL verb to the method attribute of the rsb:script block that serves it. UPDATE is
     * served by the block named MERGE, while call sends PUT for it.
     */
    private static final Map<String, String> METHODS = Map.of(
            "SELECT", "GET", "INSERT", "POST", "UPDATE", "MERGE", "DELETE", "DELETE");
    /**
     * Matches placeholders such as {0} or {2} in a procedure's url input; see operation.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    protected final mhc connection;
    /**
     * -1 means no count, as JDBC uses for results; run sets a real count only for writes.
     */
    protected int updateCount = -1;
    private Request request;
    private Element info;
    private String title;
    private List<rmb> attrs;
    private List<rmb> inputs;
    /**
     * Empty until a run, so a fresh mob shows no columns and no rows.
     */
    private rmb[] columns = new rmb[0];
    private List<Item> rows = new ArrayList<Item>();

    protected mob(mhc connection) {
        this.connection = connection;
    }

    public rmb[] getColumns() {
        return columns;
    }

    public List<Item> getRows() {
        return rows;
    }

    /**
     * Finds the script of the request's table or procedure, builds the input item, runs the
     * script and, for SELECT, keeps the rows that meet the WHERE tree. A write's update count
     * is the number of rows that its block pushed.
     */
    protected void run(Request request) throws SQLException {
        this.request = request;
        String verb = request.getVerb();
        boolean exec = "EXEC".equals(verb);
        // The request's name plus .RSD for a table or .RSB for a procedure. ltb upper-cases the
        // key, so select from projects finds PROJECTS.RSD.
        Element script = connection.getTableCatalog().getDefinition(request.getTable() + (exec ? ".RSB" : ".RSD"));
        if (script == null) {
            String kind = exec ? "procedure" : "table";
            throw ConnectorException.of(verb, "Unknown " + kind + ": " + request.getTable(), kind, request.getTable());
        }
        // Takes the first rsb:info element at any depth; title and the column lists come from it.
        info = (Element) script.getElementsByTagName("rsb:info").item(0);
        title = info.getAttribute("title");
        attrs = columnsOf(info, "attr", title);
        inputs = columnsOf(info, "input", title);
        Item input = new Item();
        // EXEC has no verb, so its method matches no rsb:script block that names a method.
        String method = exec ? "" : METHODS.get(verb);
        if (exec) {
            columns = columnsOf(info, "output", title).toArray(new rmb[0]);
            procedureInput(input);
        } else {
            // A script with any rsb:script block must have one for this verb's method; a script
            // with none supports SELECT alone. E.g. blocks for GET and POST allow SELECT and
            // INSERT but refuse UPDATE, whose method is MERGE.
            boolean hasBlocks = false;
            boolean hasBlock = false;
            for (Element child : children(script)) {
                if ("rsb:script".equals(child.getTagName())) {
                    hasBlocks = true;
                    hasBlock |= method.equals(child.getAttribute("method"));
                }
            }
            if (hasBlocks ? !hasBlock : !"SELECT".equals(verb)) {
                throw ConnectorException.of(verb, title + " does not support " + verb, "table", title);
            }
            tableInput(input);
        }
        // Rows are reset on each run, so a reused mob carries none over. The result columns were
        // already set above.
        rows = new ArrayList<Item>();
        // named starts empty on each run; each rsb:call binds its results under its output name
        // for the elements nested in it.
        runChildren(script, method, input, new HashMap<String, Item>());
        // Runs after the calls. The equalities were already sent as input, and this pass also
        // applies the other comparisons. Columns a row lacks pass, as LeafNode.matches allows.
        if ("SELECT".equals(verb) && request.getRoot() != null) {
            rows.removeIf(row -> !request.getRoot().matches(row));
        }
        // A write's count is the number of items its script pushed, e.g. one for each object in
        // the POST response; SELECT and EXEC keep -1.
        updateCount = exec || "SELECT".equals(verb) ? -1 : rows.size();
    }

    /**
     * Checks the request's columns against the script's and puts the WHERE equalities and the
     * written values into the input.
     */
    private void tableInput(Item input) throws SQLException {
        String verb = request.getVerb();
        if ("SELECT".equals(verb)) {
            List<rmb> selected = new ArrayList<rmb>();
            // Each named SELECT column must be a real column, since pseudo-columns are refused
            // here. SELECT * returns every attr column in script order.
            for (String name : request.getColumns()) {
                selected.add(column(name, false));
            }
            columns = (selected.isEmpty() ? attrs : selected).toArray(new rmb[0]);
        } else {
            // Writes return no result columns.
            columns = new rmb[0];
        }
        // Every WHERE column is checked before the input is filled, so an unknown name fails even
        // inside an OR branch.
        checkWhere(request.getRoot());
        equalities(request.getRoot(), input);
        rmb key = key();
        // UPDATE and DELETE need an AND-only equality on the first key column. WHERE Id = 5 OR Id
        // = 6 leaves Id unset and is refused.
        if (("UPDATE".equals(verb) || "DELETE".equals(verb)) && (key == null || !input.has(key.getName()))) {
            String name = key == null ? "key" : key.getName();
            throw ConnectorException.of(verb, verb + " on " + title + " needs WHERE " + name + " = value",
                    "table", title, "column", name);
        }
        boolean insert = "INSERT".equals(verb);
        // A value for a real column passes if that column is the scoping ProjectId, is required on
        // INSERT, or is insertable or updateable for the verb. Pseudo-columns skip the check,
        // since attrs does not hold them.
        for (Map.Entry<String, String> value : request.getValues().entrySet()) {
            rmb column = column(value.getKey(), true);
            if (attrs.contains(column) && !scopes(column) && !(insert && column.is("other:isrequired"))
                    && !column.is(insert ? "other:isinsertable" : "other:isupdateable")) {
                throw ConnectorException.of(verb, "The column " + column.getName() + " of " + title + " cannot be "
                        + (insert ? "inserted" : "updated"), "table", title, "column", column.getName());
            }
            // Stored under the script's spelling of the name, so later lookups by column name find
            // it. A written value replaces a WHERE equality on the same column.
            input.set(column.getName(), value.getValue());
        }
        // Runs after all values are in. A required column given as NULL counts as present, because
        // has checks only the name.
        for (rmb column : attrs) {
            if (insert && column.is("other:isrequired") && !input.has(column.getName())) {
                throw ConnectorException.of(verb, "The column " + column.getName() + " of " + title + " is required",
                        "table", title, "column", column.getName());
            }
        }
    }

    /**
     * Puts the EXEC parameters, then the defaults, into the input; a missing required input
     * or an undeclared parameter (without an input named *) is refused.
     */
    private void procedureInput(Item input) throws SQLException {
        // An input named * lets the procedure take any parameter name.
        boolean open = find(inputs, "*") != null;
        for (Map.Entry<String, String> value : request.getValues().entrySet()) {
            rmb declared = find(inputs, value.getKey());
            if (declared == null && !open) {
                throw ConnectorException.of("EXEC", title + " has no input " + value.getKey(),
                        "procedure", title, "column", value.getKey());
            }
            // Declared inputs are stored under the script's spelling; undeclared ones keep the
            // statement's spelling.
            input.set(declared == null ? value.getKey() : declared.getName(), value.getValue());
        }
        for (rmb declared : inputs) {
            String name = declared.getName();
            // A default fills only a name that was not given at all. An explicit NULL stays null,
            // and a required input then fails.
            if (!input.has(name) && declared.get("default") != null) {
                input.set(name, declared.get("default"));
            }
            if (declared.is("required") && input.get(name) == null) {
                throw ConnectorException.of("EXEC", title + " needs the input " + name, "procedure", title, "column", name);
            }
        }
    }

    /**
     * Checks names only; Request has already checked the operators and values.
     */
    private void checkWhere(Node node) throws ConnectorException {
        if (node instanceof CompositeNode) {
            checkWhere(((CompositeNode) node).getLeft());
            checkWhere(((CompositeNode) node).getRight());
        } else if (node instanceof LeafNode) {
            column(((LeafNode) node).getColumn(), true);
        }
    }

    /**
     * Puts the equalities that every matching row meets, those joined by AND alone, into the input.
     */
    private void equalities(Node node, Item input) throws ConnectorException {
        // Only equalities reached through AND hold for every matching row, and nothing under OR is
        // taken. WHERE ProjectId = 7 AND Name < 'm' puts only ProjectId=7, while WHERE ProjectId =
        // 7 OR Id = 3 puts nothing. A later equality on a column replaces an earlier one.
        if (node instanceof CompositeNode && "AND".equals(((CompositeNode) node).getOperator())) {
            equalities(((CompositeNode) node).getLeft(), input);
            equalities(((CompositeNode) node).getRight(), input);
        } else if (node instanceof LeafNode && "=".equals(((LeafNode) node).getOperator())) {
            LeafNode leaf = (LeafNode) node;
            input.set(column(leaf.getColumn(), true).getName(), leaf.getValue());
        }
    }

    /**
     * Runs the elements under the parent: {@code rsb:set}, {@code rsb:call}, {@code rsb:push},
     * and the {@code rsb:script} block of the given method.
     */
    private void runChildren(Element parent, String method, Item input, Map<String, Item> named) throws SQLException {
        // Elements run in document order, so an rsb:set affects only the calls after it. input is
        // shared and changed in place at every nesting level.
        for (Element child : children(parent)) {
            switch (child.getTagName()) {
                case "rsb:set":
                    input.set(child.getAttribute("attr"), child.getAttribute("value"));
                    break;
                case "rsb:call":
                    // The result name comes from output, or from out when output is absent.
                    String name = child.hasAttribute("output") ? child.getAttribute("output") : child.getAttribute("out");
                    // The elements under an rsb:call run once for each result, with the name bound
                    // to that result; with no results they do not run.
                    for (Item result : call(child.getAttribute("op"), input)) {
                        named.put(name, result);
                        runChildren(child, method, input, named);
                    }
                    break;
                case "rsb:push":
                    // A push with item adds the bound result. Without item, it calls the op and
                    // adds every item the op returns.
                    if (child.hasAttribute("item")) {
                        rows.add(named.get(child.getAttribute("item")));
                    } else {
                        rows.addAll(call(child.getAttribute("op"), input));
                    }
                    break;
                case "rsb:script":
                    // Only the block whose method matches runs; any other block is skipped along
                    // with its contents.
                    if (method.equals(child.getAttribute("method"))) {
                        runChildren(child, method, input, named);
                    }
                    break;
                // Other tags, rsb:info among them, are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Calls an operation that the scripts name and returns the items that it gives.
     */
    private List<Item> call(String op, Item input) throws SQLException {
        switch (op) {
            case "basecampadoSelect":
            case "basecampadoSelectComments":
                // Reads go out as GET with no body, and rowsOf turns the response into rows.
                return rowsOf(op, connection.send(op, "GET", tableUrl(op, input, null), null, false), input);
            case "basecampadoInsert":
                return rowsOf(op, connection.send(op, "POST", tableUrl(op, input, null), body(), false), input);
            case "basecampadoUpdate":
                // Update and delete address one object by the first key column's value, which
                // tableInput ensured is present.
                return rowsOf(op, connection.send(op, "PUT", tableUrl(op, input, input.get(key().getName())), body(), false), input);
            case "basecampadoDelete":
                String id = input.get(key().getName());
                connection.send(op, "DELETE", tableUrl(op, input, id), null, false);
                // The DELETE response is not parsed. The single item returned carries just the
                // key, so a pushed delete counts 1.
                return List.of(new Item().set(key().getName(), id));
            case "basecampadoExecuteOperation":
                return List.of(operation(op, input));
            case "basecampadoTestConnection":
                // Any status below 400 counts as a working connection, and the response is
                // discarded.
                connection.send(op, "GET", connection.getProperty("URL") + "projects.json", null, false);
                return List.of();
            case "coreListIndexes":
                return indexes(input.get("TableName"));
            case "coreClearMetadataCache":
                // A null Name clears every cached definition.
                connection.getTableCatalog().clear(input.get("Name"));
                return List.of();
            case "coreInstallLicense":
                // Stand-in for the licence server: it always refuses, and nothing passes it.
                throw ConnectorException.of(op, "The license server refused the request: no license was installed");
            default:
                throw ConnectorException.of(op, "Unknown operation: " + op, "table", title);
        }
    }

    /**
     * {@code {URL}{scope}{table}[/{id}].json}, with the pseudo-columns other than ProjectId as
     * query parameters. ProjectId is the scope of a table that requires it or declares it as an input.
     */
    private String tableUrl(String op, Item input, String id) throws SQLException {
        // The scope is required only when other:projectidrequired is exactly true.
        boolean required = "true".equals(info.getAttribute("other:projectidrequired"));
        String projectId = input.get("ProjectId");
        StringBuilder url = new StringBuilder(connection.getProperty("URL"));
        // With a ProjectId, V2 puts the table under projects/ and other schemas under buckets/.
        // E.g. in V3, table Messages, ProjectId 7 and id 3 give {URL}buckets/7/messages/3.json.
        if (scoped() && projectId != null) {
            url.append("V2".equals(connection.getTableCatalog().getSchema()) ? "projects/" : "buckets/")
                    .append(projectId).append('/');
        } else if (required) {
            throw ConnectorException.of(op, title + " needs WHERE ProjectId = value", "table", title, "column", "ProjectId");
        }
        url.append(title.toLowerCase()).append(id == null ? "" : "/" + id).append(".json");
        // The first parameter takes ? and the rest take &. Only declared inputs that have a value
        // are sent, with names and values URL-encoded.
        char separator = '?';
        for (rmb pseudo : inputs) {
            String value = input.get(pseudo.getName());
            if (value != null && !"ProjectId".equalsIgnoreCase(pseudo.getName())) {
                url.append(separator).append(encode(pseudo.getName())).append('=').append(encode(value));
                separator = '&';
            }
        }
        return url.toString();
    }

    /**
     * One item for each JSON object of the response (an array, or one object), holding every
     * column; the ProjectId that scopes the URL takes the value of the input.
     */
    private List<Item> rowsOf(String op, String response, Item input) throws SQLException {
        Object json;
        try {
            // A blank body, e.g. from a 204, yields no rows.
            json = response.isBlank() ? new JSONArray() : new JSONTokener(response).nextValue();
        } catch (JSONException e) {
            throw ConnectorException.of(op, "The response is not JSON: " + e.getMessage(), "table", title);
        }
        // A single object is treated as a one-element array, and array elements that are not
        // objects are skipped.
        JSONArray array = json instanceof JSONArray ? (JSONArray) json : new JSONArray().put(json);
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                Item row = new Item();
                for (rmb column : attrs) {
                    // The scoping ProjectId is copied from the input, not read from the response;
                    // every other column comes from the JSON.
                    row.set(column.getName(), scopes(column) ? input.get(column.getName()) : valueOf(object, column));
                }
                items.add(row);
            }
        }
        return items;
    }

    /**
     * The column's value at its {@code other:xpath} (default: its name), or the JSON text of
     * the node that its {@code other:aggregate} names.
     */
    private static String valueOf(JSONObject object, rmb column) {
        String aggregate = column.get("other:aggregate");
        if (aggregate != null) {
            // Strips a leading /json/ or /, a trailing /, or a trailing [n] index, so
            // /json/creator/ becomes creator. The whole node comes back as JSON text.
            Object node = nodeAt(object, aggregate.replaceAll("^(/json/|/)|/$|\\[\\d+\\]$", ""));
            return node == null ? null : JSONObject.valueToString(node);
        }
        // Scalars become their toString text, so JSON true reads as true and a number as its
        // digits.
        Object node = nodeAt(object, column.getXPath());
        return node == null ? null : node.toString();
    }

    /**
     * The node at a path of keys split by /, matched without regard to case; null where none is.
     */
    private static Object nodeAt(JSONObject object, String path) {
        Object node = object;
        // Each segment matches keys without regard to case. If keys differ only in case, the last
        // one the key set yields wins.
        for (String segment : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            JSONObject parent = (JSONObject) node;
            node = null;
            for (String key : parent.keySet()) {
                if (key.equalsIgnoreCase(segment)) {
                    node = parent.get(key);
                }
            }
        }
        // JSON null reads as SQL null, the same as a missing key.
        return node == JSONObject.NULL ? null : node;
    }

    /**
     * The written columns as a JSON object: each at its xpath, keys lower-cased, typed by
     * {@code xs:type}. Pseudo-columns and the ProjectId that scopes the table go into the URL instead.
     */
    private String body() throws SQLException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> value : request.getValues().entrySet()) {
            rmb column = find(attrs, value.getKey());
            // Names that are not real columns (pseudo-columns) and the scoping ProjectId are left
            // out of the body.
            if (column == null || scopes(column)) {
                continue;
            }
            // A lower-cased xpath such as person/name gives {"person":{"name":value}}.
            // Intermediate objects are created once and shared by columns under the same parent.
            String[] path = column.getXPath().toLowerCase().split("/");
            JSONObject parent = body;
            for (int i = 0; i < path.length - 1; i++) {
                // optJSONObject is also null when the key holds a non-object, and that value is
                // then replaced by an object.
                if (parent.optJSONObject(path[i]) == null) {
                    parent.put(path[i], new JSONObject());
                }
                parent = parent.getJSONObject(path[i]);
            }
            parent.put(path[path.length - 1], typed(column, value.getValue()));
        }
        return body.toString();
    }

    private Object typed(rmb column, String value) throws SQLException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // BIGINT and INTEGER become JSON numbers and refuse text that is not a number. BOOLEAN is
        // true only for true in any case and false for anything else; other types stay strings.
        switch (column.getSqlType()) {
            case Types.BIGINT:
            case Types.INTEGER:
                try {
                    return new BigDecimal(value);
                } catch (NumberFormatException e) {
                    throw ConnectorException.of(request.getVerb(), "The column " + column.getName() + " takes a number, not '"
                            + value + "'", "table", title, "column", column.getName());
                }
            case Types.BOOLEAN:
                return Boolean.valueOf(value);
            default:
                return value;
        }
    }

    /**
     * basecampadoExecuteOperation: the procedure named by {@code operationName}.
     */
    private Item operation(String op, Item input) throws SQLException {
        String name = input.get("operationName");
        String base = connection.getProperty("URL");
        String server = connection.getProperty("OAuthServerURL");
        if (name.contains("OAuth") && server == null) {
            throw ConnectorException.of(op, "The connection property OAuthServerURL is required", "property", "OAuthServerURL");
        }
        switch (name) {
            case "GetOAuthAuthorizationURL":
                // The authorization URL is built locally, with no request sent. form leaves out
                // any pair whose value is null, e.g. a missing State.
                return new Item().set("URL", server + "authorization/new?" + form("type", "web_server",
                        "client_id", connection.getProperty("OAuthClientId"), "redirect_uri", input.get("CallbackUrl"),
                        "state", input.get("State")));
            case "GetOAuthAccessToken":
                return tokens(op, server, form("type", "web_server", "client_id", connection.getProperty("OAuthClientId"),
                        "client_secret", connection.getProperty("OAuthClientSecret"),
                        "redirect_uri", input.get("CallbackUrl"), "code", input.get("Verifier")));
            case "RefreshOAuthAccessToken":
                return tokens(op, server, form("type", "refresh", "refresh_token", input.get("OAuthRefreshToken")));
            case "StarProject":
            case "UnstarProject":
            case "PublishProject":
                // These three need no url input. UnstarProject sends DELETE to star.json; the
                // other two send POST.
                String path = base + "projects/" + input.get("ProjectId") + ("PublishProject".equals(name) ? "/publish.json" : "/star.json");
                connection.send(op, "UnstarProject".equals(name) ? "DELETE" : "POST", path, null, false);
                return new Item().set("Result", "true");
            default:
                break;
        }
        // Any other name needs a url template among the inputs.
        if (input.get("url") == null) {
            throw ConnectorException.of(op, "Unknown operation: " + name, "procedure", title);
        }
        StringBuffer url = new StringBuffer();
        Matcher m = PLACEHOLDER.matcher(input.get("url"));
        while (m.find()) {
            int n = Integer.parseInt(m.group(1));
            // {0} becomes the project's bucket base, and {n} the value of the n-th declared input;
            // with inputs A and B, {2} is B's value.
            String value = n == 0 ? base + "buckets/" + input.get("ProjectId") + "/" : input.get(inputs.get(n - 1).getName());
            // quoteReplacement keeps any $ and \ in the value literal.
            m.appendReplacement(url, Matcher.quoteReplacement(value));
        }
        // .json goes after the tail that follows the last placeholder.
        m.appendTail(url).append(".json");
        JSONObject body = null;
        String method = "POST";
        // Most operations POST with no body; these cases change the method or add a body.
        switch (name) {
            case "MoveCard":
                // typed turns numeric text into a JSON number, so the API gets 12 rather than
                // "12". A null input leaves the key out, because JSONObject.put with null removes
                // it.
                body = new JSONObject().put("column_id", typed(input.get("CardTableColumnId")));
                break;
            case "MoveColumn":
                body = new JSONObject().put("source_id", typed(input.get("SourceId")))
                        .put("target_id", typed(input.get("TargetId"))).put("position", typed(input.get("Position")));
                break;
            case "ChangeColumnColor":
                method = "PUT";
                body = new JSONObject().put("color", input.get("Color"));
                break;
            case "UnWatchColumn":
            case "RemoveOnHoldSectionColumn":
                method = "DELETE";
                break;
            default:
                break;
        }
        connection.send(op, method, url.toString(), body == null ? null : body.toString(), false);
        return new Item().set("Success", "true");
    }

    /**
     * A procedure's value as JSON: a number or boolean where the text is one; null stays null.
     */
    private static Object typed(String value) {
        // stringToValue gives a Boolean for true or false, a number for numeric text, and the
        // string otherwise.
        return value == null ? null : JSONObject.stringToValue(value);
    }

    private Item tokens(String op, String server, String form) throws SQLException {
        // Token requests carry a form body and no bearer token, and the response must be a JSON
        // object.
        JSONObject tokens = new JSONObject(connection.send(op, "POST", server + "authorization/token", form, true));
        // Missing fields give null columns, and expires_in is kept as the text of whatever JSON
        // value it has.
        return new Item().set("OAuthAccessToken", tokens.optString("access_token", null))
                .set("OAuthRefreshToken", tokens.optString("refresh_token", null))
                .set("ExpiresIn", tokens.has("expires_in") ? String.valueOf(tokens.get("expires_in")) : null);
    }

    /**
     * name=value pairs joined by &amp;, encoded; a pair whose value is null is left out.
     */
    private static String form(String... pairs) {
        StringBuilder form = new StringBuilder();
        // Pairs are read two at a time; values are encoded, names are not.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                form.append(form.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(encode(pairs[i + 1]));
            }
        }
        return form.toString();
    }

    private static String encode(String value) {
        // Form encoding, in which a space becomes +.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * coreListIndexes: a row for each key column of each table of the schema, or of the named one.
     */
    private List<Item> indexes(String table) throws SQLException {
        ltb catalog = connection.getTableCatalog();
        // Loads every .RSD file of the schema through the catalog, which also fills its cache.
        // Sorting groups the rows by file name.
        String[] files = BasecampScripts.getInstance(catalog.getSchema()).getNames();
        Arrays.sort(files);
        List<Item> indexes = new ArrayList<Item>();
        for (String file : files) {
            if (!file.endsWith(".RSD")) {
                continue;
            }
            Element tableInfo = (Element) catalog.getDefinition(file).getElementsByTagName("rsb:info").item(0);
            String name = tableInfo.getAttribute("title");
            for (rmb column : columnsOf(tableInfo, "attr", name)) {
                // Each key column gives one row named PK_ plus the table title; the table filter
                // ignores case.
                if (column.is("key") && (table == null || table.equalsIgnoreCase(name))) {
                    indexes.add(new Item().set("IndexName", "PK_" + name).set("ColumnName", column.getName())
                            .set("CatalogName", catalog.getCatalog()).set("SchemaName", catalog.getSchema())
                            .set("TableName", name).set("IsUnique", "true").set("IsPrimary", "true")
                            .set("Type", column.getType()).set("SortOrder", "A"));
                }
            }
        }
        return indexes;
    }

    /**
     * Whether ProjectId scopes the URL of the table: the table requires it or declares it as an input.
     */
    private boolean scoped() {
        // The same rule decides the scope in tableUrl, rowsOf and body.
        return "true".equals(info.getAttribute("other:projectidrequired")) || find(inputs, "ProjectId") != null;
    }

    private boolean scopes(rmb column) {
        // Only a column named ProjectId in a scoped table is the scope.
        return "ProjectId".equalsIgnoreCase(column.getName()) && scoped();
    }

    private rmb key() {
        // The first column marked key; UPDATE and DELETE use only this one.
        for (rmb column : attrs) {
            if (column.is("key")) {
                return column;
            }
        }
        return null;
    }

    /**
     * The column of that name, or with {@code pseudo} the pseudo-column too; an unknown name is refused.
     */
    private rmb column(String name, boolean pseudo) throws ConnectorException {
        // A real column wins over an input of the same name.
        rmb column = find(attrs, name);
        if (column == null && pseudo) {
            column = find(inputs, name);
        }
        if (column == null) {
            throw ConnectorException.of(request.getVerb(), "Unknown column " + name + " in " + title,
                    "table", title, "column", name);
        }
        return column;
    }

    private static rmb find(List<rmb> columns, String name) {
        for (rmb column : columns) {
            // Returns the first match in declaration order, ignoring case.
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    private static List<rmb> columnsOf(Element parent, String tag, String table) {
        List<rmb> columns = new ArrayList<rmb>();
        for (Element child : children(parent)) {
            // Only direct children whose tag matches exactly; prefixed names compare as written.
            if (tag.equals(child.getTagName())) {
                columns.add(new rmb(child, table));
            }
        }
        return columns;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes are dropped.
            if (nodes.item(i) instanceof Element) {
                children.add((Element) nodes.item(i));
            }
        }
        return children;
    }
}
