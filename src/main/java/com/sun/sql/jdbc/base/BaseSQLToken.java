package com.sun.sql.jdbc.base;

/**
 * A piece of SQL text as BaseSQLScanner reads it.
 */
public class BaseSQLToken {
	public static final int OTHER = 2;
	public static final int END = 6;

	public int type;
	public String value;

	public BaseSQLToken(int type, String value) {
		this.type = type;
		this.value = value;
	}
}
