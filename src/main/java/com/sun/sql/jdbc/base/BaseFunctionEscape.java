/*
 * Parses the text after fn once, in the constructor: the name is what comes before the first
 * parenthesis and the arguments are split at top-level commas, so the getters only read stored
 * results.
 */
package com.sun.sql.jdbc.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A {fn} escape: the function's name, its type and its arguments.
 */
public class BaseFunctionEscape {
	/** The JDBC scalar functions in alphabetical order; the index is the function type. */
	private static final List<String> NAMES = List.of(("ABS ACOS ASCII ASIN ATAN ATAN2 "
		+ "BIT_LENGTH CEILING CHAR CHAR_LENGTH CHARACTER_LENGTH CONCAT CONVERT COS COT CURDATE "
		+ "CURRENT_DATE CURRENT_TIME CURRENT_TIMESTAMP CURTIME DATABASE DAYNAME DAYOFMONTH "
		+ "DAYOFWEEK DAYOFYEAR DEGREES DIFFERENCE EXP EXTRACT FLOOR HOUR IFNULL INSERT LCASE LEFT "
		+ "LENGTH LOCATE LOG LOG10 LTRIM MINUTE MOD MONTH MONTHNAME NOW OCTET_LENGTH PI POSITION "
		+ "POWER QUARTER RADIANS RAND REPEAT REPLACE RIGHT ROUND RTRIM SECOND SIGN SIN SOUNDEX "
		+ "SPACE SQRT SUBSTRING TAN TIMESTAMPADD TIMESTAMPDIFF TRUNCATE UCASE USER WEEK YEAR").split(" "));

	private String functionText;
	private String name;
	private String parameters;
	private List<String> parameterList = new ArrayList<String>();

	public BaseFunctionEscape(String text) {
		functionText = text;
		// Example: "concat(a, substring(b,1,2))" gives the name "CONCAT", type 11, and parameters
		// "a, substring(b,1,2)", the text between the first "(" and the last ")".
		name = text.replaceAll("(?s)\\(.*", "").trim().toUpperCase();
		parameters = text.replaceAll("(?s)^[^(]*\\(?|\\)[^)]*$", "");
		BaseSQLScanner scanner = new BaseSQLScanner();
		// The added comma lets the loop close the last argument like the others, giving "a" and
		// "substring(b,1,2)"; commas inside quotes or nested parentheses don't split, and blank
		// text such as from "now()" gives no arguments.
		scanner.setup(parameters.isBlank() ? "" : parameters + ",", '\'', '"');
		String p = "";
		int depth = 0;
		for (BaseSQLToken t; (t = scanner.getNextToken()).type != BaseSQLToken.END; ) {
			depth += t.value.equals("(") ? 1 : t.value.equals(")") ? -1 : 0;
			if (depth == 0 && t.value.equals(",")) {
				parameterList.add(p.trim());
				p = "";
			} else
				p += t.value;
		}
	}

	public int getFunctionType() { return NAMES.indexOf(name); }
	public String getFunctionTypeText() { return name; }
	public String getAllParameters() { return parameters; }
	/**
	 * Arguments count from 1; an index outside 1 to the count gives "".
	 */
	public String getParameter(int n) { return n > 0 && n <= parameterList.size() ? parameterList.get(n - 1) : ""; }
	public int getParameterCount() { return parameterList.size(); }
	public String getFunctionText() { return functionText; }
}
