/*
 * Runs plain statements against the test server. Every column type is written and read back, and a
 * batch yields an update count followed by a result set. Printed text must turn into a warning,
 * and server errors and a bad login must surface as SQLException. A cursor test checks that
 * setMaxRows caps the rows fetched with selectMethod=cursor.
 */
package com.sun.sql.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;

import org.junit.jupiter.api.Test;

class StatementTest extends SybaseTestBase {
	@Test
	void statementsReadEveryTypeAndSeveralResults() throws Exception {
		String text = "x".repeat(700);
		try (Connection c = connect("", "secret")) {
			// pubs2 is the catalog because SybaseTestBase puts databaseName=pubs2 in the URL.
			assertEquals("pubs2", c.getCatalog());
			Statement s = c.createStatement();
			s.executeUpdate("create table types (i int, v varchar(20), n numeric(10,3), m money,"
				+ " b bit, dt datetime, d date, t time, tx text, im image)");
			s.executeUpdate("insert into types values (-7, 'abc', -12.345, 9.99,"
				+ " 1, '2024-01-02 10:11:12.123', '2024-02-29', '23:59:58', '" + text
				+ "', X'0102ff')");
			s.executeUpdate("insert into types (i) values (8)");
			// Two rows exist, so even this no-op update must report 2.
			assertEquals(2, s.executeUpdate("update types set v = v"));
			ResultSet rs = s.executeQuery("select * from types order by i");
			assertTrue(rs.next());
			assertEquals(-7, rs.getInt(1));
			assertEquals("abc", rs.getString("v"));
			assertEquals(new BigDecimal("-12.345"), rs.getBigDecimal(3));
			// money reads back with scale 4, and BigDecimal.equals compares scale, so 9.99 must
			// equal 9.9900.
			assertEquals(new BigDecimal("9.9900"), rs.getBigDecimal(4));
			assertTrue(rs.getBoolean(5));
			assertEquals("2024-01-02 10:11:12.123", rs.getTimestamp(6).toString());
			assertEquals("2024-02-29", rs.getDate(7).toString());
			assertEquals("23:59:58", rs.getTime(8).toString());
			// 700 characters, well past 255, so the text column must be read beyond that length.
			assertEquals(text, rs.getString(9));
			assertArrayEquals(new byte[] {1, 2, -1}, rs.getBytes(10));
			assertTrue(rs.next());
			assertNull(rs.getString(2));
			assertNull(rs.getString(9));
			assertFalse(rs.next());

			// execute returns false because the first result is the delete's count of 1.
			// getMoreResults then moves to the count(*) result set. After it, both results are
			// used up, giving false and then -1.
			assertFalse(s.execute("delete from types where i = 8 select count(*) from types"));
			assertEquals(1, s.getUpdateCount());
			assertTrue(s.getMoreResults());
			assertTrue(s.getResultSet().next());
			assertEquals(1, s.getResultSet().getInt(1));
			assertFalse(s.getMoreResults());
			assertEquals(-1, s.getUpdateCount());

			s.execute("print 'careful'");
			// The printed text must arrive as the message of the statement's first warning.
			assertEquals("careful", s.getWarnings().getMessage());
			SQLException e = assertThrows(SQLException.class,
				() -> s.executeQuery("select * from missing"));
			assertTrue(e.getMessage().contains("missing"), e.getMessage());
			assertTrue(e.getErrorCode() > 0);
		}
	}

	@Test
	void wrongPasswordIsRefused() {
		SQLException e = assertThrows(SQLException.class, () -> connect("", "wrong"));
		assertEquals("Login failed.", e.getMessage());
		// 4002 is the error code the server sends for a failed login.
		assertEquals(4002, e.getErrorCode());
	}

	@Test
	void cursorsFetchEveryRowUpToMaxRows() throws Exception {
		try (Connection c = connect(";selectMethod=cursor", "secret")) {
			Statement s = c.createStatement();
			s.execute("create table many (i int)");
			for (int i = 0; i < 40; i++)
				s.executeUpdate("insert into many values (" + i + ")");
			// 40 rows exist, but maxRows 30 must stop the cursor after 30. The loop also checks
			// that they come in order 0 to 29.
			s.setMaxRows(30);
			ResultSet rs = s.executeQuery("select * from many order by i");
			int rows = 0;
			while (rs.next())
				assertEquals(rows++, rs.getInt(1));
			assertEquals(30, rows);
		}
	}
}
