/*
 * Rewrites the SQL once in the constructor, then keeps parameter n in slot n-1 of three parallel
 * arrays: value, java.sql.Types code and whether it was set. Every execute path first calls
 * parameters, which refuses to run while a slot is unset, then passes the rewritten SQL, values
 * and types to BaseStatement's query, update or run. Stream, LOB, array, ref, URL, row id, XML,
 * batch and parameter metadata calls throw not-supported.
 */
package com.sun.sql.jdbc.base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The java.sql.PreparedStatement. Each ? marker outside quoted text becomes @p1, @p2, ...
 * before the escapes are translated; the values go to the server as parameters of those names.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement {
	private String sql;
	private Object[] values;
	private int[] types;
	/**
	 * Tracks which markers have a value; clearParameters resets only these flags, so old values
	 * stay in values but cannot be executed until set again.
	 */
	private boolean[] set;

	BasePreparedStatement(BaseConnection connection, String sql) {
		super(connection);
		// Quoted runs match as a whole and are copied unchanged, so only a ? outside quotes is
		// replaced: "a = ? and b = '?' and c = ?" becomes "a = @p1 and b = '?' and c = @p2" with
		// count 2.
		Matcher m = Pattern.compile("'[^']*'|\"[^\"]*\"|\\?").matcher(sql);
		StringBuffer b = new StringBuffer();
		int count = 0;
		while (m.find())
			if (m.group().equals("?"))
				m.appendReplacement(b, "@p" + ++count);
		this.sql = m.appendTail(b).toString();
		// Sized by the marker count; with no markers the arrays are empty and parameters returns
		// an empty array, not null.
		values = new Object[count];
		types = new int[count];
		set = new boolean[count];
	}

	private Object[] parameters() throws SQLException {
		for (boolean s : set)
			if (!s)
				throw connection.exceptions.getException(BaseExceptions.PARAMETER_NOT_SET);
		return values;
	}

	/**
	 * index runs from 1 to the marker count and any other index throws
	 * ArrayIndexOutOfBoundsException, but a closed statement or connection is reported first by
	 * checkOpen.
	 */
	private void put(int index, Object value, int type) throws SQLException {
		checkOpen();
		values[index - 1] = value;
		types[index - 1] = type;
		set[index - 1] = true;
	}

	/**
	 * parameters() is evaluated as an argument before query starts, so an unset parameter is
	 * reported before checkOpen or any server call.
	 */
	public ResultSet executeQuery() throws SQLException { return query(sql, parameters(), types); }
	public int executeUpdate() throws SQLException { return update(sql, parameters(), types); }
	public boolean execute() throws SQLException { return run(sql, parameters(), types); }
	public void clearParameters() throws SQLException { java.util.Arrays.fill(set, false); }
	public void setNull(int i, int sqlType) throws SQLException { put(i, null, sqlType); }
	public void setNull(int i, int sqlType, String typeName) throws SQLException { setNull(i, sqlType); }
	/**
	 * A boolean goes as BIT; below, byte and short widen to INTEGER and float to DOUBLE, so int,
	 * long, double and BigDecimal are the numeric types kept distinct.
	 */
	public void setBoolean(int i, boolean x) throws SQLException { put(i, Boolean.valueOf(x), Types.BIT); }
	public void setByte(int i, byte x) throws SQLException { setInt(i, x); }
	public void setShort(int i, short x) throws SQLException { setInt(i, x); }
	public void setInt(int i, int x) throws SQLException { put(i, Integer.valueOf(x), Types.INTEGER); }
	public void setLong(int i, long x) throws SQLException { put(i, Long.valueOf(x), Types.BIGINT); }
	public void setFloat(int i, float x) throws SQLException { setDouble(i, x); }
	public void setDouble(int i, double x) throws SQLException { put(i, Double.valueOf(x), Types.DOUBLE); }
	public void setBigDecimal(int i, BigDecimal x) throws SQLException { put(i, x, Types.DECIMAL); }
	public void setString(int i, String x) throws SQLException { put(i, x, Types.VARCHAR); }
	public void setNString(int i, String x) throws SQLException { setString(i, x); }
	public void setBytes(int i, byte[] x) throws SQLException { put(i, x, Types.VARBINARY); }
	public void setDate(int i, Date x) throws SQLException { put(i, x, Types.DATE); }
	public void setTime(int i, Time x) throws SQLException { put(i, x, Types.TIME); }
	public void setTimestamp(int i, Timestamp x) throws SQLException { put(i, x, Types.TIMESTAMP); }
	/**
	 * The Calendar in these overloads and the typeName in setNull are ignored; values are stored
	 * as given.
	 */
	public void setDate(int i, Date x, Calendar cal) throws SQLException { setDate(i, x); }
	public void setTime(int i, Time x, Calendar cal) throws SQLException { setTime(i, x); }
	public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { setTimestamp(i, x); }

	/**
	 * Byte and Short become INTEGER and Float becomes DOUBLE as with the typed setters; every
	 * other object, null, an Integer or a Date included, is stored unchanged with type VARCHAR.
	 */
	public void setObject(int i, Object x) throws SQLException {
		if (x instanceof Byte || x instanceof Short)
			setInt(i, ((Number) x).intValue());
		else if (x instanceof Float)
			setDouble(i, (Float) x);
		else
			put(i, x, Types.VARCHAR);
	}

	/**
	 * type is used only for null, so setObject(1, null, Types.DATE) records DATE; a non-null value
	 * goes through setObject above, which ignores type.
	 */
	public void setObject(int i, Object x, int type) throws SQLException {
		if (x == null)
			setNull(i, type);
		else
			setObject(i, x);
	}

	/**
	 * scale is ignored as well.
	 */
	public void setObject(int i, Object x, int type, int scale) throws SQLException { setObject(i, x, type); }
	/**
	 * Returns null, since no column description is kept here; callers must handle a null result.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return null; }
	public ParameterMetaData getParameterMetaData() throws SQLException { throw connection.notSupported(); }
	public void addBatch() throws SQLException { throw connection.notSupported(); }
	public void setAsciiStream(int i, InputStream x, int n) throws SQLException { throw connection.notSupported(); }
	public void setAsciiStream(int i, InputStream x, long n) throws SQLException { throw connection.notSupported(); }
	public void setAsciiStream(int i, InputStream x) throws SQLException { throw connection.notSupported(); }
	public void setUnicodeStream(int i, InputStream x, int n) throws SQLException { throw connection.notSupported(); }
	public void setBinaryStream(int i, InputStream x, int n) throws SQLException { throw connection.notSupported(); }
	public void setBinaryStream(int i, InputStream x, long n) throws SQLException { throw connection.notSupported(); }
	public void setBinaryStream(int i, InputStream x) throws SQLException { throw connection.notSupported(); }
	public void setCharacterStream(int i, Reader x, int n) throws SQLException { throw connection.notSupported(); }
	public void setCharacterStream(int i, Reader x, long n) throws SQLException { throw connection.notSupported(); }
	public void setCharacterStream(int i, Reader x) throws SQLException { throw connection.notSupported(); }
	public void setNCharacterStream(int i, Reader x, long n) throws SQLException { throw connection.notSupported(); }
	public void setNCharacterStream(int i, Reader x) throws SQLException { throw connection.notSupported(); }
	public void setRef(int i, Ref x) throws SQLException { throw connection.notSupported(); }
	public void setBlob(int i, Blob x) throws SQLException { throw connection.notSupported(); }
	public void setBlob(int i, InputStream x, long n) throws SQLException { throw connection.notSupported(); }
	public void setBlob(int i, InputStream x) throws SQLException { throw connection.notSupported(); }
	public void setClob(int i, Clob x) throws SQLException { throw connection.notSupported(); }
	public void setClob(int i, Reader x, long n) throws SQLException { throw connection.notSupported(); }
	public void setClob(int i, Reader x) throws SQLException { throw connection.notSupported(); }
	public void setNClob(int i, NClob x) throws SQLException { throw connection.notSupported(); }
	public void setNClob(int i, Reader x, long n) throws SQLException { throw connection.notSupported(); }
	public void setNClob(int i, Reader x) throws SQLException { throw connection.notSupported(); }
	public void setArray(int i, Array x) throws SQLException { throw connection.notSupported(); }
	public void setURL(int i, URL x) throws SQLException { throw connection.notSupported(); }
	public void setRowId(int i, RowId x) throws SQLException { throw connection.notSupported(); }
	public void setSQLXML(int i, SQLXML x) throws SQLException { throw connection.notSupported(); }
}
