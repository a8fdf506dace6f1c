/*
 * Registers one driver instance with DriverManager when the class loads and accepts only URLs that
 * start with jdbc:basecamp:. connect merges the Properties argument with the URL's Name=Value
 * entries into a single Properties object and passes it to BasecampConnection. getPropertyInfo
 * reports the six known names with any values found, matched without regard to case.
 */
package cdata.jdbc.basecamp;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for the Basecamp web API. URLs have the form
 * jdbc:basecamp:Name=Value;Name=Value;... and entries of the Properties argument count too.
 */
public class BasecampDriver implements Driver {
	private static final String PREFIX = "jdbc:basecamp:";
	/**
	 * Reported by getPropertyInfo in this order; only URL is marked required.
	 */
	private static final String[] PROPERTIES = {"Schema", "URL", "OAuthAccessToken", "OAuthClientId", "OAuthClientSecret", "OAuthServerURL"};

	static {
		try {
			// A failed registration becomes ExceptionInInitializerError, so the class fails to
			// load.
			DriverManager.registerDriver(new BasecampDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	/**
	 * Returns null for a URL of another driver, as JDBC asks.
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return new BasecampConnection(properties(url, info));
	}

	/**
	 * The Properties argument, then the URL's entries over it.
	 */
	private static Properties properties(String url, Properties info) {
		Properties properties = new Properties();
		if (info != null) {
			// URL entries are set afterwards and overwrite a same-named key from info; a key that
			// differs only in case is kept alongside it.
			properties.putAll(info);
		}
		// For "jdbc:basecamp:Schema=V3;URL=x;" the entries are "Schema=V3" and "URL=x", because
		// split drops the trailing empty piece.
		for (String entry : url.substring(PREFIX.length()).split(";")) {
			int equals = entry.indexOf('=');
			// Entries with no '=' or with '=' at index 0 are skipped; the split is at the first
			// '=', so "A=b=c" gives A = "b=c".
			if (equals > 0) {
				properties.setProperty(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
			}
		}
		return properties;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// A URL from another driver is read as the bare prefix, so only info counts.
		Properties given = properties(acceptsURL(url) ? url : PREFIX, info);
		DriverPropertyInfo[] result = new DriverPropertyInfo[PROPERTIES.length];
		for (int i = 0; i < PROPERTIES.length; i++) {
			String value = null;
			// When several keys match a name without regard to case, the one iterated last wins.
			for (String name : given.stringPropertyNames()) {
				if (name.equalsIgnoreCase(PROPERTIES[i])) {
					value = given.getProperty(name);
				}
			}
			result[i] = new DriverPropertyInfo(PROPERTIES[i], value);
			result[i].required = "URL".equals(PROPERTIES[i]);
		}
		return result;
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Always throws, since no logger is provided.
		throw new SQLFeatureNotSupportedException("java.util.logging is not used by this driver");
	}
}
