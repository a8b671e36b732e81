package com.sun.sql.jdbc.base;

import java.sql.SQLWarning;

/**
 * A chain of warnings, as Statement.getWarnings and Connection.getWarnings give it.
 */
public class BaseWarnings {
	private SQLWarning first;

	public void add(int number) { add(new SQLWarning(BaseExceptions.getMessage(number), "01000", number)); }

	public void add(SQLWarning warning) {
		if (first == null)
			first = warning;
		else
			first.setNextWarning(warning);
	}

	public SQLWarning get() { return first; }
	public void clear() { first = null; }
}
