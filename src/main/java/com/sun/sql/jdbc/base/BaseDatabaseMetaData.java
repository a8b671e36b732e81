/*
 * Before any call, the constructor has the implementation load the values only the server knows.
 * Simple properties go through b, i or s into v, which uses reflection to read the implementation
 * field named after the public method that called. Catalog calls build a filter of numbered
 * restrictions and hand it to query, which runs the implementation's SQL on a statement of the
 * connection. Query then keeps the rows the filter accepts and relabels the columns. Type info and
 * table types are assembled from the implementation's lists, and several calls return empty result
 * sets that carry only column names.
 */
package com.sun.sql.jdbc.base;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The java.sql.DatabaseMetaData over a BaseImplDatabaseMetaData: values come from its fields, a
 * null one reading as false, 0 or null, and the catalog calls run the SQL that getResultSetSQL
 * builds and give the columns JDBC's names.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
	/**
	 * A value code for initializeNonResultSetMetaData, numbered separately from the function
	 * numbers that follow.
	 */
	private static final int PRODUCT_NAME = 8;
	/**
	 * Function numbers, passed to getResultSetSQL and used as indexes into NAMES; no method here
	 * uses 3 or 4.
	 */
	private static final int TABLES = 1, COLUMNS = 2, PROCEDURES = 5, PROCEDURE_COLUMNS = 6,
		BEST_ROW = 7, CATALOGS = 8, COLUMN_PRIVILEGES = 9, CROSS_REFERENCE = 10,
		EXPORTED_KEYS = 11, IMPORTED_KEYS = 12, INDEX_INFO = 13, PRIMARY_KEYS = 14, SCHEMAS = 15,
		TABLE_PRIVILEGES = 16, UDTS = 17, VERSION_COLUMNS = 18;
	/** The first of the restriction numbers a call's catalog, schema and table take. */
	private static final int CATALOG = 1, FOREIGN_CATALOG = 5, QUALIFIER = 9, SCOPE = 1;
	/**
	 * Name fragments shared by the NAMES entries; T, P, S and U end in a comma so that more names
	 * can follow. For example, T + "COLUMN_NAME,KEY_SEQ,PK_NAME" yields six column names.
	 */
	private static final String T = "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,", P =
		"PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,", R = "SCOPE,COLUMN_NAME,DATA_TYPE,"
		+ "TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN", K = "PKTABLE_CAT,"
		+ "PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,"
		+ "FKCOLUMN_NAME,KEY_SEQ,UPDATE_RULE,DELETE_RULE,FK_NAME,PK_NAME,DEFERRABILITY", G =
		"GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE", S = "SQL_DATA_TYPE,SQL_DATETIME_SUB,",
		U = "TYPE_CAT,TYPE_SCHEM,TYPE_NAME,", F = "FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME";
	/**
	 * The JDBC column names for each function number, applied by position. BEST_ROW and
	 * VERSION_COLUMNS share R, and the three key functions share K.
	 */
	private static final String[] NAMES = {null,
		T + "TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION",
		T + "COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,NUM_PREC_RADIX,"
		+ "NULLABLE,REMARKS,COLUMN_DEF," + S + "CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,"
		+ "SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN",
		null, null,
		P + "NUM_INPUT_PARAMS,NUM_OUTPUT_PARAMS,NUM_RESULT_SETS,REMARKS,PROCEDURE_TYPE,SPECIFIC_NAME",
		P + "COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,"
		+ "REMARKS,COLUMN_DEF," + S + "CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME",
		R, "TABLE_CAT", T + "COLUMN_NAME," + G, K, K, K,
		T + "NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,"
		+ "CARDINALITY,PAGES,FILTER_CONDITION",
		T + "COLUMN_NAME,KEY_SEQ,PK_NAME", "TABLE_SCHEM,TABLE_CATALOG", T + G,
		U + "CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE", R};
	/**
	 * Supplies statements for query as well as the URL, driver and user properties.
	 */
	private BaseConnection connection;
	/**
	 * Source of both the catalog SQL and the fields that v reads.
	 */
	private BaseImplDatabaseMetaData impl;

	/**
	 * setup leaves null the values that only the server gives; one call fills them: 8, for the
	 * product name, brings the rest with it.
	 */
	public BaseDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData impl) throws SQLException {
		this.connection = connection;
		this.impl = impl;
		impl.initializeNonResultSetMetaData(PRODUCT_NAME);
	}
	/**
	 * The impl field named as the public method that asks, less "get", plus the suffix: getMaxRowSize
	 * reads maxRowSize, ownUpdatesAreVisible(TYPE_FORWARD_ONLY) ownUpdatesAreVisibleForwardOnly.
	 * A value without a field reads as null.
	 */
	private Object v(String suffix) {
		// Frame 0 is v and frame 1 is the b, i or s helper, so skip(2) lands on the public method.
		// v must therefore be reached through exactly one helper, or it would read the wrong
		// method's name.
		String n = StackWalker.getInstance().walk(f -> f.skip(2).findFirst()).get().getMethodName()
			.replaceFirst("^get", "") + suffix;
		try {
			// The first letter is lowered unless the second is upper case: getMaxRowSize reads
			// maxRowSize, but getSQLKeywords keeps SQLKeywords. getDeclaredField looks only at
			// fields declared on BaseImplDatabaseMetaData itself, and a missing or unreadable
			// field gives null.
			return (BaseImplDatabaseMetaData.class.getDeclaredField(Character.isUpperCase(n.charAt(1)) ? n
				: Character.toLowerCase(n.charAt(0)) + n.substring(1)).get(impl));
		} catch (ReflectiveOperationException e) {
			return (null);
		}
	}
	/**
	 * Only Boolean.TRUE counts, so a null or absent field reads as false.
	 */
	private boolean b() { return Boolean.TRUE.equals(v("")); }
	private boolean b(String suffix) { return Boolean.TRUE.equals(v(suffix)); }
	/**
	 * A null field reads as 0; any other value must be an Integer.
	 */
	private int i() { Object o = v(""); return o == null ? 0 : ((Integer) o).intValue(); }
	private String s() { return (String) v(""); }
	/**
	 * Any other type adds no suffix, so the field named by the method alone is read, and false
	 * results if there is none.
	 */
	private static String t(int type) {
		return (type == ResultSet.TYPE_FORWARD_ONLY ? "ForwardOnly" : type == ResultSet.TYPE_SCROLL_INSENSITIVE
			? "ScrollInsensitive" : type == ResultSet.TYPE_SCROLL_SENSITIVE ? "ScrollSensitive" : "");
	}
	/**
	 * With no metadata, it builds one with a column per name, typed from types in order and
	 * VARCHAR past its end, so empty() gives all VARCHAR. With given metadata the types stay as
	 * they are, and only the first min(names, columns) columns are renamed.
	 */
	private static RowSetMetaDataImpl name(RowSetMetaDataImpl md, String names, int... types) throws SQLException {
		String[] n = names.split(",");
		if (md == null) {
			md = new RowSetMetaDataImpl();
			md.setColumnCount(n.length);
			for (int i = 1; i <= n.length; i++) {
				md.setColumnType(i, i <= types.length ? types[i - 1] : Types.VARCHAR);
			}
		}
		for (int i = 1; i <= n.length && i <= md.getColumnCount(); i++) {
			md.setColumnName(i, n[i - 1]);
			md.setColumnLabel(i, n[i - 1]);
		}
		return (md);
	}
	/**
	 * Only the column names are set; the result set has no rows.
	 */
	private static ResultSet empty(String names) throws SQLException { return BaseImplConnection.createRowSet(name(null, names), new ArrayList<Object[]>()); }
	/**
	 * Value i becomes restriction first + i, and null values set nothing. getCrossReference, for
	 * example, fills 1 to 3 and 5 to 7, skipping the null in position 4.
	 */
	private static BaseResultSetFilterDescriptor filter(int first, Object... values) {
		BaseResultSetFilterDescriptor filter = new BaseResultSetFilterDescriptor();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				filter.setRestriction(first + i, values[i]);
			}
		}
		return (filter);
	}
	/**
	 * Runs the function's SQL and keeps the rows that match what the filter still holds, under
	 * JDBC's column names. getSchemas' owners come in column 2 and go to column 1.
	 */
	private ResultSet query(int function, BaseResultSetFilterDescriptor filter) throws SQLException {
		// A new, empty sort descriptor is passed on each call.
		String sql = impl.getResultSetSQL(function, filter, new BaseResultSetSortDescriptor());
		List<Object[]> rows = new ArrayList<Object[]>();
		RowSetMetaDataImpl md;
		// The rows are copied into the list inside the try, so the statement can close before the
		// row set is built.
		try (Statement st = connection.createStatement()) {
			ResultSet rs = st.executeQuery(sql);
			// The statement's result sets must report RowSetMetaDataImpl, because name renames
			// this object in place.
			md = (RowSetMetaDataImpl) rs.getMetaData();
			while (rs.next()) {
				Object[] row = new Object[md.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				// The filter judges each fetched row here, after the SQL has run.
				if (filter.matches(row)) {
					// Each owner row of two or more columns becomes exactly two columns, {column
					// 2, column 1}; any further columns are dropped.
					rows.add(function == SCHEMAS ? new Object[] {row[1], row[0]} : row);
				}
			}
		}
		// SCHEMAS gets new two-column VARCHAR metadata because its rows no longer match the
		// server's columns.
		return (BaseImplConnection.createRowSet(name(function == SCHEMAS ? null : md, NAMES[function]), rows));
	}

	public boolean allProceduresAreCallable() { return b(); }
	public boolean allTablesAreSelectable() { return b(); }
	public String getURL() { return connection.getURL(); }
	/**
	 * Properties match names in any case, so any spelling of "user" in the URL or the Properties
	 * counts. The result is null if neither gave one.
	 */
	public String getUserName() { return connection.properties.get("user"); }
	public boolean isReadOnly() { return b(); }
	public boolean nullsAreSortedHigh() { return b(); }
	public boolean nullsAreSortedLow() { return b(); }
	public boolean nullsAreSortedAtStart() { return b(); }
	public boolean nullsAreSortedAtEnd() { return b(); }
	public String getDatabaseProductName() { return s(); }
	public String getDatabaseProductVersion() { return s(); }
	/**
	 * The runtime class name of the driver subclass.
	 */
	public String getDriverName() { return connection.getDriver().getClass().getName(); }
	/**
	 * With BaseDriver's own versions 3 and 0, this is "3.0".
	 */
	public String getDriverVersion() { return getDriverMajorVersion() + "." + getDriverMinorVersion(); }
	public int getDriverMajorVersion() { return connection.getDriver().getMajorVersion(); }
	public int getDriverMinorVersion() { return connection.getDriver().getMinorVersion(); }
	public boolean usesLocalFiles() { return b(); }
	public boolean usesLocalFilePerTable() { return b(); }
	public boolean supportsMixedCaseIdentifiers() { return b(); }
	public boolean storesUpperCaseIdentifiers() { return b(); }
	public boolean storesLowerCaseIdentifiers() { return b(); }
	public boolean storesMixedCaseIdentifiers() { return b(); }
	public boolean supportsMixedCaseQuotedIdentifiers() { return b(); }
	public boolean storesUpperCaseQuotedIdentifiers() { return b(); }
	public boolean storesLowerCaseQuotedIdentifiers() { return b(); }
	public boolean storesMixedCaseQuotedIdentifiers() { return b(); }
	public String getIdentifierQuoteString() { return s(); }
	public String getSQLKeywords() { return s(); }
	public String getNumericFunctions() { return s(); }
	public String getStringFunctions() { return s(); }
	public String getSystemFunctions() { return s(); }
	public String getTimeDateFunctions() { return s(); }
	public String getSearchStringEscape() { return s(); }
	public String getExtraNameCharacters() { return s(); }
	public boolean supportsAlterTableWithAddColumn() { return b(); }
	public boolean supportsAlterTableWithDropColumn() { return b(); }
	public boolean supportsColumnAliasing() { return b(); }
	public boolean nullPlusNonNullIsNull() { return b(); }
	public boolean supportsConvert() { return b(); }
	/**
	 * Delegated to the implementation's method, not read from a field.
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException { return impl.supportsConvert(fromType, toType); }
	public boolean supportsTableCorrelationNames() { return b(); }
	public boolean supportsDifferentTableCorrelationNames() { return b(); }
	public boolean supportsExpressionsInOrderBy() { return b(); }
	public boolean supportsOrderByUnrelated() { return b(); }
	public boolean supportsGroupBy() { return b(); }
	public boolean supportsGroupByUnrelated() { return b(); }
	public boolean supportsGroupByBeyondSelect() { return b(); }
	public boolean supportsLikeEscapeClause() { return b(); }
	public boolean supportsMultipleResultSets() { return b(); }
	public boolean supportsMultipleTransactions() { return b(); }
	public boolean supportsNonNullableColumns() { return b(); }
	public boolean supportsMinimumSQLGrammar() { return b(); }
	public boolean supportsCoreSQLGrammar() { return b(); }
	public boolean supportsExtendedSQLGrammar() { return b(); }
	public boolean supportsANSI92EntryLevelSQL() { return b(); }
	public boolean supportsANSI92IntermediateSQL() { return b(); }
	public boolean supportsANSI92FullSQL() { return b(); }
	public boolean supportsIntegrityEnhancementFacility() { return b(); }
	public boolean supportsOuterJoins() { return b(); }
	public boolean supportsFullOuterJoins() { return b(); }
	public boolean supportsLimitedOuterJoins() { return b(); }
	public String getSchemaTerm() { return s(); }
	public String getProcedureTerm() { return s(); }
	public String getCatalogTerm() { return s(); }
	public boolean isCatalogAtStart() { return b(); }
	public String getCatalogSeparator() { return s(); }
	public boolean supportsSchemasInDataManipulation() { return b(); }
	public boolean supportsSchemasInProcedureCalls() { return b(); }
	public boolean supportsSchemasInTableDefinitions() { return b(); }
	public boolean supportsSchemasInIndexDefinitions() { return b(); }
	public boolean supportsSchemasInPrivilegeDefinitions() { return b(); }
	public boolean supportsCatalogsInDataManipulation() { return b(); }
	public boolean supportsCatalogsInProcedureCalls() { return b(); }
	public boolean supportsCatalogsInTableDefinitions() { return b(); }
	public boolean supportsCatalogsInIndexDefinitions() { return b(); }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return b(); }
	public boolean supportsPositionedDelete() { return b(); }
	public boolean supportsPositionedUpdate() { return b(); }
	public boolean supportsSelectForUpdate() { return b(); }
	public boolean supportsStoredProcedures() { return b(); }
	public boolean supportsSubqueriesInComparisons() { return b(); }
	public boolean supportsSubqueriesInExists() { return b(); }
	public boolean supportsSubqueriesInIns() { return b(); }
	public boolean supportsSubqueriesInQuantifieds() { return b(); }
	public boolean supportsCorrelatedSubqueries() { return b(); }
	public boolean supportsUnion() { return b(); }
	public boolean supportsUnionAll() { return b(); }
	public boolean supportsOpenCursorsAcrossCommit() { return b(); }
	public boolean supportsOpenCursorsAcrossRollback() { return b(); }
	public boolean supportsOpenStatementsAcrossCommit() { return b(); }
	public boolean supportsOpenStatementsAcrossRollback() { return b(); }
	public int getMaxBinaryLiteralLength() { return i(); }
	public int getMaxCharLiteralLength() { return i(); }
	public int getMaxColumnNameLength() { return i(); }
	public int getMaxColumnsInGroupBy() { return i(); }
	public int getMaxColumnsInIndex() { return i(); }
	public int getMaxColumnsInOrderBy() { return i(); }
	public int getMaxColumnsInSelect() { return i(); }
	public int getMaxColumnsInTable() { return i(); }
	public int getMaxConnections() { return i(); }
	public int getMaxCursorNameLength() { return i(); }
	public int getMaxIndexLength() { return i(); }
	public int getMaxSchemaNameLength() { return i(); }
	public int getMaxProcedureNameLength() { return i(); }
	public int getMaxCatalogNameLength() { return i(); }
	public int getMaxRowSize() { return i(); }
	public boolean doesMaxRowSizeIncludeBlobs() { return b(); }
	public int getMaxStatementLength() { return i(); }
	public int getMaxStatements() { return i(); }
	public int getMaxTableNameLength() { return i(); }
	public int getMaxTablesInSelect() { return i(); }
	public int getMaxUserNameLength() { return i(); }
	public int getDefaultTransactionIsolation() { return i(); }
	public boolean supportsTransactions() { return b(); }
	/**
	 * A level outside the four adds no suffix, so the field named by the method alone is read.
	 */
	public boolean supportsTransactionIsolationLevel(int level) {
		return (b(level == Connection.TRANSACTION_READ_UNCOMMITTED ? "ReadUncommited" : level == Connection.TRANSACTION_READ_COMMITTED
			? "ReadCommited" : level == Connection.TRANSACTION_REPEATABLE_READ ? "RepeatableRead"
			: level == Connection.TRANSACTION_SERIALIZABLE ? "Serializable" : ""));
	}
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return b(); }
	public boolean supportsDataManipulationTransactionsOnly() { return b(); }
	public boolean dataDefinitionCausesTransactionCommit() { return b(); }
	public boolean dataDefinitionIgnoredInTransactions() { return b(); }
	public ResultSet getProcedures(String c, String s, String p) throws SQLException { return query(PROCEDURES, filter(CATALOG, c, s, p)); }
	public ResultSet getProcedureColumns(String c, String s, String p, String col) throws SQLException { return query(PROCEDURE_COLUMNS, filter(CATALOG, c, s, p, col)); }
	/**
	 * The types array becomes restriction 4, after the catalog, schema and table.
	 */
	public ResultSet getTables(String c, String s, String t, String[] types) throws SQLException { return query(TABLES, filter(CATALOG, c, s, t, types)); }
	/**
	 * No values are passed, so the filter holds no restrictions and every fetched row is kept.
	 */
	public ResultSet getSchemas() throws SQLException { return query(SCHEMAS, filter(CATALOG)); }
	public ResultSet getCatalogs() throws SQLException { return query(CATALOGS, filter(CATALOG)); }
	/**
	 * One VARCHAR column, with one row per type the implementation lists, in its order.
	 */
	public ResultSet getTableTypes() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String type : impl.getTableTypes()) {
			rows.add(new Object[] {type});
		}
		return (BaseImplConnection.createRowSet(name(null, "TABLE_TYPE"), rows));
	}
	public ResultSet getColumns(String c, String s, String t, String col) throws SQLException { return query(COLUMNS, filter(CATALOG, c, s, t, col)); }
	public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException { return query(COLUMN_PRIVILEGES, filter(CATALOG, c, s, t, col)); }
	public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { return query(TABLE_PRIVILEGES, filter(CATALOG, c, s, t)); }
	/**
	 * Catalog, schema, table and nullable go to restrictions 9 to 12. Because the Boolean is never
	 * null, nullable is always set, and scope then takes restriction 1 on its own.
	 */
	public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean nullable) throws SQLException {
		BaseResultSetFilterDescriptor filter = filter(QUALIFIER, c, s, t, Boolean.valueOf(nullable));
		filter.setRestriction(SCOPE, new Integer(scope));
		return (query(BEST_ROW, filter));
	}
	public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { return query(VERSION_COLUMNS, filter(QUALIFIER, c, s, t)); }
	public ResultSet getPrimaryKeys(String c, String s, String t) throws SQLException { return query(PRIMARY_KEYS, filter(CATALOG, c, s, t)); }
	/**
	 * The table is matched as the foreign side, at restrictions 5 to 7, while getExportedKeys
	 * matches it as the primary side at 1 to 3.
	 */
	public ResultSet getImportedKeys(String c, String s, String t) throws SQLException { return query(IMPORTED_KEYS, filter(FOREIGN_CATALOG, c, s, t)); }
	public ResultSet getExportedKeys(String c, String s, String t) throws SQLException { return query(EXPORTED_KEYS, filter(CATALOG, c, s, t)); }
	public ResultSet getCrossReference(String pc, String ps, String pt, String fc, String fs, String ft) throws SQLException { return query(CROSS_REFERENCE, filter(CATALOG, pc, ps, pt, null, fc, fs, ft)); }
	/**
	 * Each row has 18 values in the order of the 18 names below, and SQL_DATA_TYPE and
	 * SQL_DATETIME_SUB are always null. dataType is re-boxed from its intValue, so the column
	 * holds an Integer.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (BaseTypeInfo t : impl.getTypeInfo()) {
			rows.add(new Object[] {t.typeName, t.dataType == null ? null : new Integer(t.dataType.intValue()),
				t.maxPrecision, t.literalPrefix, t.literalSuffix, t.createParams, t.nullable, t.caseSensitive,
				t.searchable, t.unsignedAttribute, t.fixedPrecScale, t.autoIncrement, t.localTypeName,
				t.minimumScale, t.maximumScale, null, null, t.numPrecRadix});
		}
		int c = Types.VARCHAR, n = Types.INTEGER, s = Types.SMALLINT, b = Types.BOOLEAN;
		return (BaseImplConnection.createRowSet(name(null, "TYPE_NAME,DATA_TYPE,PRECISION,LITERAL_PREFIX,"
			+ "LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,"
			+ "FIXED_PREC_SCALE,AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE," + S
			+ "NUM_PREC_RADIX", c, n, n, c, c, c, s, b, s, b, b, b, c, s, s, n, n, n), rows));
	}
	/**
	 * The unique and approximate flags become restrictions 4 and 5, and both are always set.
	 */
	public ResultSet getIndexInfo(String c, String s, String t, boolean unique, boolean approximate) throws SQLException { return query(INDEX_INFO, filter(CATALOG, c, s, t, Boolean.valueOf(unique), Boolean.valueOf(approximate))); }
	/**
	 * Forward-only is always supported; the other types depend on their suffixed field.
	 */
	public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY || b(t(type)); }
	/**
	 * Only CONCUR_READ_ONLY can be supported, and only for a supported type.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) { return concurrency == ResultSet.CONCUR_READ_ONLY && supportsResultSetType(type); }
	public boolean ownUpdatesAreVisible(int type) { return b(t(type)); }
	public boolean ownDeletesAreVisible(int type) { return b(t(type)); }
	public boolean ownInsertsAreVisible(int type) { return b(t(type)); }
	public boolean othersUpdatesAreVisible(int type) { return b(t(type)); }
	public boolean othersDeletesAreVisible(int type) { return b(t(type)); }
	public boolean othersInsertsAreVisible(int type) { return b(t(type)); }
	public boolean updatesAreDetected(int type) { return b(t(type)); }
	public boolean deletesAreDetected(int type) { return b(t(type)); }
	public boolean insertsAreDetected(int type) { return b(t(type)); }
	public boolean supportsBatchUpdates() { return b(); }
	/**
	 * The types array becomes restriction 4.
	 */
	public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { return query(UDTS, filter(CATALOG, c, s, t, types)); }
	public Connection getConnection() { return connection; }
	public boolean supportsSavepoints() { return b(); }
	public boolean supportsNamedParameters() { return false; }
	public boolean supportsMultipleOpenResults() { return b(); }
	public boolean supportsGetGeneratedKeys() { return b(); }
	/**
	 * These calls return no rows, only the JDBC column names, all VARCHAR.
	 */
	public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { return empty(U + "SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"); }
	public ResultSet getSuperTables(String c, String s, String t) throws SQLException { return empty(T + "SUPERTABLE_NAME"); }
	public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { return empty(U + "ATTR_NAME"); }
	/**
	 * Compared with the field's value, which is 0 when that field is absent or null.
	 */
	public boolean supportsResultSetHoldability(int holdability) { return holdability == getResultSetHoldability(); }
	public int getResultSetHoldability() { return i(); }
	public int getDatabaseMajorVersion() { return i(); }
	public int getDatabaseMinorVersion() { return i(); }
	public int getJDBCMajorVersion() { return 4; }
	public int getJDBCMinorVersion() { return 3; }
	public int getSQLStateType() { return sqlStateSQL; }
	public boolean locatorsUpdateCopy() { return false; }
	public boolean supportsStatementPooling() { return false; }
	public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public ResultSet getSchemas(String c, String s) throws SQLException { return getSchemas(); }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public ResultSet getClientInfoProperties() throws SQLException { return empty("NAME,MAX_LEN,DEFAULT_VALUE,DESCRIPTION"); }
	public ResultSet getFunctions(String c, String s, String f) throws SQLException { return empty(F); }
	public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { return empty(F + ",COLUMN_NAME"); }
	public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { return empty(T + "COLUMN_NAME"); }
	public boolean generatedKeyAlwaysReturned() { return false; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return connection.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
