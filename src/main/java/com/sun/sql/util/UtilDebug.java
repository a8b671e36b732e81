/*
 * Fails fast with IllegalStateException whenever an asserted condition is false.
 */
package com.sun.sql.util;

/**
 * Internal consistency checks.
 */
public class UtilDebug {
	public static void assert_(String message, boolean condition) {
		if (!condition)
			throw new IllegalStateException(message);
	}
}
