package com.sun.sql.jdbc.base;

/**
 * A {call} or {?= call} escape: the procedure's name and the text of its parameters.
 */
public class BaseCallEscape {
	private int escapeType;
	private String procedureName;
	private String parameters;

	public BaseCallEscape(int escapeType, String text) {
		this.escapeType = escapeType;
		procedureName = text.replaceAll("(?s)\\(.*", "").trim();
		parameters = text.replaceAll("(?s)^[^(]*\\(?|\\)[^)]*$", "").trim();
	}

	public int getEscapeType() { return escapeType; }
	public String getProcedureName() { return procedureName; }
	public String getAllParameters() { return parameters; }
}
