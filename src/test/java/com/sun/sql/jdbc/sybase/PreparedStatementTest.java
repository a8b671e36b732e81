/*
 * Inserts a fully set row and a mostly null row through one prepared statement, then reads both
 * back with a parameterized query. This runs once per prepare method, so the stored-procedure path
 * and the direct path face the same columns and values. Another test expects dates before 1753 to
 * be refused.
 */
package com.sun.sql.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.*;

import org.junit.jupiter.api.Test;

class PreparedStatementTest extends SybaseTestBase {
	static final String COLUMNS = "(i int, l bigint, s varchar(300), n numeric(12,4), f float,"
		+ " b bit, y varbinary(10), d date, t time, ts datetime, o varchar(10))";

	void insertAndReadBack(String method) throws Exception {
		try (Connection c = connect(";prepareMethod=" + method, "secret")) {
			String table = "p_" + method;
			Timestamp timestamp = Timestamp.valueOf("2024-05-06 07:08:09.123");
			c.createStatement().executeUpdate("create table " + table + " " + COLUMNS);
			PreparedStatement p = c.prepareStatement(
				"insert into " + table + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			p.setInt(1, 1);
			// 1L << 40 needs more than 32 bits, so it shows whether bigint values get cut to int.
			p.setLong(2, 1L << 40);
			p.setString(3, "it's");
			p.setBigDecimal(4, new BigDecimal("-123.4500"));
			p.setDouble(5, 2.5);
			p.setBoolean(6, true);
			p.setBytes(7, new byte[] {0, 1, (byte) 200});
			p.setDate(8, Date.valueOf("1999-12-31"));
			p.setTime(9, Time.valueOf("12:34:56"));
			p.setTimestamp(10, timestamp);
			p.setObject(11, "obj");
			assertEquals(1, p.executeUpdate());
			p.setInt(1, 2);
			for (int i = 2; i <= 10; i++)
				p.setNull(i, i == 6 ? Types.BIT : Types.VARCHAR);
			p.setObject(11, null, Types.VARCHAR);
			// The string grows from 4 to 279 characters (29 + 250), past 255. The reused statement
			// must accept the longer value, and the length is checked on read.
			p.setString(3, "a longer string than before: " + "z".repeat(250));
			p.executeUpdate();

			PreparedStatement q = c.prepareStatement(
				"select * from " + table + " where (i > ? or ts = ?) and s <> '?' order by i");
			q.setInt(1, 1);
			q.setTimestamp(2, timestamp);
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(1L << 40, rs.getLong(2));
			assertEquals("it's", rs.getString(3));
			assertEquals(new BigDecimal("-123.4500"), rs.getBigDecimal(4));
			assertEquals(2.5, rs.getDouble(5));
			assertTrue(rs.getBoolean(6));
			assertArrayEquals(new byte[] {0, 1, (byte) 200}, rs.getBytes(7));
			assertEquals(Date.valueOf("1999-12-31"), rs.getDate(8));
			assertEquals(Time.valueOf("12:34:56"), rs.getTime(9));
			assertEquals(timestamp, rs.getTimestamp(10));
			assertEquals("obj", rs.getString(11));
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			assertEquals(279, rs.getString(3).length());
			assertNull(rs.getObject(4));
			assertNull(rs.getString(11));
			assertFalse(rs.next());
		}
	}

	@Test
	void parametersGoThroughAStoredProcedure() throws Exception { insertAndReadBack("storedProcIfParam"); }

	@Test
	void parametersGoDirectly() throws Exception { insertAndReadBack("direct"); }

	@Test
	void datesBefore1753AreRefused() throws Exception {
		try (Connection c = connect("", "secret")) {
			PreparedStatement p = c.prepareStatement("select ?");
			p.setDate(1, Date.valueOf("1700-01-01"));
			// setDate itself succeeds; the refusal, with error 7011, is expected only when the
			// statement runs.
			assertEquals(7011, assertThrows(SQLException.class, p::executeQuery).getErrorCode());
		}
	}
}
