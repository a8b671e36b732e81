package com.sun.sql.jdbc.base;

import java.sql.SQLException;
import java.util.List;
import javax.sql.rowset.*;

/**
 * The database-specific side of a connection: the conversation with the server.
 */
public abstract class BaseImplConnection {
	public String catalog;

	public abstract void open(BaseConnectionProperties properties) throws SQLException;

	public abstract void close() throws SQLException;

	/**
	 * Runs SQL with the parameter values (null when there are none; a null value has its
	 * java.sql.Types in types). Returns the results in order: a CachedRowSet for each result
	 * set, an Integer for each update count. Server messages below error level go to warnings.
	 */
	public abstract List<Object> execute(String sql, Object[] params, int[] types, int maxRows,
										 BaseWarnings warnings) throws SQLException;

	public static CachedRowSet createRowSet(RowSetMetaDataImpl md, List<Object[]> rows) throws SQLException {
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
		rs.setMetaData(md);
		for (Object[] row : rows) {
			rs.moveToInsertRow();
			for (int i = 0; i < row.length; i++)
				rs.updateObject(i + 1, row[i]);
			rs.insertRow();
			rs.moveToCurrentRow();
			rs.last();
		}
		rs.beforeFirst();
		return rs;
	}
}
