/*
 * Turns the driver's error numbers into SQLExceptions: getMessage picks the text and getException
 * wraps it with an SQLState chosen by the number.
 */
package com.sun.sql.jdbc.base;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Makes the driver's own exceptions from their numbers; the number is the vendor code.
 */
public class BaseExceptions {
	public static final int NOT_SUPPORTED = 7001, CLOSED = 7002, NO_RESULT_SET = 7003, PARAMETER_NOT_SET = 7004,
		CONNECTION_FAILED = 7005, CONVERSION = 7006, FRACTION_TRUNCATED = 7007, DATE_OUT_OF_RANGE = 7011,
		LOCATE_START = 7018;

	public static String getMessage(int number) {
		switch (number) {
		case NOT_SUPPORTED: return "Feature not supported.";
		case CLOSED: return "The object is closed.";
		case NO_RESULT_SET: return "The statement did not return a result set.";
		case PARAMETER_NOT_SET: return "A parameter is not set.";
		case CONNECTION_FAILED: return "Could not connect to the server.";
		case CONVERSION: return "The value cannot be converted to the type asked for.";
		case FRACTION_TRUNCATED: return "Fractional seconds truncated to milliseconds.";
		case DATE_OUT_OF_RANGE: return "Date is outside the years 1753 to 9999.";
		case LOCATE_START: return "LOCATE can only start at position 1.";
		// A number without a case still gets a message, so 7010 gives "Driver error 7010."
		default: return "Driver error " + number + ".";
		}
	}

	public SQLException getException(int number) {
		// Only NOT_SUPPORTED gets the feature-not-supported subclass and SQLState 0A000; every
		// other number gets a plain SQLException with HY000.
		if (number == NOT_SUPPORTED)
			return new SQLFeatureNotSupportedException(getMessage(number), "0A000", number);
		return new SQLException(getMessage(number), "HY000", number);
	}
}
