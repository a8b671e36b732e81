/*
 * Holds the answers a DatabaseMetaData gives for one connection as protected fields a subclass
 * assigns. The abstract methods supply the server-specific parts: metadata query SQL, type info,
 * table types, conversion support and the values fetched by initializeNonResultSetMetaData. setup
 * must run first, since it supplies the connection that getImplConnection reaches the server
 * through.
 */
package com.sun.sql.jdbc.base;

import java.sql.SQLException;

/**
 * The database-specific half of DatabaseMetaData. setup and the subclass fill the fields below;
 * a field left null is one the server reports later, through initializeNonResultSetMetaData.
 */
public abstract class BaseImplDatabaseMetaData {
	/**
	 * Boxed rather than boolean so null can mark an answer not yet known; code reading one must
	 * check for null before unboxing, or a NullPointerException follows.
	 */
	protected Boolean allProceduresAreCallable, allTablesAreSelectable, dataDefinitionCausesTransactionCommit,
		dataDefinitionIgnoredInTransactions, deletesAreDetectedForwardOnly,
		deletesAreDetectedScrollInsensitive, deletesAreDetectedScrollSensitive,
		doesMaxRowSizeIncludeBlobs, insertsAreDetectedForwardOnly, insertsAreDetectedScrollInsensitive,
		insertsAreDetectedScrollSensitive, isCatalogAtStart, isReadOnly, nullPlusNonNullIsNull,
		nullsAreSortedAtEnd, nullsAreSortedAtStart, nullsAreSortedHigh, nullsAreSortedLow,
		othersDeletesAreVisibleForwardOnly, othersDeletesAreVisibleScrollInsensitive,
		othersDeletesAreVisibleScrollSensitive, othersInsertsAreVisibleForwardOnly,
		othersInsertsAreVisibleScrollInsensitive, othersInsertsAreVisibleScrollSensitive,
		othersUpdatesAreVisibleForwardOnly, othersUpdatesAreVisibleScrollInsensitive,
		othersUpdatesAreVisibleScrollSensitive, ownDeletesAreVisibleForwardOnly,
		ownDeletesAreVisibleScrollInsensitive, ownDeletesAreVisibleScrollSensitive,
		ownInsertsAreVisibleForwardOnly, ownInsertsAreVisibleScrollInsensitive,
		ownInsertsAreVisibleScrollSensitive, ownUpdatesAreVisibleForwardOnly,
		ownUpdatesAreVisibleScrollInsensitive, ownUpdatesAreVisibleScrollSensitive,
		storesLowerCaseIdentifiers, storesLowerCaseQuotedIdentifiers, storesMixedCaseIdentifiers,
		storesMixedCaseQuotedIdentifiers, storesUpperCaseIdentifiers, storesUpperCaseQuotedIdentifiers,
		supportsANSI92EntryLevelSQL, supportsANSI92FullSQL, supportsANSI92IntermediateSQL,
		supportsAlterTableWithAddColumn, supportsAlterTableWithDropColumn, supportsBatchUpdates,
		supportsCatalogsInDataManipulation, supportsCatalogsInIndexDefinitions,
		supportsCatalogsInPrivilegeDefinitions, supportsCatalogsInProcedureCalls,
		supportsCatalogsInTableDefinitions, supportsColumnAliasing, supportsConvert,
		supportsCoreSQLGrammar, supportsCorrelatedSubqueries,
		supportsDataDefinitionAndDataManipulationTransactions, supportsDataManipulationTransactionsOnly,
		supportsDifferentTableCorrelationNames, supportsExpressionsInOrderBy,
		supportsExtendedSQLGrammar, supportsFullOuterJoins, supportsGetGeneratedKeys, supportsGroupBy,
		supportsGroupByBeyondSelect, supportsGroupByUnrelated, supportsIntegrityEnhancementFacility,
		supportsLikeEscapeClause, supportsLimitedOuterJoins, supportsMinimumSQLGrammar,
		supportsMixedCaseIdentifiers, supportsMixedCaseQuotedIdentifiers, supportsMultipleOpenResults,
		supportsMultipleResultSets, supportsMultipleTransactions, supportsNonNullableColumns,
		supportsOpenCursorsAcrossCommit, supportsOpenCursorsAcrossRollback,
		supportsOpenStatementsAcrossCommit, supportsOpenStatementsAcrossRollback,
		supportsOrderByUnrelated, supportsOuterJoins, supportsPositionedDelete,
		supportsPositionedUpdate, supportsResultSetTypeScrollInsensitive,
		supportsResultSetTypeScrollSensitive, supportsSavepoints, supportsSchemasInDataManipulation,
		supportsSchemasInIndexDefinitions, supportsSchemasInPrivilegeDefinitions,
		supportsSchemasInProcedureCalls, supportsSchemasInTableDefinitions, supportsSelectForUpdate,
		supportsStoredProcedures, supportsSubqueriesInComparisons, supportsSubqueriesInExists,
		supportsSubqueriesInIns, supportsSubqueriesInQuantifieds, supportsTableCorrelationNames,
		supportsTransactionIsolationLevelReadCommited, supportsTransactionIsolationLevelReadUncommited,
		supportsTransactionIsolationLevelRepeatableRead, supportsTransactionIsolationLevelSerializable,
		supportsTransactions, supportsUnion, supportsUnionAll, updatesAreDetectedForwardOnly,
		updatesAreDetectedScrollInsensitive, updatesAreDetectedScrollSensitive, usesLocalFilePerTable,
		usesLocalFiles;
	/**
	 * Counts and limits, boxed for the same reason; a null Integer is a missing answer, not 0.
	 */
	protected Integer databaseMajorVersion, databaseMinorVersion, defaultTransactionIsolation, maxBinaryLiteralLength,
		maxCatalogNameLength, maxCharLiteralLength, maxClientAppName, maxClientHostName, maxClientUser,
		maxColumnNameLength, maxColumnsInGroupBy, maxColumnsInIndex, maxColumnsInOrderBy,
		maxColumnsInSelect, maxColumnsInTable, maxConnections, maxCursorNameLength, maxIndexLength,
		maxProcedureNameLength, maxRowSize, maxSchemaNameLength, maxStatementLength, maxStatements,
		maxTableNameLength, maxTablesInSelect, maxUserNameLength, resultSetHoldability;
	/**
	 * Text answers; like the boxed fields each stays null until assigned, so null and an empty
	 * string are different answers.
	 */
	protected String SQLKeywords, catalogSeparator, catalogTerm, databaseProductName, databaseProductVersion,
		extraNameCharacters, identifierQuoteString, numericFunctions, procedureTerm, schemaTerm,
		searchStringEscape, stringFunctions, systemFunctions, timeDateFunctions;
	/**
	 * Null until setup runs; getImplConnection dereferences it, so calling that earlier throws
	 * NullPointerException.
	 */
	protected BaseConnection connection;

