/*
 * Holds one value tagged with a type code and converts it when getData asks. A null value, or a
 * request for the value's own type, returns the value unchanged; STRING uses toString. INTEGER and
 * SHORT need text that parses as a whole number in range, and any other request throws CONVERSION.
 */
package com.sun.sql.jdbc.base;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A value of one of the driver's data types, converted on request to another.
 */
public class BaseData {
	public static final int BOOLEAN = 1, SHORT = 3, INTEGER = 4, LONG = 5, FLOAT = 6, DOUBLE = 7,
		BIGDECIMAL = 8, BYTES = 9, STRING = 10, DATE = 11, TIME = 12, TIMESTAMP = 13;

	private BaseExceptions exceptions = new BaseExceptions();
	private int type;
	private Object data;

	public BaseData(BaseExceptions exceptions) { }
	public void setData(int type, Object data) { this.type = type; this.data = data; }

	public Object getData(int toType) throws SQLException {
		if (data == null || toType == type)
			return data;
		if (toType == STRING)
			return data.toString();
		try {
			// For example, " 12.0 " gives 12, while "12.5" fails intValueExact. For SHORT, 70000
			// differs from its short cast, so that request falls through to CONVERSION.
			int n = new BigDecimal(data.toString().trim()).intValueExact();
			if (toType == INTEGER)
				return Integer.valueOf(n);
			if (toType == SHORT && n == (short) n)
				return Short.valueOf((short) n);
		} catch (RuntimeException e) {
			// not a whole number: reported below
		}
		throw exceptions.getException(BaseExceptions.CONVERSION);
	}
}
