/*
 * Checks escape translation both through a live connection (nativeSQL and executed queries) and
 * directly on SybaseEscapeTranslator. The direct output depends on the server version passed in.
 */
package com.sun.sql.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;

import org.junit.jupiter.api.Test;

import com.sun.sql.jdbc.base.BaseWarnings;

class EscapeTranslatorTest extends SybaseTestBase {
	/**
	 * JUnit's default lifecycle creates a new instance per test method, so each test starts with
	 * no warnings; the assertNull on warnings relies on that.
	 */
	private BaseWarnings warnings = new BaseWarnings();

	private String translate(float version, String sql) throws SQLException {
		return new SybaseEscapeTranslator(version).translate(sql, warnings);
	}

	@Test
	void nativeSqlAndStatementsTranslateEscapes() throws SQLException {
		try (Connection c = connect("", "secret")) {
			assertEquals("select upper(name), charindex('a',name), convert(varchar,id) from t",
				c.nativeSQL("select {fn ucase(name)}, {fn locate('a', name)}, "
					+ "{fn convert(id, SQL_VARCHAR)} from t"));
			assertEquals("execute proc 1, 'x'", c.nativeSQL("{call proc(1, 'x')}"));
			ResultSet rs = c.createStatement().executeQuery(
				"select {d '2024-01-02'}, {fn curdate()}");
			rs.next();
			assertEquals("2024-01-02", rs.getString(1));
			// curdate comes back as yyyy.MM.dd text, which is today's ISO date with '-' replaced
			// by '.'.
			assertEquals(java.time.LocalDate.now().toString().replace('-', '.'), rs.getString(2));
		}
	}

	@Test
	void outerJoinBefore12UsesStarEquals() throws SQLException {
		String oj = "select * from {oj a LEFT OUTER JOIN b ON a.id = b.id}";
		// Below version 12, an outer-join escape becomes a comma join with *= in the where clause.
		// An existing where is extended with and. A nested join puts its own condition first,
		// using =* for a right join. At 12.5 the join text is kept as written.
		assertEquals("select * from a, b where a.id *= b.id and a.x = 1",
			translate(11.9f, oj + " where a.x = 1"));
		assertEquals("select * from a, b where a.id *= b.id", translate(11.9f, oj));
		assertEquals("select * from a, b, c where b.k =* c.k and a.id *= b.id",
			translate(11.9f, "select * from {oj a LEFT OUTER JOIN "
				+ "{oj b RIGHT OUTER JOIN c ON b.k = c.k} ON a.id = b.id}"));
		assertEquals("select * from a LEFT OUTER JOIN b ON a.id = b.id", translate(12.5f, oj));
	}

	@Test
	void fractionBeyondMillisecondsIsCutWithWarning() throws SQLException {
		assertEquals("'2024-01-02 10:11:12.123'", translate(12.5f, "{ts '2024-01-02 10:11:12.123'}"));
		assertNull(warnings.get());
		assertEquals("'2024-01-02 10:11:12.123'", translate(12.5f, "{ts '2024-01-02 10:11:12.123456'}"));
		// 7007 is the warning code expected when digits past milliseconds are dropped. The call
		// with exactly three digits must leave no warning.
		assertEquals(7007, warnings.get().getErrorCode());
	}

	@Test
	void locateFromOtherThanOneFails() {
		SQLException e = assertThrows(SQLException.class,
			() -> translate(12.5f, "select {fn locate('a', name, 2)} from t"));
		// locate with a start position other than one must be refused with error code 7018.
		assertEquals(7018, e.getErrorCode());
	}

	@Test
	void escapesInQuotesAndCommentsStay() throws SQLException {
		// Escapes inside single or double quotes and inside block or line comments stay unchanged.
		// A doubled quote must not end the literal, so only the lcase escape after it is
		// translated.
		String sql = "select '{fn ucase(a)}', \"{d 'x'}\" /* {fn ucase(b)} */ -- {t 'y'}\nfrom t";
		assertEquals(sql, translate(12.5f, sql));
		assertEquals("select 'it''s {fn ucase(a)}', lower(b) from t",
			translate(12.5f, "select 'it''s {fn ucase(a)}', {fn lcase(b)} from t"));
	}
}
