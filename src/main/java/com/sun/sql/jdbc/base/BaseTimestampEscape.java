package com.sun.sql.jdbc.base;

/**
 * A {d}, {t} or {ts} escape: the literal's text without its quotes.
 */
public class BaseTimestampEscape {
	private int escapeType;
	private String value;

	public BaseTimestampEscape(int escapeType, String text) {
		this.escapeType = escapeType;
		value = text.trim().replaceAll("^'(.*)'$", "$1");
	}

	public int getEscapeType() { return escapeType; }
	public String getDate() { return value; }
	public String getTime() { return value; }
	public String getTimestamp() { return value; }

	public String getSecondsFraction() { return value.contains(".") ? value.substring(value.indexOf('.')) : null; }
}
