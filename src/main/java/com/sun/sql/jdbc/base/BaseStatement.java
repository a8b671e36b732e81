/*
 * Runs SQL and walks its results: run translates escapes while escape processing is on, hands the
 * text to the implementation connection and keeps the returned list of result sets and update
 * counts. getMoreResults moves through that list one entry at a time, setting either resultSet or
 * updateCount; query and update call run, then skip entries until they reach the kind they return.
 */
package com.sun.sql.jdbc.base;

import java.sql.*;
import java.util.List;

/**
 * The java.sql.Statement: runs SQL, after escape translation, through the implementation
 * connection and hands out its results one by one.
 */
public class BaseStatement implements Statement {
	protected BaseConnection connection;
	protected BaseWarnings warnings = new BaseWarnings();
	private List<Object> results;
	private ResultSet resultSet;
	/**
	 * next indexes the next entry of results; updateCount is -1 whenever getMoreResults lands on a
	 * result set or finds the list used up.
	 */
	private int next, updateCount = -1, maxRows, fetchSize;
	private boolean escapeProcessing = true, closed;

	BaseStatement(BaseConnection connection) { this.connection = connection; }

	void checkOpen() throws SQLException {
		connection.checkOpen();
		if (closed)
			throw connection.exceptions.getException(BaseExceptions.CLOSED);
	}

	boolean run(String sql, Object[] params, int[] types) throws SQLException {
		checkOpen();
		// results is cleared before translating, so a failure in translation or execution leaves
		// no list from an earlier call for getMoreResults to read.
		warnings.clear();
		results = null;
		if (escapeProcessing)
			sql = connection.translate(sql, warnings);
		results = connection.implConnection.execute(sql, params, types, maxRows, warnings);
		next = 0;
		// Loads the first entry, so run returns true when the first result is a result set.
		return getMoreResults();
	}

	ResultSet query(String sql, Object[] params, int[] types) throws SQLException {
		run(sql, params, types);
		// Skips update counts: for results [3, rows] the first entry leaves updateCount 3, one
		// more step gives rows; a list with no result set ends at -1 and throws NO_RESULT_SET.
		while (resultSet == null && updateCount != -1)
			getMoreResults();
		if (resultSet == null)
			throw connection.exceptions.getException(BaseExceptions.NO_RESULT_SET);
		return resultSet;
	}

	int update(String sql, Object[] params, int[] types) throws SQLException {
		run(sql, params, types);
		while (resultSet != null)
			getMoreResults();
		// Skips result sets to the first update count; a list with none, such as [rows], ends at
		// -1 and returns 0.
		return Math.max(updateCount, 0);
	}

	public ResultSet executeQuery(String sql) throws SQLException { return query(sql, null, null); }
	public int executeUpdate(String sql) throws SQLException { return update(sql, null, null); }
	public boolean execute(String sql) throws SQLException { return run(sql, null, null); }
	public ResultSet getResultSet() throws SQLException { return resultSet; }
	public int getUpdateCount() throws SQLException { return updateCount; }

	public boolean getMoreResults() throws SQLException {
		resultSet = null;
		updateCount = -1;
		// An entry that is not a ResultSet is cast to Integer, matching the list of row sets and
		// update counts that execute returns.
		if (results != null && next < results.size()) {
			Object r = results.get(next++);
			if (r instanceof ResultSet)
				resultSet = (ResultSet) r;
			else
				updateCount = (Integer) r;
		}
		return resultSet != null;
	}

	/**
	 * current is ignored and earlier result sets are not closed.
	 */
	public boolean getMoreResults(int current) throws SQLException { return getMoreResults(); }
	public SQLWarning getWarnings() throws SQLException { return warnings.get(); }
	public void clearWarnings() throws SQLException { warnings.clear(); }

	/**
	 * Marks only this statement closed and drops its results; the connection stays open, and a
	 * second close changes nothing more.
	 */
	public void close() throws SQLException {
		closed = true;
		results = null;
		resultSet = null;
	}

	public boolean isClosed() throws SQLException { return closed; }
	public Connection getConnection() throws SQLException { return connection; }
	public void setMaxRows(int max) throws SQLException { maxRows = max; }
	public int getMaxRows() throws SQLException { return maxRows; }
	public void setEscapeProcessing(boolean on) throws SQLException { escapeProcessing = on; }
	/**
	 * fetchSize is only stored and read back; unlike maxRows it is not passed to execute.
	 */
	public void setFetchSize(int rows) throws SQLException { fetchSize = rows; }
	public int getFetchSize() throws SQLException { return fetchSize; }
	public int getMaxFieldSize() throws SQLException { return 0; }
	public void setMaxFieldSize(int max) throws SQLException { checkOpen(); }
	public int getQueryTimeout() throws SQLException { return 0; }
	public void setQueryTimeout(int seconds) throws SQLException { checkOpen(); }
	public void cancel() throws SQLException { throw connection.notSupported(); }
	public void setCursorName(String name) throws SQLException { throw connection.notSupported(); }
	public void setFetchDirection(int direction) throws SQLException { checkOpen(); }
	public int getFetchDirection() throws SQLException { return ResultSet.FETCH_FORWARD; }
	public int getResultSetConcurrency() throws SQLException { return ResultSet.CONCUR_READ_ONLY; }
	public int getResultSetType() throws SQLException { return ResultSet.TYPE_FORWARD_ONLY; }
	public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public void addBatch(String sql) throws SQLException { throw connection.notSupported(); }
	public void clearBatch() throws SQLException { throw connection.notSupported(); }
	public int[] executeBatch() throws SQLException { throw connection.notSupported(); }
	public ResultSet getGeneratedKeys() throws SQLException { throw connection.notSupported(); }
	public int executeUpdate(String sql, int keys) throws SQLException { return executeUpdate(sql); }
	public int executeUpdate(String sql, int[] keys) throws SQLException { return executeUpdate(sql); }
	public int executeUpdate(String sql, String[] keys) throws SQLException { return executeUpdate(sql); }
	public boolean execute(String sql, int keys) throws SQLException { return execute(sql); }
	public boolean execute(String sql, int[] keys) throws SQLException { return execute(sql); }
	public boolean execute(String sql, String[] keys) throws SQLException { return execute(sql); }
	public void setPoolable(boolean poolable) throws SQLException { checkOpen(); }
	public boolean isPoolable() throws SQLException { return false; }
	public void closeOnCompletion() throws SQLException { checkOpen(); }
	public boolean isCloseOnCompletion() throws SQLException { return false; }

	public <T> T unwrap(Class<T> iface) throws SQLException { return connection.unwrap(this, iface); }

	/**
	 * Checks only this object's own type, without delegating to the connection as unwrap does.
	 */
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
