/*
 * Provides the shared Driver behaviour that subclasses register through registerDriver. connect
 * accepts a URL only if it starts with the subclass's prefix. It then creates the matching
 * connection class by reflection, merges the URL and the Properties into BaseConnectionProperties,
 * and opens the connection. getPropertyInfo uses a connection that is never opened to list the
 * options, then fills in any values the URL or the Properties supply.
 */
package com.sun.sql.jdbc.base;

import java.sql.*;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver of a database. A driver XyzDriver makes connections of the class
 * XyzConnection in its own package and takes URLs of the form
 * jdbc:(last part of its package)://host:port[;name=value]...
 */
public abstract class BaseDriver implements Driver {
	/**
	 * DriverManager's checked SQLException is rethrown unchecked, with the original kept as the
	 * cause.
	 */
	public static void registerDriver(BaseDriver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lists, on standard output, what getPropertyInfo reports for the bare prefix with no
	 * Properties.
	 */
	public static void dumpDriverInfo(BaseDriver driver) throws SQLException {
		System.out.println(driver.getClass().getName() + " " + driver.getMajorVersion() + "."
			+ driver.getMinorVersion() + " options:");
		for (DriverPropertyInfo info : driver.getPropertyInfo(driver.urlPrefix(), null)) {
			System.out.println("  " + info.name + " - " + info.description
				+ (info.required ? " (required)" : "") + "; default: \"" + info.value + "\""
				+ (info.choices == null ? "" : "; choices: " + Arrays.toString(info.choices)));
		}
	}

	private String urlPrefix() {
		String pkg = getClass().getPackage().getName();
		return "jdbc:" + pkg.substring(pkg.lastIndexOf('.') + 1) + "://";
	}

	/**
	 * Replaces only a trailing "Driver" in the class name. The class needs a no-argument
	 * constructor that reflection can call, and any reflective failure becomes an SQLException
	 * with that failure's text.
	 */
	private BaseConnection newConnection() throws SQLException {
		try {
			return (BaseConnection) Class.forName(
				getClass().getName().replaceAll("Driver$", "Connection"))
				.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException(e.toString());
		}
	}

	/**
	 * The Properties go in first and the URL values are put over them, so the URL wins. A missing
	 * port puts null, which put ignores, so a portNumber from the Properties survives.
	 */
	private BaseConnectionProperties parse(String url, Properties info) {
		BaseConnectionProperties p = new BaseConnectionProperties();
		if (info != null)
			for (String name : info.stringPropertyNames())
				p.put(name, info.getProperty(name));
		// The url must begin with urlPrefix(); that many characters are cut off without being
		// looked at.
		String[] parts = url.substring(urlPrefix().length()).split(";");
		// The split is at the last colon: for example, "db1:5000;user=a" gives serverName "db1",
		// portNumber "5000" and user "a".
		int colon = parts[0].lastIndexOf(':');
		p.put("serverName", colon < 0 ? parts[0] : parts[0].substring(0, colon));
		p.put("portNumber", colon < 0 ? null : parts[0].substring(colon + 1));
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			// Pieces with no '=' or with an empty name are skipped; names and values are trimmed.
			if (eq > 0)
				p.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
		}
		return p;
	}

	public boolean acceptsURL(String url) { return url != null && url.startsWith(urlPrefix()); }

	public Connection connect(String url, Properties info) throws SQLException {
		// A URL for another driver gives null, as the Driver contract expects, so DriverManager
		// can try the next driver.
		if (!acceptsURL(url))
			return null;
		BaseConnection connection = newConnection();
		connection.open(this, url, parse(url, info));
		return connection;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
		// A new connection is created only to report its options; it is never opened.
		newConnection().getImplPropertyInfo(infos);
		BaseConnectionProperties p = parse(url, info);
		for (DriverPropertyInfo i : infos)
			if (p.get(i.name) != null)
				i.value = p.get(i.name);
		return infos.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * BaseDatabaseMetaData builds the driver version string from these two numbers.
	 */
	public int getMajorVersion() { return 3; }
	public int getMinorVersion() { return 0; }
	public boolean jdbcCompliant() { return false; }
	public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
