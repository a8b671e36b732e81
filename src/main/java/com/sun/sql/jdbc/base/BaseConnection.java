/*
 * Wraps a server connection that a subclass supplies, together with its escape translator and its
 * metadata source, behind java.sql.Connection. The driver must call open first: it stores the
 * properties, creates and opens the implementation connection, and only then builds the
 * translator. Statements are created over this object. Transaction and catalog settings go to the
 * server as SQL text through run, and run checks the closed flag before each send. The metadata
 * object is built on first request and kept after that. Calls this connection does not implement
 * throw NOT_SUPPORTED.
 */
package com.sun.sql.jdbc.base;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The java.sql.Connection; the subclass makes the implementation connection that talks to the
 * server, the escape translator and the metadata.
 */
public abstract class BaseConnection implements Connection {
	/**
	 * Set by open. createImplDatabaseMetaData receives it, and BaseDatabaseMetaData reads the user
	 * name from it.
	 */
	protected BaseConnectionProperties properties;
	protected BaseImplConnection implConnection;
	/**
	 * All SQLExceptions this connection raises come from here, including CLOSED and NOT_SUPPORTED.
	 * BaseDatabaseMetaData also reaches it through unwrap.
	 */
	public BaseExceptions exceptions = new BaseExceptions();
	/**
	 * Warnings from SQL the connection itself runs and from nativeSQL collect here until
	 * clearWarnings.
	 */
	protected BaseWarnings warnings = new BaseWarnings();
	private BaseDriver driver;
	private String url;
	private BaseEscapeTranslator escapeTranslator;
	private BaseDatabaseMetaData metaData;
	private boolean autoCommit = true, closed;
	/**
	 * Holds only the level last sent by setTransactionIsolation. It starts at READ_COMMITTED
	 * without asking the server.
	 */
	private int isolation = TRANSACTION_READ_COMMITTED;

	protected abstract void getImplPropertyInfo(BaseDriverPropertyInfos infos);

	protected abstract BaseImplConnection createImplConnection(BaseConnectionProperties p) throws SQLException;

	public abstract BaseImplDatabaseMetaData createImplDatabaseMetaData( BaseConnectionProperties p) throws SQLException;

	public abstract BaseEscapeTranslator createEscapeTranslator() throws SQLException;

	/**
	 * The order matters, because the translator is created only after the server connection
	 * opened. If open on the implementation connection throws, the exception leaves connect and no
	 * connection is returned.
	 */
	void open(BaseDriver driver, String url, BaseConnectionProperties p) throws SQLException {
		this.driver = driver;
		this.url = url;
		properties = p;
		implConnection = createImplConnection(p);
		implConnection.open(p);
		escapeTranslator = createEscapeTranslator();
	}

	public BaseImplConnection getImplConnection() { return implConnection; }
	public String getURL() { return url; }
	public BaseDriver getDriver() { return driver; }

	/**
	 * Every entry point that reaches the server or makes a statement passes through this check, so
	 * after close they fail with CLOSED.
	 */
	void checkOpen() throws SQLException {
		if (closed)
			throw exceptions.getException(BaseExceptions.CLOSED);
	}

