package com.sun.sql.jdbc.base;

import java.util.TreeMap;

/**
 * The connection's properties, from the URL and the Properties given to connect; names are
 * matched in any case.
 */
public class BaseConnectionProperties {
	private TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String get(String name) { return values.get(name); }

	public void put(String name, String value) {
		if (value != null)
			values.put(name, value);
	}
}
