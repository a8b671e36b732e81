/*
 * Runs without any server: captures what SybaseDriver.main prints about connection options, and
 * round-trips dates through SybaseDateTime's day counts.
 */
package com.sun.sql.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Date;

import org.junit.jupiter.api.Test;

class DriverTest {
	@Test
	void mainPrintsTheOptions() {
		// System.out is restored in finally, so a failing main cannot leave later output going
		// into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			SybaseDriver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buffer.toString();
		for (String name : new String[] {"password", "databaseName", "selectMethod",
				"codePageOverride", "useAlternateProductInfo"})
			assertTrue(text.contains("  " + name + " - "), name);
		assertTrue(text.contains("user - Login ID (required)"));
		assertTrue(text.contains("prepareMethod - Prepare Method; default: \"storedProcIfParam\"; "
			+ "choices: [storedProcIfParam, storedProc, direct]"));
		assertTrue(text.contains("useAlternateProductInfo; default: \"false\""));
	}

	@Test
	void datesCountDaysFrom1900() {
		String[] dates = {"1900-01-01", "1899-12-31", "1753-01-01", "2000-03-01", "2024-02-29",
			"9999-12-31", "1900-03-01"};
		// Days count from 1900-01-01. 1900-03-01 is 59 because 1900 is not a leap year (31 + 28),
		// and earlier dates are negative.
		int[] days = {0, -1, -53690, 36584, 45349, 2958463, 59};
		for (int i = 0; i < dates.length; i++) {
			assertEquals(days[i], SybaseDateTime.toNativeDate(Date.valueOf(dates[i])), dates[i]);
			assertEquals(dates[i], SybaseDateTime.toDate(days[i]).toString());
			assertEquals(dates[i] + " 00:00:00.0",
				SybaseDateTime.toTimestamp(days[i], 0).toString());
		}
	}
}
