package TelvoVel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class BasecampScripts {
	
	private static Hashtable<String,Hashtable<String,String>>	indexes			= new Hashtable<String,Hashtable<String,String>>();
	private static Hashtable<String,List<String[]>>				columnsByTable	= new Hashtable<String,List<String[]>>();
	
	private Hashtable<String,String> index = new Hashtable<String,String>();				// Used for quick lookup of index
	private List<String[]> entries = new ArrayList<String[]>();
	
	/**
	 * Private constructor that prevents instantiation.
	**/
	private BasecampScripts()
	{
	}
	
	
	/**
	 * Looks up the name (case-insensitive) in the index and returns the mapped value, or null if absent
	**/
	public String lookup(String pQuery)
	{
		// Null or empty queries return null without touching the index. Other queries are
		// upper-cased, so index keys must be stored in upper case to be found.
		String lResult = null;
		if ((pQuery != null) && (pQuery.length() > 0))
		{
			pQuery = pQuery.toUpperCase();
			if (index.containsKey(pQuery))
				lResult = index.get(pQuery);
		}
		
		return lResult;
	}
	
	
	/**
	 * Returns the live list rather than a copy. For a registered key this is the list held in the
	 * registry, so adding or removing rows changes it for all users.
	 */
	public List<String[]> getRows()
	{
		return entries;
	}
	
	
	/**
	 * Checks whether the index contains the table requested
	 *
	 * @param	pName		The table to check for.
	 *
	 * @return	true if the table is contained in the index.
	 *			false if the table is NOT contained in the index.
	**/
	public boolean contains(String pName)
	{
		// Hashtable cannot hold null values, so this is true exactly when the upper-cased name is
		// a key in the index.
		return (lookup(pName) != null);
	}
	
	
	/**
	 * Returns an array of the table names in the index
	**/
	public String[] getNames()
	{
		// Hashtable enumeration order is unspecified, so callers must not rely on the order of the
		// returned names. The names come back exactly as stored, which means upper case when
		// lookup is to find them.
		Enumeration<String> keys = index.keys();
		String[] tables = new String[index.size()];
		int i = 0;
		while (keys.hasMoreElements())
			tables[i++] = (String)keys.nextElement();
		
		return tables;
	}
	
	public static BasecampScripts getBasecampTable() throws ConnectorException
	{
		return getInstance("Basecamp");
	}
	
	/**
	 * Matching ignores case because the key is upper-cased first. A null key throws
	 * NullPointerException.
	 */
	public static boolean isRegistered(String pKey)
	{
		boolean	lIsRegistered	= false;
		
		pKey = pKey.toUpperCase();
		if (indexes.containsKey(pKey))
			lIsRegistered = true;
		
		return lIsRegistered;
	}
	
	
	/**
	 * Never returns null. An unknown key gives a fresh instance with an empty index and no rows. A
	 * registered key gives an instance that shares the registry's own index and row list, so
	 * changes through one instance are seen by every other instance for that key. A null key
	 * throws NullPointerException.
	 */
	public static BasecampScripts getInstance(String pKey) throws ConnectorException
	{
		// Creates a new instance sharing the registered index and entries for the key, if any
		BasecampScripts result	= null;
		
		String				lKey	= pKey.toUpperCase();
		
		result = new BasecampScripts();
		// Sharing depends only on the key being present in indexes. A key that has rows in
		// columnsByTable but no entry in indexes still gets the empty defaults.
		if (indexes.containsKey(lKey))
		{
			result.index		= indexes.get(lKey);
			result.entries		= columnsByTable.get(lKey);
		}
		
		return result;
	}
	
	
	/**
	 * Row lists are stored under upper-case keys ("BASECAMP", "V2", "V3"), because getInstance
	 * upper-cases its argument before lookup. A key added here in mixed case could never be
	 * matched.
	 */
	private static void initRegistry()
	{
		List<String[]>	lScriptsEntries;
		
		lScriptsEntries = new ArrayList<String[]>();
		// The list is registered before it is filled. Because the map holds the same list object,
		// rows added afterwards are still visible through the registry.
		columnsByTable.put("Basecamp".toUpperCase(), lScriptsEntries);
		addBaseTables(lScriptsEntries);
		
		lScriptsEntries = new ArrayList<String[]>();
		addV2Tables(lScriptsEntries);
		columnsByTable.put("V2", lScriptsEntries);
		
		lScriptsEntries = new ArrayList<String[]>();
		addV3Tables(lScriptsEntries);
		columnsByTable.put("V3", lScriptsEntries);
	}
	
	
	private static void addBaseTables(List<String[]> pScriptsEntries)
	{
	}
	
	
	private static	void addV2Tables(List<String[]> pScriptsEntries)
	{
		// Each row is a flat array: element 0 is the kind ("TABLE" or "VIEW"), then name/value
		// pairs follow, starting with "title" and "desc". Pairs are not at fixed positions, since
		// some rows carry an extra "other:projectidrequired" pair, so read values by key, not by
		// index.
		pScriptsEntries.add(new String[] {"TABLE", "title", "Accesses", "desc", "Retrieve, grant, and deny access permissions to Projects and Calendars on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Attachments", "desc", "Retrieve Attachments on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "CalendarEvents", "desc", "Retrieve, create, update, and delete Calendar Events on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Calendars", "desc", "Retrieve, create, update, and delete Calendars on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Comments", "desc", "Retrieve, create, update, and delete Calendars on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Documents", "desc", "Retrieve, create, update, and delete Documents on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Events", "desc", "Retrieve activity Events on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Forwards", "desc", "Retrieve Forwards on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "People", "desc", "Retrieve and delete People on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Projects", "desc", "Retrieve, create, update, and delete Projects on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "ToDoLists", "desc", "Retrieve ToDoLists on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "ToDos", "desc", "Retrieve ToDos on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Topics", "desc", "Retrieve Topics on Basecamp.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
	}
	
	
	private static	void addV3Tables(List<String[]> pScriptsEntries)
	{
		// Rows here that include "other:projectidrequired" are 15 elements long, while the others
		// are 13. For example, "other:IsStandardTable" sits at index 7 in this row but at index 5
		// in the row for CalendarEvents.
		pScriptsEntries.add(new String[] {"VIEW", "title", "Assignments", "desc", "Retrieve Assignments on Basecamp 3.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "CalendarEvents", "desc", "Retrieve calendar events on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Calendars", "desc", "Retrieve calendars on Basecamp 3.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Cards", "desc", "A card table is made of multiple columns which contain cards.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "CardTableCards", "desc", "Create, Update, and Query the Card table cards.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "CardTableColumns", "desc", "Create, Update, and Query the Card table columns.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Comments", "desc", "Retrieve comments on a Basecamp 3 recording.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Documents", "desc", "Retrieve, create, update, and delete Documents on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Events", "desc", "Retrieve activity Events on Basecamp 3.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Messages", "desc", "Retrieve messages on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "People", "desc", "Retrieve People on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Projects", "desc", "Retrieve, create, update, and delete Projects on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "ProjectTools", "desc", "Retrieve project tools on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Recordings", "desc", "Retrieve recordings on Basecamp 3 folders.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "ToDoLists", "desc", "Retrieve ToDoLists on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "ToDos", "desc", "Retrieve ToDos on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"VIEW", "title", "Uploads", "desc", "Retrieve Uploads on Basecamp 3.", "other:IsStandardTable", "true", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		pScriptsEntries.add(new String[] {"TABLE", "title", "Vaults", "desc", "Retrieve Vaults(folders) on Basecamp 3 folders.", "other:projectidrequired", "true", "other:IsStandardTable", "true", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false"});
	}

}
