/*
 * Rewrites JDBC escapes. scan copies tokens and recurses at each opening brace. escape then picks
 * the subclass hook for fn, t, d, ts, call or oj by the body's leading keyword, and any other body
 * comes back with its braces. An oj body is flattened into a table list, and its ON conditions
 * wait in the conditions field until scan reaches the clause where they belong.
 */
package com.sun.sql.jdbc.base;

import java.sql.SQLException;
import java.util.List;

/**
 * Finds the JDBC escapes in SQL text, outside quoted text and comments, the
 * inner ones first, and hands each one to the translate methods.
 */
public abstract class BaseEscapeTranslator {
	/** Escape types; {t}, {d} and {ts} are 8193 to 8195. */
	public static final int TIME = 8193;
	public static final int OUTER_JOIN = 8208;
	public static final int CALL = 8209;
	public static final int CALL_RETURN = 8210;
	/** Join kinds: 1035 LEFT, 1036 RIGHT and 1037 FULL OUTER JOIN. */
	public static final int LEFT_OUTER_JOIN = 1035;
	private static final List<String> JOINS = List.of("LEFT", "RIGHT", "FULL");
	/** getTranslationNeeded for the default translation; 1 for the subclass's own. */
	public static final int DEFAULT = 2;

	protected BaseExceptions exceptions = new BaseExceptions();
	protected BaseWarnings warnings;

	private String conditions;
	private BaseSQLScanner scanner = new BaseSQLScanner();
	/**
	 * Last token read by any level of scan; after a nested scan returns, its type tells whether
	 * the body ended at a closing brace or at the end of the text.
	 */
	private BaseSQLToken token;

	/**
	 * Synchronized because the scanner, token and conditions fields serve the whole pass; text
	 * with no opening brace is returned without scanning.
	 */
	public synchronized String translate(String sql, BaseWarnings warnings) throws SQLException {
		this.warnings = warnings;
		conditions = "";
		scanner.setup(sql, '\'', '"');
		return sql.indexOf('{') < 0 ? sql : scan(true);
	}

	private String scan(boolean top) throws SQLException {
		StringBuffer out = new StringBuffer();
		int depth = 0, joinDepth = 0, joinAt = -1;
		for (;;) {
			token = scanner.getNextToken();
			String v = token.value;
			boolean end = token.type == BaseSQLToken.END;
			String word = " " + v.toLowerCase() + " ";
			// outer join conditions go into the statement's WHERE, else right after the join
			if (joinAt >= 0 && depth == joinDepth
				&& (end || " ) where group having order union ".contains(word))) {
				// Example: "select * from {oj a LEFT OUTER JOIN b ON a.x=b.x} where y=1" becomes
				// "select * from a, b where C and y=1", C being a.x=b.x after
				// insertOuterJoinOperator; with no WHERE, " where C" is inserted at joinAt, right
				// after "a, b".
				if (word.equals(" where "))
					v = v + " " + conditions + " and";
				else
					out.insert(joinAt, " where " + conditions);
				joinAt = -1;
				conditions = "";
			}
			if (end || !top && v.equals("}"))
				return out.toString();
			if (v.equals("{")) {
				String body = scan(false);
				// An unclosed brace is copied back as "{" plus its body, untranslated; a closed
				// one goes through escape.
				out.append(token.type == BaseSQLToken.END ? "{" + body : escape(body));
				if (top && !conditions.isEmpty()) {
					joinAt = out.length();
					joinDepth = depth;
				}
				continue;
			}
			depth += v.equals("(") ? 1 : v.equals(")") ? -1 : 0;
			out.append(v);
		}
	}

	private String escape(String body) throws SQLException {
		String text = body.trim();
		String key = text.replaceAll("(?s)^([A-Za-z]*).*", "$1").toLowerCase();
		String rest = text.substring(key.length()).trim();
		// t, d and ts give 0, 1 and 2, so their types are 8193, 8194 and 8195; any other key gives
		// -1.
		int type = List.of("t", "d", "ts").indexOf(key);
		if (key.equals("fn"))
			return translateFunctionEscape(new BaseFunctionEscape(rest));
		if (type >= 0)
			return translateTimestampEscape(new BaseTimestampEscape(TIME + type, rest));
		if (key.equals("call"))
			return translateCallEscape(new BaseCallEscape(CALL, rest));
		// The key holds no letters before ? or @p, so "{? = call p}" lands here, and so does a
		// prepared statement's "{@p1 = call p}"; the text after call names the procedure.
		if (text.matches("(?is)(\\?|@p\\d+)\\s*=\\s*call\\s.*"))
			return translateCallEscape(new BaseCallEscape(CALL_RETURN,
				text.substring(text.toLowerCase().indexOf("call") + 4)));
		if (!key.equals("oj"))
			return "{" + body + "}";
		if (getTranslationNeeded(OUTER_JOIN) != DEFAULT)
			return rest;
		// "A LEFT OUTER JOIN B ON cond" becomes "A, B"; cond waits for the WHERE clause
		BaseSQLScanner joins = new BaseSQLScanner();
		joins.setup(rest, '\'', '"');
		String tables = "";
		String cond = null;
		int kind = 0;
		for (;;) {
			BaseSQLToken t = joins.getNextToken();
			String w = t.value.toUpperCase();
			if (t.type == BaseSQLToken.END || JOINS.contains(w) || w.equals("ON")) {
				if (cond != null) {
					StringBuffer c = new StringBuffer(cond.trim());
					insertOuterJoinOperator(c, kind);
					conditions += (conditions.isEmpty() ? "" : " and ") + c;
				}
				cond = w.equals("ON") ? "" : null;
				if (t.type == BaseSQLToken.END)
					return tables.trim().replaceAll("\\s*,\\s*", ", ");
				if (JOINS.contains(w)) {
					kind = LEFT_OUTER_JOIN + JOINS.indexOf(w);
					tables += ",";
				}
			} else if (cond != null)
				cond += t.value;
			else if (!w.equals("OUTER") && !w.equals("JOIN"))
				tables += t.value;
		}
	}

	/**
	 * Consulted only with OUTER_JOIN; any answer other than DEFAULT keeps the join syntax and
	 * returns the oj body without its braces and keyword.
	 */
	public abstract int getTranslationNeeded(int escapeType);

	public abstract String translateCallEscape(BaseCallEscape e) throws SQLException;

	public abstract String translateFunctionEscape(BaseFunctionEscape e) throws SQLException;
	public abstract String translateTimestampEscape(BaseTimestampEscape e) throws SQLException;

	public abstract void insertOuterJoinOperator(StringBuffer sql, int joinKind);
}
