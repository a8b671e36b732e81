package com.sun.sql.jdbc.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits SQL text into words, quoted text, comments, runs of white space or of
 * <>=!, and single other characters; the tokens laid end to end give the text back.
 */
public class BaseSQLScanner {
	private Matcher matcher;
	private int pos;

	public void setup(String sql, char literalQuote, char identifierQuote) {
		String l = "\\x{" + Integer.toHexString(literalQuote) + "}";
		String i = "\\x{" + Integer.toHexString(identifierQuote) + "}";
		// a doubled quote stays inside the quoted text; an unclosed one runs to the end
		matcher = Pattern.compile(String.format("(?sU)[\\w@#$.]+|(%1$s[^%1$s]*%1$s?)+"
			+ "|(%2$s[^%2$s]*%2$s?)+|--[^\n]*|/\\*.*?(\\*/|\\z)|\\s+|[<>=!]+|.", l, i)).matcher(sql);
		pos = 0;
	}

	public BaseSQLToken getNextToken() {
		if (!matcher.find(pos))
			return new BaseSQLToken(BaseSQLToken.END, "");
		pos = matcher.end();
		return new BaseSQLToken(BaseSQLToken.OTHER, matcher.group());
	}
}