	String translate(String sql, BaseWarnings w) throws SQLException { checkOpen(); return escapeTranslator.translate(sql, w); }
	/**
	 * Every piece of SQL the connection issues for itself goes through this method, so it shares
	 * the closed check and the connection's warning list.
	 */
	private void run(String sql) throws SQLException { checkOpen(); implConnection.execute(sql, null, null, 0, warnings); }
	SQLException notSupported() { return exceptions.getException(BaseExceptions.NOT_SUPPORTED); }
	public Statement createStatement() throws SQLException { checkOpen(); return new BaseStatement(this); }
	/**
	 * Type, concurrency and holdability are ignored; the result is the same plain statement.
	 */
	public Statement createStatement(int type, int concurrency) throws SQLException { return createStatement(); }
	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return createStatement(); }

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		checkOpen();
		return new BasePreparedStatement(this, sql);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException {
		return prepareStatement(sql);
	}

	/**
	 * The generated-key arguments of these three overloads are ignored.
	 */
	public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { return prepareStatement(sql); }
	public PreparedStatement prepareStatement(String sql, int[] keys) throws SQLException { return prepareStatement(sql); }
	public PreparedStatement prepareStatement(String sql, String[] keys) throws SQLException { return prepareStatement(sql); }
	public CallableStatement prepareCall(String sql) throws SQLException { throw notSupported(); }
	public CallableStatement prepareCall(String sql, int t, int c) throws SQLException { throw notSupported(); }
	public CallableStatement prepareCall(String sql, int t, int c, int h) throws SQLException { throw notSupported(); }
	public String nativeSQL(String sql) throws SQLException { return translate(sql, warnings); }

	/**
	 * Sends only on a change: going from true to false sends "set chained on", and a repeated call
	 * sends nothing. If run throws, the flag keeps its old value because the assignment below is
	 * never reached.
	 */
	public void setAutoCommit(boolean on) throws SQLException {
		if (on != autoCommit)
			run(on ? "set chained off" : "set chained on");
		autoCommit = on;
	}

	public boolean getAutoCommit() throws SQLException { return autoCommit; }
	/**
	 * Sent whatever autoCommit is.
	 */
	public void commit() throws SQLException { run("commit tran"); }
	public void rollback() throws SQLException { run("rollback tran"); }

	/**
	 * The flag is set before the server connection closes. A failing close still leaves this
	 * object closed, and a second call does nothing.
	 */
	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			implConnection.close();
		}
	}

	public boolean isClosed() throws SQLException { return closed; }

	/**
	 * setup must run on the implementation before it is wrapped, because the BaseDatabaseMetaData
	 * constructor at once asks it to load its server values. The wrapper is cached, so later calls
	 * reuse it.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		if (metaData == null) {
			BaseImplDatabaseMetaData impl = createImplDatabaseMetaData(properties);
			impl.setup(this);
			metaData = new BaseDatabaseMetaData(this, impl);
		}
		return metaData;
	}

	/**
	 * Only checks that the connection is open; the mode is never stored, so isReadOnly always
	 * answers false.
	 */
	public void setReadOnly(boolean readOnly) throws SQLException { checkOpen(); }
	public boolean isReadOnly() throws SQLException { return false; }
	/**
	 * The name is appended to "use " exactly as given. getCatalog reads the implementation
	 * connection's field rather than this value.
	 */
	public void setCatalog(String catalog) throws SQLException { run("use " + catalog); }
	public String getCatalog() throws SQLException { return implConnection.catalog; }

	public void setTransactionIsolation(int level) throws SQLException {
		// JDBC's levels 1, 2, 4 and 8 are the server's 0 to 3.
		run("set transaction isolation level " + Integer.numberOfTrailingZeros(level));
		// For example, SERIALIZABLE (8) has three trailing zeros and sends "... level 3". The
		// level is stored only after run succeeds.
		isolation = level;
	}

	public int getTransactionIsolation() throws SQLException { return isolation; }
	public SQLWarning getWarnings() throws SQLException { return warnings.get(); }
	public void clearWarnings() throws SQLException { warnings.clear(); }
	public Map<String, Class<?>> getTypeMap() throws SQLException { throw notSupported(); }
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	/**
	 * Holdability is not stored: setting it only checks that the connection is open, and reading
	 * it always gives HOLD_CURSORS_OVER_COMMIT.
	 */
	public void setHoldability(int holdability) throws SQLException { checkOpen(); }
	public int getHoldability() throws SQLException { return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public Savepoint setSavepoint() throws SQLException { throw notSupported(); }
	public Savepoint setSavepoint(String name) throws SQLException { throw notSupported(); }
	public void rollback(Savepoint savepoint) throws SQLException { throw notSupported(); }
	public void releaseSavepoint(Savepoint savepoint) throws SQLException { throw notSupported(); }
	public Clob createClob() throws SQLException { throw notSupported(); }
	public Blob createBlob() throws SQLException { throw notSupported(); }
	public NClob createNClob() throws SQLException { throw notSupported(); }
	public SQLXML createSQLXML() throws SQLException { throw notSupported(); }
	public Array createArrayOf(String type, Object[] elements) throws SQLException { throw notSupported(); }
	public Struct createStruct(String type, Object[] attributes) throws SQLException { throw notSupported(); }
	/**
	 * The timeout is not used; the answer is only the closed flag.
	 */
	public boolean isValid(int timeout) throws SQLException { return !closed; }
	public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public void setClientInfo(Properties p) throws SQLClientInfoException { throw new SQLClientInfoException(); }
	public String getClientInfo(String name) throws SQLException { return null; }
	public Properties getClientInfo() throws SQLException { return new Properties(); }
	public void setSchema(String schema) throws SQLException { checkOpen(); }
	public String getSchema() throws SQLException { return null; }
	/**
	 * The executor is not used; the connection closes at once on the caller's thread.
	 */
	public void abort(Executor executor) throws SQLException { close(); }
	public void setNetworkTimeout(Executor e, int ms) throws SQLException { throw notSupported(); }
	public int getNetworkTimeout() throws SQLException { throw notSupported(); }

	public <T> T unwrap(Class<T> iface) throws SQLException { return unwrap(this, iface); }

	<T> T unwrap(Object o, Class<T> iface) throws SQLException {
		if (iface.isInstance(o))
			return iface.cast(o);
		throw notSupported();
	}

	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
