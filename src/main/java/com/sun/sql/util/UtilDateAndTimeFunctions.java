package com.sun.sql.util;

/**
 * Gregorian calendar arithmetic.
 */
public class UtilDateAndTimeFunctions {
	/** JulianDays[mm]: the days of a common year before month mm (1-based). */
	public static final int[] JulianDays =
		{0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	public static boolean isLeapYear(int year) { return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0; }

	/** The leap days in the years 1753 to 1753 + years - 1. */
	public static int leapCount(int years) { return leaps(1753 + years - 1) - leaps(1752); }

	private static int leaps(int year) { return year / 4 - year / 100 + year / 400; }
}