	/**
	 * Stores the connection and nothing more; the throws clause lets an overriding version throw
	 * SQLException.
	 */
	public void setup(BaseConnection conn)
		throws SQLException {
		connection = conn;
	}
	/**
	 * Goes through the owning connection on every call instead of keeping its own reference, so it
	 * returns whatever implementation connection that connection holds at the time.
	 */
	public BaseImplConnection getImplConnection() {
		return (connection.getImplConnection());
	}
	/**
	 * Returns SQL for the metadata function numbered function; any restriction it leaves in filter
	 * is later checked against each row by matches as a trimmed string comparison, so removing the
	 * ones its SQL applies avoids testing them twice.
	 */
	protected abstract String getResultSetSQL(int function,
		BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort)
		throws SQLException;
	/**
	 * Each database supplies its own type list; the throws clause allows the subclass to ask the
	 * server for it.
	 */
	public abstract BaseTypeInfos getTypeInfo()
		throws SQLException;
	public abstract BaseTableTypes getTableTypes()
		throws SQLException;
	/**
	 * Answers for one pair of types; the Boolean field of the same name holds a single answer with
	 * no type pair.
	 */
	public abstract boolean supportsConvert(int fromType, int toType)
		throws SQLException;
	/**
	 * Fills the fields the server reports: 8 asks for the product name, 9 for the product
	 * version, and any other number for the rest.
	 */
	public abstract void initializeNonResultSetMetaData(int selectType)
		throws SQLException;
}
