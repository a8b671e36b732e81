/*
 * Collects DriverPropertyInfo entries in the order put adds them, each built from a name and
 * default value with its description, allowed choices and required flag set.
 */
package com.sun.sql.jdbc.base;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;

/**
 * The list of properties a driver accepts.
 */
public class BaseDriverPropertyInfos extends ArrayList<DriverPropertyInfo> {
	public void put(String name, String description, String defaultValue, String[] choices, boolean required) {
		DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
		info.description = description;
		info.choices = choices;
		info.required = required;
		add(info);
	}
}
