/*
 * Supplies JDBC database metadata for a Sybase connection by combining fixed capability values
 * with answers read from the server. setup fills the fixed flags and limits and derives the
 * version numbers from the connection. initializeNonResultSetMetaData then runs sp_server_info,
 * and for some request kinds select @@version, to fill names, terms and lengths. getResultSetSQL
 * turns a filter's numbered restrictions into a catalog stored-procedure call or query, escaping
 * each argument through valueOfDatabaseMetaDataParam, and clears the restrictions it consumed.
 * getTypeInfo reads sp_datatype_info, adjusts and supplements the rows, and reorders them to a
 * fixed type-name list; processServerInfo, the @@version query and getTypeInfo drain their replies
 * with discardReplyBytes once the rows are read.
 */
package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseConnection;
import com.sun.sql.jdbc.base.BaseConnectionProperties;
import com.sun.sql.jdbc.base.BaseImplDatabaseMetaData;
import com.sun.sql.jdbc.base.BaseResultSetFilterDescriptor;
import com.sun.sql.jdbc.base.BaseResultSetSortDescriptor;
import com.sun.sql.jdbc.base.BaseTableTypes;
import com.sun.sql.jdbc.base.BaseTypeInfo;
import com.sun.sql.jdbc.base.BaseTypeInfos;
import com.sun.sql.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import com.sun.sql.util.UtilDebug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class SybaseImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
	private static String footprint = "$Revision:   3.30.1.4  $";
	/**
	 * Attribute ids matched against the first column of each sp_server_info row in
	 * processServerInfo; rows whose id has no case there are read and ignored.
	 */
	public static final int DBMS_NAME = 1;
	public static final int DBMS_VER = 2;
	public static final int DB_NAME = 6;
	public static final int OWNER_TERM = 10;
	public static final int TABLE_TERM = 11;
	public static final int MAX_OWNER_NAME_LENGTH = 12;
	public static final int TABLE_LENGTH = 13;
	public static final int MAX_QUAL_LENGTH = 14;
	public static final int COLUMN_LENGTH = 15;
	public static final int IDENTIFIER_CASE = 16;
	public static final int TX_ISOLATION = 17;
	public static final int COLLATION_SEQ = 18;
	public static final int SAVEPOINT_SUPPORT = 19;
	public static final int MULTI_RESULT_SETS = 20;
	public static final int ACCESSIBLE_TABLES = 22;
	public static final int USERID_LENGTH = 100;
	public static final int QUALIFIER_TERM = 101;
	public static final int NAMED_TRANSACTIONS = 102;
	public static final int SPROC_AS_LANGUAGE = 103;
	public static final int REMOTE_SPROC = 103;
	public static final int ACCESSIBLE_SPROC = 104;
	public static final int MAX_INDEX_COLS = 105;
	public static final int RENAME_TABLE = 106;
	public static final int RENAME_COLUMN = 107;
	public static final int DROP_COLUMN = 108;
	public static final int INCREASE_COLUMN_LENGTH = 109;
	public static final int DDL_IN_TRANSACTION = 110;
	public static final int DESCENDING_INDEXES = 111;
	public static final int SP_RENAME = 112;
	public static final int SYS_SPROC_VERSION = 500;
	/**
	 * Shared boxed zero used for several limits set in setup; in JDBC metadata a zero limit means
	 * there is no limit or it is unknown.
	 */
	static final Integer IntegerZero = new Integer(0);
	/**
	 * setup resets this static field to null; getTypeInfo builds and returns its own local list
	 * and does not read it.
	 */
	static BaseTypeInfos typeInfos = null;
	/**
	 * Expected type names, in the order sortTypeInfo puts the sp_datatype_info rows into;
	 * getTypeInfo uses this list when the connection lacks unichar support, and its length is
	 * checked against the number of rows getTypeInfo ends up with.
	 */
	private static final String[] typesForTDS = {
		"bit", "tinyint", "image", "timestamp", "varbinary", "binary", "text",
		"char", "nchar", "numeric", "decimal", "money", "smallmoney", "int",
		"smallint", "float", "real", "nvarchar", "sysname", "varchar", "date",
		"time", "datetime", "smalldatetime", "extended type"
	};
	/**
	 * Same ordering list for connections that support unichar types; it adds unichar and
	 * univarchar, which getTypeInfo keeps only in that case.
	 */
	private static final String[] typesForTDSUTF8 = {
		"bit", "tinyint", "image", "timestamp", "varbinary", "binary", "text",
		"char", "unichar", "nchar", "numeric", "decimal", "money", "smallmoney",
		"int", "smallint", "float", "real", "nvarchar", "sysname", "varchar",
		"univarchar", "date", "time", "datetime", "smalldatetime", "extended type"
	};
	/**
	 * Synthetic date and time rows that getTypeInfo creates the first time the connection supports
	 * date and time types but the server reports no native row for them; being static, one
	 * instance of each is then shared by every metadata object.
	 */
	static BaseTypeInfo dateTypeInfo = null;
	static BaseTypeInfo timeTypeInfo = null;
	/**
	 * Connection properties; getResultSetSQL reads useAlternateMetaData from them to choose the
	 * table-listing procedure.
	 */
	private BaseConnectionProperties connectionProps;

	public SybaseImplDatabaseMetaData(BaseConnectionProperties connectionProps) throws SQLException
	{
		this.connectionProps = connectionProps;
	}
	/**
	 * Runs the base setup first, then overwrites the inherited capability fields with fixed values
	 * for this server, apart from repeatable-read support and the version numbers, which come from
	 * the connection's server version.
	 */
	public void setup(BaseConnection conn)
		throws SQLException
	{
		super.setup(conn);
		isReadOnly = Boolean.FALSE;
		nullsAreSortedHigh = Boolean.FALSE;
		nullsAreSortedLow = Boolean.TRUE;
		nullsAreSortedAtStart = Boolean.FALSE;
		nullsAreSortedAtEnd = Boolean.FALSE;
		nullPlusNonNullIsNull = Boolean.TRUE;
		storesUpperCaseIdentifiers = Boolean.FALSE;
		storesLowerCaseIdentifiers = Boolean.FALSE;
		storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
		storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
		// Each list is a single comma-separated string with no spaces, the form JDBC uses for
		// these metadata answers.
		SQLKeywords = "arith_overflow,break,browse,bulk,char_convert,checkpoint,clustered,commit,compute,confirm,controlrow,data_pgs,database,dbcc,disk,dummy,dump,endtran,errlvl,errorexit,exit,fillfactor,holdlock,identity_insert,if,kill,lineno,load,mirror,mirrorexit,noholdlock,nonclustered,numeric_truncation,offsets,once,over,perm,permanent,plan,print,proc,processexit,raiserror,read,readtext,reconfigure,replace,reserved_pgs,return,role,rowcnt,rowcount,rule,save,setuser,shared,shutdown,some,statistics,stripe,syb_identity,syb_restree,syb_terminate,temp,textsize,tran,trigger,truncate,tsequal,used_pgs,user_option,waitfor,while,writetext";
		numericFunctions = "abs,acos,asin,atan,atan2,ceiling,cos,cot,degrees,exp,floor,log,log10,mod,pi,power,radians,rand,round,sign,sin,sqrt,tan";
		stringFunctions = "ascii,char,concat,difference,insert,left,length,lcase,locate,ltrim,repeat,right,rtrim,soundex,space,substring,ucase";
		systemFunctions = "database,ifnull,user";
		timeDateFunctions = "dayname,dayofmonth,dayofweek,dayofyear,hour,minute,month,monthname,now,quarter,timestampadd,timestampdiff,second,week,year";
		supportsAlterTableWithAddColumn = Boolean.TRUE;
		supportsColumnAliasing = Boolean.TRUE;
		supportsTableCorrelationNames = Boolean.TRUE;
		supportsDifferentTableCorrelationNames = Boolean.FALSE;
		supportsExpressionsInOrderBy = Boolean.TRUE;
		supportsOrderByUnrelated = Boolean.FALSE;
		supportsGroupBy = Boolean.TRUE;
		supportsGroupByUnrelated = Boolean.TRUE;
		supportsGroupByBeyondSelect = Boolean.TRUE;
		supportsLikeEscapeClause = Boolean.FALSE;
		supportsMultipleOpenResults = Boolean.TRUE;
		supportsNonNullableColumns = Boolean.TRUE;
		supportsMinimumSQLGrammar = Boolean.TRUE;
		supportsCoreSQLGrammar = Boolean.TRUE;
		supportsExtendedSQLGrammar = Boolean.FALSE;
		supportsANSI92EntryLevelSQL = Boolean.TRUE;
		supportsANSI92IntermediateSQL = Boolean.FALSE;
		supportsANSI92FullSQL = Boolean.FALSE;
		supportsOuterJoins = Boolean.TRUE;
		supportsFullOuterJoins = Boolean.FALSE;
		supportsLimitedOuterJoins = Boolean.TRUE;
		supportsSavepoints = Boolean.TRUE;
		supportsSchemasInDataManipulation = Boolean.TRUE;
		supportsSchemasInProcedureCalls = Boolean.TRUE;
		supportsSchemasInTableDefinitions = Boolean.TRUE;
		supportsSchemasInIndexDefinitions = Boolean.TRUE;
		supportsSchemasInPrivilegeDefinitions = Boolean.TRUE;
		isCatalogAtStart = Boolean.TRUE;
		supportsCatalogsInDataManipulation = Boolean.TRUE;
		supportsCatalogsInProcedureCalls = Boolean.TRUE;
		supportsCatalogsInTableDefinitions = Boolean.TRUE;
		supportsCatalogsInIndexDefinitions = Boolean.TRUE;
		supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
		supportsPositionedDelete = Boolean.FALSE;
		supportsPositionedUpdate = Boolean.FALSE;
		supportsSelectForUpdate = Boolean.FALSE;
		supportsStoredProcedures = Boolean.TRUE;
		supportsSubqueriesInComparisons = Boolean.TRUE;
		supportsSubqueriesInExists = Boolean.TRUE;
		supportsSubqueriesInIns = Boolean.TRUE;
		supportsSubqueriesInQuantifieds = Boolean.TRUE;
		supportsCorrelatedSubqueries = Boolean.TRUE;
		supportsUnion = Boolean.TRUE;
		supportsUnionAll = Boolean.TRUE;
		supportsOpenCursorsAcrossCommit = Boolean.FALSE;
		supportsOpenCursorsAcrossRollback = Boolean.FALSE;
		supportsGetGeneratedKeys = Boolean.TRUE;
		maxConnections = IntegerZero;
		maxStatements = IntegerZero;
		// Holdability reports that cursors stay open over commit, in line with the TRUE cursor
		// values assigned further down.
		resultSetHoldability = new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);
		maxColumnsInGroupBy = new Integer(16);
		maxColumnsInOrderBy = new Integer(16);
		maxColumnsInSelect = IntegerZero;
		maxColumnsInTable = new Integer(250);
		maxTablesInSelect = new Integer(256);
		maxRowSize = IntegerZero;
		maxBinaryLiteralLength = new Integer(255);
		maxCharLiteralLength = new Integer(255);
		maxProcedureNameLength = new Integer(30);
		maxCursorNameLength = new Integer(30);
		maxStatementLength = IntegerZero;
		maxIndexLength = new Integer(255);
		identifierQuoteString = "\"";
		procedureTerm = "stored procedure";
		catalogSeparator = ".";
		// The backslash reported as the escape string is the one valueOfDatabaseMetaDataParam
		// treats as the pattern escape, and the extra name characters are the ones
		// isPlainIdentifier accepts.
		searchStringEscape = "\\";
		extraNameCharacters = "$#@";
		supportsTransactions = Boolean.TRUE;
		supportsMultipleTransactions = Boolean.TRUE;
		supportsResultSetTypeScrollInsensitive = Boolean.FALSE;
		ownUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
		ownDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
		ownInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
		othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
		othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
		othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
		updatesAreDetectedScrollInsensitive = Boolean.FALSE;
		deletesAreDetectedScrollInsensitive = Boolean.FALSE;
		insertsAreDetectedScrollInsensitive = Boolean.FALSE;
		supportsResultSetTypeScrollSensitive = Boolean.FALSE;
		ownUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
		ownDeletesAreVisibleScrollSensitive = Boolean.FALSE;
		ownInsertsAreVisibleScrollSensitive = Boolean.FALSE;
		othersUpdatesAreVisibleScrollSensitive = Boolean.FALSE;
		othersDeletesAreVisibleScrollSensitive = Boolean.FALSE;
		othersInsertsAreVisibleScrollSensitive = Boolean.FALSE;
		updatesAreDetectedScrollSensitive = Boolean.FALSE;
		deletesAreDetectedScrollSensitive = Boolean.FALSE;
		insertsAreDetectedScrollSensitive = Boolean.FALSE;
		ownUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		ownDeletesAreVisibleForwardOnly = Boolean.FALSE;
		ownInsertsAreVisibleForwardOnly = Boolean.FALSE;
		othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
		othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
		othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
		updatesAreDetectedForwardOnly = Boolean.FALSE;
		deletesAreDetectedForwardOnly = Boolean.FALSE;
		insertsAreDetectedForwardOnly = Boolean.FALSE;
		supportsBatchUpdates = Boolean.FALSE;
		usesLocalFiles = Boolean.FALSE;
		usesLocalFilePerTable = Boolean.FALSE;
		supportsIntegrityEnhancementFacility = Boolean.TRUE;
		// These come after the FALSE values given to the same two cursor fields earlier in this
		// method, so TRUE is what callers see.
		supportsOpenCursorsAcrossCommit = Boolean.TRUE;
		supportsOpenCursorsAcrossRollback = Boolean.TRUE;
		supportsOpenStatementsAcrossCommit = Boolean.TRUE;
		supportsOpenStatementsAcrossRollback = Boolean.TRUE;
		dataDefinitionCausesTransactionCommit = Boolean.FALSE;
		dataDefinitionIgnoredInTransactions = Boolean.FALSE;
		doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
		supportsConvert = Boolean.TRUE;
		supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
		supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
		supportsTransactionIsolationLevelSerializable = Boolean.TRUE;
		// Repeatable read is reported only above 11.5: a server version of 12.0 gives TRUE, while
		// 11.5 itself gives FALSE.
		if (((SybaseConnection) conn).getServerVersion() > 11.5) {
			supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
		} else {
			supportsTransactionIsolationLevelRepeatableRead = Boolean.FALSE;
		}
		// Splits the float's decimal text at the first dot: 12.5 becomes "12.5", giving major 12
		// and minor 5, and 15.0 gives major 15 and minor 0.
		String ver = Float.toString(((SybaseConnection) conn).getServerVersion());
		int pos = ver.indexOf(".");
		databaseMajorVersion = new Integer(ver.substring(0, pos));
		databaseMinorVersion = new Integer(ver.substring(pos + 1));
		// Clears the static type list; getTypeInfo builds a fresh local list on each call instead.
		typeInfos = null;
		maxClientAppName = new Integer(30);
		maxClientHostName = maxClientAppName;
		maxClientUser = maxClientAppName;
		defaultTransactionIsolation = new Integer(Connection.TRANSACTION_READ_COMMITTED);
	}
	void processServerInfo()
		throws SQLException
	{
		SybaseImplConnection ic = (SybaseImplConnection) getImplConnection();
		SybaseTDSExecuteRequest request = new SybaseTDSExecuteRequest(ic.comm, ic.reader, ic.writer, "sp_server_info");
		request.submitRequest();
		request.setProcessMode(1);
		request.processReply(null);
		// Rows are read until getRow reports none are left; the switch handles each row
		// independently, so a repeated id simply overwrites the earlier value.
		while (request.getRow(null)) {
			Integer type = (Integer) request.getColumnData(1, 4);
			String value = (String) request.getColumnData(3, 10);
			switch (type.intValue()) {
				case DBMS_NAME:
					if (!ic.useAlternateProductInfo) {
						databaseProductName = value;
					}
					break;
				case DBMS_VER:
					if (!ic.useAlternateProductInfo) {
						databaseProductVersion = value;
					}
					break;
				case OWNER_TERM:
					schemaTerm = value;
					break;
				case MAX_OWNER_NAME_LENGTH:
					maxSchemaNameLength = new Integer(value);
					break;
				case TABLE_LENGTH:
					maxTableNameLength = new Integer(value);
					break;
				case MAX_QUAL_LENGTH:
					maxCatalogNameLength = new Integer(value);
					break;
				case COLUMN_LENGTH:
					maxColumnNameLength = new Integer(value);
					break;
				// Any row with this id turns on all four mixed-case flags; its value text is not
				// examined.
				case IDENTIFIER_CASE:
					storesMixedCaseIdentifiers = Boolean.TRUE;
					supportsMixedCaseIdentifiers = Boolean.TRUE;
					storesMixedCaseQuotedIdentifiers = Boolean.TRUE;
					supportsMixedCaseQuotedIdentifiers = Boolean.TRUE;
					break;
				// Only an exact, case-sensitive "Y" counts as yes; any other text, including "y",
				// yields FALSE, and the same rule holds for the other yes/no attributes below.
				case MULTI_RESULT_SETS:
					if (value.compareTo("Y") == 0) {
						supportsMultipleResultSets = Boolean.TRUE;
					} else {
						supportsMultipleResultSets = Boolean.FALSE;
					}
					break;
				case ACCESSIBLE_TABLES:
					if (value.compareTo("Y") == 0) {
						allTablesAreSelectable = Boolean.TRUE;
					} else {
						allTablesAreSelectable = Boolean.FALSE;
					}
					break;
				case USERID_LENGTH:
					maxUserNameLength = new Integer(value);
					break;
				case QUALIFIER_TERM:
					catalogTerm = value;
					break;
				case ACCESSIBLE_SPROC:
					if (value.compareTo("Y") == 0) {
						allProceduresAreCallable = Boolean.TRUE;
					} else {
						allProceduresAreCallable = Boolean.FALSE;
					}
					break;
				case MAX_INDEX_COLS:
					maxColumnsInIndex = new Integer(value);
					break;
				case DROP_COLUMN:
					if (value.compareTo("Y") == 0) {
						supportsAlterTableWithDropColumn = Boolean.TRUE;
					} else {
						supportsAlterTableWithDropColumn = Boolean.FALSE;
					}
					break;
				// The two transaction flags are always set as opposites of each other.
				case DDL_IN_TRANSACTION:
					if (value.compareTo("Y") == 0) {
						supportsDataDefinitionAndDataManipulationTransactions = Boolean.TRUE;
						supportsDataManipulationTransactionsOnly = Boolean.FALSE;
					} else {
						supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
						supportsDataManipulationTransactionsOnly = Boolean.TRUE;
					}
					break;
			}
		}
		// Drains whatever remains of the reply so the connection is ready for its next request.
		request.discardReplyBytes();
	}
	public void initializeNonResultSetMetaData(int selectType)
		throws SQLException
	{
		switch (selectType) {
			case 8:
			case 9:
				SybaseImplConnection ic = (SybaseImplConnection) getImplConnection();
				if (ic.useAlternateProductInfo) {
					SybaseTDSExecuteRequest request = new
						SybaseTDSExecuteRequest(ic.comm, ic.reader, ic.writer, "select @@version");
					request.submitRequest();
					request.setProcessMode(1);
					request.processReply(null);
					// Only the first row is read. The whole @@version text becomes the version,
					// and the name is the text before its first slash: "Name/1.0/x" gives "Name".
					// Text without a slash makes substring throw StringIndexOutOfBoundsException.
					request.getRow(null);
					databaseProductVersion = (String) request.getColumnData(1, 10);
					String result = (String) request.getColumnData(1, 10);
					databaseProductName = result.substring(0, result.indexOf('/'));
					request.discardReplyBytes();
				}
				break;
			case 101:
				return;
			default:
				break;
		}
		processServerInfo();
	}
	/**
	 * Answers from the two java.sql.Types codes alone, without asking the server; equal codes are
	 * always convertible.
	 */
	public boolean supportsConvert(int fromType, int toType)
		throws SQLException
	{
		if (fromType == toType) {
			return (true);
		}
		// Pairs where neither side is a timestamp, date, time, long character or long binary code
		// are convertible, so INTEGER to VARCHAR returns true here.
		if ((fromType == Types.TIMESTAMP || fromType == Types.DATE
			|| fromType == Types.TIME || fromType == Types.LONGVARCHAR
			|| fromType == Types.LONGVARBINARY || toType == Types.TIMESTAMP
			|| toType == Types.DATE || toType == Types.TIME
			|| toType == Types.LONGVARCHAR || toType == Types.LONGVARBINARY) == false) {
			return (true);
		}
		// Remaining pairs involve one of those codes and are allowed only as listed: CHAR or
		// VARCHAR converts to anything, BINARY to DATE is true, while DATE to INTEGER, LONGVARCHAR
		// to INTEGER and INTEGER to DATE reach the final false.
		switch (fromType) {
			case Types.CHAR :
			case Types.VARCHAR :
				return (true);
			case Types.LONGVARCHAR :
				switch (toType) {
					case Types.CHAR :
					case Types.VARCHAR :
						return (true);
				}
				break;
			case Types.TIMESTAMP :
			case Types.DATE :
			case Types.TIME :
				switch (toType) {
					case Types.BINARY :
					case Types.VARBINARY :
					case Types.CHAR :
					case Types.VARCHAR :
						return (true);
				}
				break;
			case Types.BINARY :
			case Types.VARBINARY :
				switch (toType) {
					case Types.LONGVARBINARY :
					case Types.TIMESTAMP :
					case Types.DATE :
					case Types.TIME :
						return (true);
				}
				break;
			case Types.LONGVARBINARY :
				switch (toType) {
					case Types.BINARY :
					case Types.VARBINARY :
						return (true);
				}
				break;
		}
		return (false);
	}
	/**
	 * Builds the SQL text for a metadata result set from the filter's numbered restrictions, then
	 * removes the restrictions it consumed. Most cases call a catalog stored procedure, prefixed
	 * with the catalog as a database qualifier when formatCatalogQualifier accepts it, with each
	 * argument passed through valueOfDatabaseMetaDataParam. An unknown function code returns null.
	 */
	protected String getResultSetSQL(int function,
		BaseResultSetFilterDescriptor filter, BaseResultSetSortDescriptor sort)
		throws SQLException
	{
		String comma = ",";
		// Returned instead of a real query when a required name is empty, so executing the result
		// raises a server error.
		String errorSql =
			"This is a bogus statement designed to generate a server error.";
		String sql = null;
		// Set when the table-type list is too long to pass; the final cleanup then keeps the type
		// restriction in the filter.
		boolean removeFilterTableNames = false;
		switch (function) {
			case 1:
				String catalog = (String) filter.getRestriction(1);
				String tableOwner = (String) filter.getRestriction(2);
				String table = (String) filter.getRestriction(3);
				String[] tableTypes = (String[]) filter.getRestriction(4);
				// An empty, non-null catalog or table name yields the error statement; null means
				// no restriction and is passed on as null.
				if ((catalog != null && catalog.length() == 0)
					|| (table != null && table.length() == 0)) {
					sql = errorSql;
					break;
				}
				String alternateMetaData = connectionProps.get("useAlternateMetaData");
				String spTablesName = "sp_tables ";
				// useAlternateMetaData set to true, in any letter case, switches to
				// sp_jdbc_tables; any other value, or no value, keeps sp_tables.
				if (alternateMetaData != null && alternateMetaData.equalsIgnoreCase("true")) {
					spTablesName = "sp_jdbc_tables ";
				}
				// Argument order is table, owner, catalog, types; table and owner are escaped as
				// patterns, the catalog is not.
				sql = formatCatalogQualifier(catalog) + spTablesName + valueOfDatabaseMetaDataParam(table, true)
					+ comma + valueOfDatabaseMetaDataParam(tableOwner, true) + comma
					+ valueOfDatabaseMetaDataParam(catalog, false) + comma;
				// A null type array means all types and is passed as an unquoted null.
				if (tableTypes == null) {
					sql = sql + "null";
					break;
				}
				// Each type becomes a single-quoted literal, and the joined list is wrapped in
				// double quotes as one argument.
				String stringTypes = "";
				for (int i = 0; i < tableTypes.length; i++) {
					stringTypes = stringTypes
						+ valueOfDatabaseMetaDataParam(tableTypes[i], false);
					if (i != tableTypes.length - 1) {
						stringTypes = stringTypes + comma;
					}
				}
				// TABLE and VIEW join to 'TABLE','VIEW', 14 characters, which fits; adding SYSTEM
				// TABLE gives 29 characters, which exceeds 28.
				if (stringTypes.length() > 28) {
					// too long for the parameter: query all types and leave the
					// type restriction in the filter
					sql = sql + "null";
					removeFilterTableNames = true;
				} else {
					sql = sql + "\"" + stringTypes + "\"";
				}
				break;
			case 2:
				String columnCatalog = (String) filter.getRestriction(1);
				String columnSchema = (String) filter.getRestriction(2);
				String columnTable = (String) filter.getRestriction(3);
				String columnName = (String) filter.getRestriction(4);
				// Table, owner and column name are escaped as patterns, while the catalog is
				// passed as a plain value.
				sql = formatCatalogQualifier(columnCatalog) + "sp_columns "
					+ valueOfDatabaseMetaDataParam(columnTable, true) + comma
					+ valueOfDatabaseMetaDataParam(columnSchema, true) + comma
					+ valueOfDatabaseMetaDataParam(columnCatalog, false) + comma
					+ valueOfDatabaseMetaDataParam(columnName, true);
				break;
			case 5:
				String procCatalog = (String) filter.getRestriction(1);
				String procSchema = (String) filter.getRestriction(2);
				String procName = (String) filter.getRestriction(3);
				// Procedure name and owner are patterns and the catalog a plain value.
				sql = formatCatalogQualifier(procCatalog) + "sp_stored_procedures "
					+ valueOfDatabaseMetaDataParam(procName, true) + comma
					+ valueOfDatabaseMetaDataParam(procSchema, true) + comma
					+ valueOfDatabaseMetaDataParam(procCatalog, false);
				break;
			case 6:
				String sprocCatalog = (String) filter.getRestriction(1);
				String sprocSchema = (String) filter.getRestriction(2);
				String sprocName = (String) filter.getRestriction(3);
				String sprocColumn = (String) filter.getRestriction(4);
				SybaseImplConnection ic = (SybaseImplConnection) getImplConnection();
				// The procedure text buffer lives on the connection and is emptied on each call
				// here, so after this case it holds at most the text found below.
				if (ic.procedureCreationStatement == null) {
					ic.procedureCreationStatement = new StringBuffer(255);
				} else {
					ic.procedureCreationStatement.setLength(0);
				}
				// Fetches the procedure's source from syscomments for procedures owned by the
				// current user. A name such as "proc;2" selects group number 2 of "proc"; "proc;"
				// and "proc" both select number 1. Single quotes in the name are doubled, and any
				// failure leaves the buffer with whatever was appended before it.
				if (sprocName != null) {
					try {
						String statement = "select a.text from syscomments a, "
							+ "sysobjects b where b.id = a.id and b.uid=user_id() "
							+ "and b.name='";
						String name = sprocName;
						int i = name.indexOf(";");
						if (i != -1 && i != sprocName.length() - 1) {
							// Text after the semicolon must be an integer once trimmed; otherwise
							// parseInt throws and the catch below skips the text lookup.
							String number = sprocName.substring(i + 1);
							String baseName = sprocName.substring(0, i);
							statement = statement + baseName.replace("'", "''")
								+ "' and a.number=" + Integer.parseInt(number.trim());
						} else {
							if (i == sprocName.length() - 1) {
								name = sprocName.substring(0, i);
							}
							statement = statement + name.replace("'", "''") + "' and a.number=1";
						}
						SybaseTDSExecuteRequest request = new SybaseTDSExecuteRequest(
							ic.comm, ic.reader, ic.writer, statement);
						request.submitRequest();
						request.processReply((short) 1, null);
						// Each row holds a chunk of the source, appended in the order the server
						// returns the rows.
						while (request.getRow(null)) {
							ic.procedureCreationStatement.append(request.getColumnData(1,
								10));
						}
					} catch (Exception e1) {
						// the procedure text is optional; continue without it
					}
				}
				// Procedure name and owner as patterns, catalog as a plain value, then the
				// column-name pattern.
				sql = formatCatalogQualifier(sprocCatalog) + "sp_sproc_columns "
					+ valueOfDatabaseMetaDataParam(sprocName, true) + comma
					+ valueOfDatabaseMetaDataParam(sprocSchema, true) + comma
					+ valueOfDatabaseMetaDataParam(sprocCatalog, false) + comma
					+ valueOfDatabaseMetaDataParam(sprocColumn, true);
				break;
			case 7:
				// Table arguments come from restrictions 9 to 11, while scope is restriction 1 and
				// nullable restriction 12; both are unboxed below, so they must be non-null.
				String qualifier = (String) filter.getRestriction(9);
				String owner = (String) filter.getRestriction(10);
				String tableName = (String) filter.getRestriction(11);
				Integer scope = (Integer) filter.getRestriction(1);
				Boolean nullable = (Boolean) filter.getRestriction(12);
				// A null or empty table name yields the error statement.
				if (tableName == null || tableName.length() == 0) {
					sql = errorSql;
					break;
				}
				// Same call as case 18 with "R" for "V", then scope "C" (row) or "T" and nullable "U" or "O".
				sql = formatCatalogQualifier(qualifier) + "sp_special_columns "
					+ valueOfDatabaseMetaDataParam(tableName, false)
					+ comma + valueOfDatabaseMetaDataParam(owner, false)
					+ comma + valueOfDatabaseMetaDataParam(qualifier, false)
					+ comma + valueOfDatabaseMetaDataParam("R", false)
					+ comma + valueOfDatabaseMetaDataParam(scope.intValue() == 0 ? "C" : "T", false)
					+ comma + valueOfDatabaseMetaDataParam(nullable.booleanValue() ? "U" : "O", false);
				break;
			case 8:
				// Lists every database name; no restriction is read, so the filter may be null for
				// this case.
				sql = "select name from master.dbo.sysdatabases";
				break;
			case 9:
				// Only the column is escaped as a pattern.
				String colPrivColumn = (String) filter.getRestriction(4);
				String colPrivTable = (String) filter.getRestriction(3);
				String colPrivSchema = (String) filter.getRestriction(2);
				String colPrivCatalog = (String) filter.getRestriction(1);
				if (colPrivTable == null || colPrivTable.length() == 0) {
					sql = errorSql;
					break;
				}
				sql = formatCatalogQualifier(colPrivCatalog) + "sp_column_privileges "
					+ valueOfDatabaseMetaDataParam(colPrivTable, false) + comma
					+ valueOfDatabaseMetaDataParam(colPrivSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(colPrivCatalog, false) + comma
					+ valueOfDatabaseMetaDataParam(colPrivColumn, true);
				break;
			case 10: {
				// Restrictions 1 to 3 describe the primary-key table and 5 to 7 the foreign-key
				// table; all six go to sp_fkeys as plain values in that order.
				String primaryCatalog = (String) filter.getRestriction(1);
				String primarySchema = (String) filter.getRestriction(2);
				String primaryTable = (String) filter.getRestriction(3);
				String foreignCatalog = (String) filter.getRestriction(5);
				String foreignSchema = (String) filter.getRestriction(6);
				String foreignTable = (String) filter.getRestriction(7);
				sql = formatCatalogQualifier(primaryCatalog) + "sp_fkeys "
					+ valueOfDatabaseMetaDataParam(primaryTable, false) + comma
					+ valueOfDatabaseMetaDataParam(primarySchema, false) + comma
					+ valueOfDatabaseMetaDataParam(primaryCatalog, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignTable, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(foreignCatalog, false);
				break;
			}
			case 11: {
				String pkCatalog = (String) filter.getRestriction(1);
				String pkSchema = (String) filter.getRestriction(2);
				String pkTable = (String) filter.getRestriction(3);
				// Only the three primary-key arguments are passed; the foreign-key ones are left
				// out of the call.
				sql = formatCatalogQualifier(pkCatalog) + "sp_fkeys "
					+ valueOfDatabaseMetaDataParam(pkTable, false) + comma
					+ valueOfDatabaseMetaDataParam(pkSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(pkCatalog, false);
				break;
			}
			case 12: {
				String fkCatalog = (String) filter.getRestriction(5);
				String fkSchema = (String) filter.getRestriction(6);
				String fkTable = (String) filter.getRestriction(7);
				// The three primary-key arguments are literal nulls, so only the foreign-key table
				// restricts the call.
				sql = formatCatalogQualifier(fkCatalog) + "sp_fkeys null, null, null, "
					+ valueOfDatabaseMetaDataParam(fkTable, false) + comma
					+ valueOfDatabaseMetaDataParam(fkSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(fkCatalog, false);
				break;
			}
			case 13:
				String indexCatalog = (String) filter.getRestriction(1);
				String indexSchema = (String) filter.getRestriction(2);
				String indexTable = (String) filter.getRestriction(3);
				Boolean unique = (Boolean) filter.getRestriction(4);
				// A null or empty table name yields the error statement.
				if (indexTable == null || indexTable.length() == 0) {
					sql = errorSql;
					break;
				}
				// unique is unboxed, so the restriction must be non-null. "%" matches every index
				// name.
				sql = formatCatalogQualifier(indexCatalog) + "sp_statistics "
					+ valueOfDatabaseMetaDataParam(indexTable, false) + comma
					+ valueOfDatabaseMetaDataParam(indexSchema, false) + comma
					+ valueOfDatabaseMetaDataParam(indexCatalog, false) + comma
					+ valueOfDatabaseMetaDataParam("%", false) + comma
					+ valueOfDatabaseMetaDataParam(unique.booleanValue() ? "Y"
					: "N", false);
				// The procedure call is placed between statements that switch ANSINULL off before
				// it and back on after it.
				sql = "set ANSINULL off execute " + sql + "set ANSINULL on";
				break;
			case 14: {
				String keyCatalog = (String) filter.getRestriction(1);
				String keySchema = (String) filter.getRestriction(2);
				String keyTable = (String) filter.getRestriction(3);
				sql = formatCatalogQualifier(keyCatalog) + "sp_pkeys "
					+ valueOfDatabaseMetaDataParam(keyTable, false) + comma
					+ valueOfDatabaseMetaDataParam(keySchema, false) + comma
					+ valueOfDatabaseMetaDataParam(keyCatalog, false);
				break;
			}
			case 15:
				// Fixed call that reads no restriction, so the filter may be null: empty table
				// name and qualifier, owner pattern %, and null types.
				sql = "sp_tables '', '%', '', null";
				break;
			case 16:
				String tablePrivCatalog = (String) filter.getRestriction(1);
				String tablePrivSchema = (String) filter.getRestriction(2);
				String tablePrivTable = (String) filter.getRestriction(3);
				// Table and owner are patterns; the catalog is a plain value.
				sql = formatCatalogQualifier(tablePrivCatalog) + "sp_table_privileges "
					+ valueOfDatabaseMetaDataParam(tablePrivTable, true) + comma
					+ valueOfDatabaseMetaDataParam(tablePrivSchema, true) + comma
					+ valueOfDatabaseMetaDataParam(tablePrivCatalog, false);
				break;
			case 17: {
				String udtTypeName = (String) filter.getRestriction(3);
				int[] udtTypes = (int[]) filter.getRestriction(4);
				// Lists user-defined types from systypes, those with user type numbers above 100;
				// the first two columns are the current database and login names and the last is
				// always null.
				sql = "select db_name(), suser_name(), name, domain, type, null "
					+ "from systypes where usertype>100";
				// A type-name restriction adds a LIKE test with the name escaped as a pattern.
				if (udtTypeName != null) {
					sql = sql + " and name like " + valueOfDatabaseMetaDataParam(udtTypeName, true);
				}
				if (udtTypes != null) {
					// The leading null keeps an empty list valid; it matches no type.
					String typeList = "null";
					// Each code is appended as a bare number: {2000, 2002} gives "null,2000,2002".
					for (int i = 0; i < udtTypes.length; i++) {
						typeList = typeList + comma + udtTypes[i];
					}
					sql = sql + " and type in (" + typeList + ")";
				}
				break;
			}
			case 18: {
				String versionQualifier = (String) filter.getRestriction(9);
				String versionOwner = (String) filter.getRestriction(10);
				String versionTable = (String) filter.getRestriction(11);
				// Only four arguments are passed here; no scope or nullable value is given.
				sql = formatCatalogQualifier(versionQualifier) + "sp_special_columns "
					+ valueOfDatabaseMetaDataParam(versionTable, false) + comma
					+ valueOfDatabaseMetaDataParam(versionOwner, false) + comma
					+ valueOfDatabaseMetaDataParam(versionQualifier, false) + comma
					+ valueOfDatabaseMetaDataParam("V", false);
				break;
			}
			default:
				break;
		}
		// Cases 8 and 15 and unknown codes never read the filter, so only they can run with a null
		// filter. When the table-type list was too long, restrictions 1 to 3 are removed but the
		// type restriction stays in the filter; otherwise every restriction is removed.
		if (filter != null) {
			if (removeFilterTableNames) {
				filter.removeRestriction(1);
				filter.removeRestriction(2);
				filter.removeRestriction(3);
			} else {
				filter.removeAllRestrictions();
			}
		}
		return (sql);
	}
	/**
	 * Builds the type list from sp_datatype_info. Each row is copied into a BaseTypeInfo and
	 * several are adjusted; datetime and smalldatetime are held back and added at the end,
	 * synthetic date and time rows are added when the server supports those types without
	 * reporting them, and sortTypeInfo reorders the result to the name list matching the
	 * connection's unichar support.
	 */
	public BaseTypeInfos getTypeInfo()
		throws SQLException
	{
		SybaseImplConnection ic = (SybaseImplConnection) getImplConnection();
		SybaseConnection sc = ic.connection;
		// Local list that shadows the static field of the same name; a new list is built on every
		// call.
		BaseTypeInfos typeInfos = new BaseTypeInfos();
		String[] typeSet;
		if (sc.supportsUniCharTypes) {
			typeSet = typesForTDSUTF8;
		} else {
			typeSet = typesForTDS;
		}
		SybaseTDSExecuteRequest request = new SybaseTDSExecuteRequest(ic.comm,
			ic.reader, ic.writer, "sp_datatype_info");
		request.submitRequest();
		request.setProcessMode(1);
		request.processReply(null);
		BaseTypeInfo sybaseDateTypeInfo = null;
		BaseTypeInfo sybaseTimeTypeInfo = null;
		boolean dateTypeIsNative = false;
		boolean timeTypeIsNative = false;
		while (request.getRow(null)) {
			BaseTypeInfo typeInfo = new BaseTypeInfo();
			// Columns 16 and 17 of each row are not read; column 18 is widened to Integer by
			// createInteger.
			typeInfo.typeName = (String) request.getColumnData(1, 10);
			typeInfo.dataType = (Short) request.getColumnData(2, 3);
			typeInfo.maxPrecision = (Integer) request.getColumnData(3, 4);
			typeInfo.literalPrefix = (String) request.getColumnData(4, 10);
			typeInfo.literalSuffix = (String) request.getColumnData(5, 10);
			typeInfo.createParams = (String) request.getColumnData(6, 10);
			typeInfo.nullable = (Short) request.getColumnData(7, 3);
			typeInfo.caseSensitive = createBoolean((Short) request.getColumnData(8, 3));
			typeInfo.searchable = (Short) request.getColumnData(9, 3);
			typeInfo.unsignedAttribute = createBoolean((Short) request.getColumnData(10, 3));
			typeInfo.fixedPrecScale = createBoolean((Short) request.getColumnData(11, 3));
			typeInfo.autoIncrement = createBoolean((Short) request.getColumnData(12, 3));
			typeInfo.localTypeName = (String) request.getColumnData(13, 10);
			typeInfo.minimumScale = (Short) request.getColumnData(14, 3);
			typeInfo.maximumScale = (Short) request.getColumnData(15, 3);
			typeInfo.numPrecRadix = createInteger((Short) request.getColumnData(18, 3));
			// unichar and univarchar rows are dropped when the connection lacks unichar support,
			// matching typesForTDS, which does not name them.
			if ((typeInfo.typeName.equals("unichar")
				|| typeInfo.typeName.equals("univarchar"))
				&& sc.supportsUniCharTypes == false) {
				continue;
			}
			// univarchar is reported as VARCHAR. datetime and smalldatetime become TIMESTAMP with
			// scale 6 and 3 and are kept aside instead of added here, so they land after any
			// synthetic date and time rows.
			if (typeInfo.typeName.equals("univarchar")) {
				typeInfo.dataType = new Short((short) Types.VARCHAR);
			} else if (typeInfo.typeName.equals("datetime")) {
				typeInfo.dataType = new Short((short) Types.TIMESTAMP);
				typeInfo.minimumScale = typeInfo.maximumScale = new Short((short) 6);
				sybaseDateTypeInfo = typeInfo;
				continue;
			} else if (typeInfo.typeName.equals("smalldatetime")) {
				typeInfo.dataType = new Short((short) Types.TIMESTAMP);
				typeInfo.minimumScale = typeInfo.maximumScale = new Short((short) 3);
				sybaseTimeTypeInfo = typeInfo;
				continue;
			} else if (typeInfo.typeName.equals("money")
				|| typeInfo.typeName.equals("smallmoney")) {
				typeInfo.minimumScale = typeInfo.maximumScale = new Short((short) 4);
			} else if (typeInfo.typeName.equals("bit")
				|| typeInfo.typeName.equals("tinyint")
				|| typeInfo.typeName.equals("smallint")
				|| typeInfo.typeName.equals("int")) {
				typeInfo.minimumScale = typeInfo.maximumScale = new Short((short) 0);
			} else if (typeInfo.typeName.equals("date")) {
				typeInfo.dataType = new Short((short) Types.DATE);
				dateTypeIsNative = true;
			} else if (typeInfo.typeName.equals("time")) {
				typeInfo.dataType = new Short((short) Types.TIME);
				timeTypeIsNative = true;
			}
			typeInfos.add(typeInfo);
		}
		// Synthetic rows are added only when the connection supports date and time types and the
		// server returned no native row; the static instance is built on first need and reused
		// afterwards, so changes to its fields reach every later list.
		if (sc.supportsDateAndTimeTypes) {
			if (!dateTypeIsNative) {
				if (dateTypeInfo == null) {
					dateTypeInfo = new BaseTypeInfo();
					dateTypeInfo.typeName = "date";
					dateTypeInfo.dataType = new Short((short) Types.DATE);
					dateTypeInfo.maxPrecision = new Integer(10);
					dateTypeInfo.literalPrefix = "'";
					dateTypeInfo.literalSuffix = "'";
					dateTypeInfo.createParams = null;
					dateTypeInfo.nullable = new Short((short) 1);
					dateTypeInfo.caseSensitive = Boolean.FALSE;
					dateTypeInfo.searchable = new Short((short) 3);
					dateTypeInfo.unsignedAttribute = null;
					dateTypeInfo.fixedPrecScale = Boolean.FALSE;
					dateTypeInfo.autoIncrement = null;
					dateTypeInfo.localTypeName = "date";
					dateTypeInfo.minimumScale = null;
					dateTypeInfo.maximumScale = null;
					dateTypeInfo.numPrecRadix = null;
				}
				typeInfos.add(dateTypeInfo);
			}
			if (!timeTypeIsNative) {
				if (timeTypeInfo == null) {
					timeTypeInfo = new BaseTypeInfo();
					timeTypeInfo.typeName = "time";
					timeTypeInfo.dataType = new Short((short) Types.TIME);
					timeTypeInfo.maxPrecision = new Integer(12);
					timeTypeInfo.literalPrefix = "'";
					timeTypeInfo.literalSuffix = "'";
					timeTypeInfo.createParams = null;
					timeTypeInfo.nullable = new Short((short) 1);
					timeTypeInfo.caseSensitive = Boolean.FALSE;
					timeTypeInfo.searchable = new Short((short) 0);
					timeTypeInfo.unsignedAttribute = null;
					timeTypeInfo.fixedPrecScale = Boolean.FALSE;
					timeTypeInfo.autoIncrement = null;
					timeTypeInfo.localTypeName = "time";
					timeTypeInfo.minimumScale = new Short((short) 6);
					timeTypeInfo.maximumScale = new Short((short) 6);
					timeTypeInfo.numPrecRadix = null;
				}
				typeInfos.add(timeTypeInfo);
			}
		}
		// datetime and smalldatetime rows, if the server returned them, are added last;
		// sortTypeInfo then moves them to their places in the name list.
		if (sybaseDateTypeInfo != null) {
			typeInfos.add(sybaseDateTypeInfo);
		}
		if (sybaseTimeTypeInfo != null) {
			typeInfos.add(sybaseTimeTypeInfo);
		}
		request.discardReplyBytes();
		// Sorting happens after all additions so the synthetic and held-back rows are counted and
		// placed too.
		sortTypeInfo(typeSet, typeInfos);
		return (typeInfos);
	}
	/**
	 * Returns a fixed list of three table types without asking the server.
	 */
	public BaseTableTypes getTableTypes()
	{
		BaseTableTypes types = new BaseTableTypes();
		types.add("SYSTEM TABLE");
		types.add("TABLE");
		types.add("VIEW");
		return (types);
	}
	/**
	 * Turns one argument into a SQL literal for the procedure calls. Null becomes the bare word
	 * null. In pattern mode a backslash escapes the next character, which, like any space or
	 * square bracket, is wrapped in square brackets; a trailing lone backslash is kept. Single
	 * quotes are then doubled and the result quoted: my\_tab gives 'my[_]tab', "a b" gives 'a[
	 * ]b', and it's gives 'it''s'.
	 */
	private String valueOfDatabaseMetaDataParam(String value, boolean isPattern)
	{
		if (value == null) {
			return ("null");
		}
		String clean;
		if (isPattern) {
			clean = "";
			int len = value.length();
			boolean lastCharWasEscape = false;
			for (int i = 0; i < len; i++) {
				char c = value.charAt(i);
				if (lastCharWasEscape == true || c == ' ' || c == '['
					|| c == ']') {
					clean = clean + "[" + c + "]";
					lastCharWasEscape = false;
				} else if (c == '\\') {
					lastCharWasEscape = true;
				} else {
					clean = clean + c;
				}
			}
			if (lastCharWasEscape) {
				clean = clean + '\\';
			}
		} else {
			clean = value;
		}
		String cleaner = "";
		int len = clean.length();
		for (int i = 0; i < len; i++) {
			char c = clean.charAt(i);
			if (c == '\'') {
				cleaner = cleaner + "''";
			} else {
				cleaner = cleaner + c;
			}
		}
		return ("'" + cleaner + "'");
	}
	/**
	 * Reorders typeInfos in place so that entry i carries the name typeSet[i]. For each position i
	 * it scans the rest of the list and swaps in the matching entry, relying on set returning the
	 * entry it replaces; with "bit" first in typeSet and found at index 5, entries 0 and 5 trade
	 * places. The check before the loop compares the list size with the name list's length.
	 */
	private void sortTypeInfo(String[] typeSet, BaseTypeInfos typeInfos)
	{
		int maxTypes = typeInfos.count();
		UtilDebug.assert_("Unexpected type info obtained from the server.",
			maxTypes == typeSet.length);
		for (int i = 0; i < maxTypes; i++) {
			for (int j = i; j < maxTypes; j++) {
				BaseTypeInfo temp = typeInfos.get(j);
				if (typeSet[i].equals(temp.typeName) && i != j) {
					typeInfos.set(j, typeInfos.set(i, temp));
				}
			}
		}
	}
	/**
	 * Maps a numeric flag to Boolean: 0 is FALSE, any other value TRUE, and null stays null.
	 */
	private Boolean createBoolean(Short value)
	{
		if (value == null) {
			return (null);
		}
		return (value.shortValue() == 0 ? Boolean.FALSE : Boolean.TRUE);
	}
	/**
	 * Widens a Short to Integer, keeping null as null.
	 */
	private Integer createInteger(Short value)
	{
		if (value == null) {
			return (null);
		}
		return (new Integer(value.shortValue()));
	}
	/**
	 * Returns the catalog followed by two dots to qualify the procedure with that database, so
	 * "pubs" gives "pubs..". Null, empty names, names containing the pattern characters _ or %,
	 * and names with characters other than letters, digits and $#@ give an empty prefix, leaving
	 * the call unqualified.
	 */
	private String formatCatalogQualifier(String cat)
	{
		String qualifier = "";
		if (cat != null && cat.indexOf('_') == -1
			&& cat.indexOf('%') == -1
			&& isPlainIdentifier(cat)) {
			qualifier = cat + "..";
		}
		return (qualifier);
	}
	/**
	 * True only for a non-empty name made of letters, digits and the characters $, # and @; the
	 * length check is needed because the loop alone would accept an empty name.
	 */
	private boolean isPlainIdentifier(String name)
	{
		if (name.length() == 0) {
			return (false);
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && "$#@".indexOf(c) == -1) {
				return (false);
			}
		}
		return (true);
	}
}
