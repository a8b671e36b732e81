/*
 * Logs in to the server by building the login record byte by byte on a socket. It then turns each
 * JDBC execute into TDS requests and collects the replies as a list of row sets and update counts.
 * open creates one SybaseTDSComm, reader and writer, and every SybaseTDSExecuteRequest made here
 * shares them. So open must run first, and each request's reply must be read to its end before the
 * next request is written. SQL with parameters can be wrapped in temporary procedures, cached per
 * connection. Selects can go through a server cursor, depending on the connection properties.
 */
package com.sun.sql.jdbc.sybase;

import com.sun.sql.jdbc.base.BaseConnectionProperties;
import com.sun.sql.jdbc.base.BaseExceptions;
import com.sun.sql.jdbc.base.BaseImplConnection;
import com.sun.sql.jdbc.base.BaseWarnings;
import com.sun.sql.jdbc.sybase.tds.SybaseTDSComm;
import com.sun.sql.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import com.sun.sql.jdbc.sybase.tds.SybaseTDSReader;
import com.sun.sql.jdbc.sybase.tds.SybaseTDSWriter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.*;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The conversation with a Sybase server over TDS 5.0: the login and the requests.
 */
public class SybaseImplConnection extends BaseImplConnection {
	SybaseConnection connection;
	public SybaseTDSComm comm;
	public SybaseTDSReader reader;
	public SybaseTDSWriter writer;
	boolean useAlternateProductInfo;
	public StringBuffer procedureCreationStatement;
	private String selectMethod, prepareMethod;
	/**
	 * Maps a procedure body (its parameter declarations, " as " and the SQL) to the temporary
	 * procedure already created for it. The same statement with the same declared types then
	 * reuses one procedure for the life of the connection.
	 */
	private HashMap<String, String> procedures = new HashMap<String, String>();
	/**
	 * Counts the cursors opened so far; each cursor select takes the next number, so each gets a
	 * new name.
	 */
	private int cursors;

	public SybaseImplConnection(SybaseConnection connection) { this.connection = connection; }

	public void open(BaseConnectionProperties p) throws SQLException {
		try {
			// A failed socket connect, or a port that is not a number (NumberFormatException is a
			// RuntimeException), becomes the CONNECTION_FAILED exception with the original as its
			// cause.
			comm = new SybaseTDSComm(p.get("serverName"), Integer.parseInt(p.get("portNumber")));
			reader = new SybaseTDSReader(comm);
			writer = new SybaseTDSWriter(comm);
		} catch (IOException | RuntimeException e) {
			SQLException s = connection.exceptions.getException(BaseExceptions.CONNECTION_FAILED);
			s.initCause(e);
			throw s;
		}
		// The login strings are encoded with comm.charset, which is still ISO-8859-1 here; the
		// server's character set is applied only after the login reply.
		field("", 30);
		field(p.get("user"), 30);
		field(p.get("password"), 30);
		field(Long.toString(ProcessHandle.current().pid()), 30);
		// Little-endian integers, ASCII, IEEE floats, dates in the same order; report USE.
		writer.writeBytes(new byte[] {3, 1, 6, 10, 9, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
		field("jdbc", 30);
		field("", 30);
		// The remote password: no server name, then the password.
		byte[] password = (p.get("password") == null ? "" : p.get("password")).getBytes(comm.charset);
		// Writes a fixed block of 255 bytes: a zero, the password length, the password, then zeros
		// for the remaining 253 minus its length. It therefore holds at most 253 password bytes;
		// the byte after the block is the password length plus 2.
		writer.write(0);
		writer.write(password.length);
		writer.writeBytes(password);
		writer.writeBytes(new byte[253 - password.length]);
		writer.write(password.length + 2);
		writer.writeBytes(new byte[] {5, 0, 0, 0});
		field("jdbc", 10);
		writer.writeBytes(new byte[] {5, 0, 0, 0, 0, 13, 17});
		field("us_english", 30);
		writer.writeBytes(new byte[14]);
		field("utf8", 30);
		writer.write(1);
		field(Integer.toString(comm.packetSize), 6);
		writer.writeBytes(new byte[4]);
		// Builds the 14-byte request capability mask. Bit n lands in byte 13 - n/8 at position
		// n%8, so bit 9 sets mask[12] to 2 and bit 72 sets mask[4] to 1; hasCapability reads the
		// server's mask with the same layout.
		byte[] mask = new byte[14];
		for (int bit : new int[] {1, 4, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
				23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 49, 50, 51, 71, 72})
			mask[13 - bit / 8] |= 1 << (bit % 8);
		writer.write(0xE2);
		// The block's length: a type byte, a length byte and 14 mask bytes, twice, which makes 32.
		writer.writeShort(32);
		writer.write(1);
		writer.write(14);
		writer.writeBytes(mask);
		writer.write(2);
		writer.write(14);
		writer.writeBytes(new byte[14]);
		// Everything written so far is one message, sent as packets of type 0x02. The reply is
		// read to its end with no warning list, so informational messages are dropped, while a
		// server error is still thrown.
		SybaseTDSExecuteRequest login = new SybaseTDSExecuteRequest(comm, reader, writer, null);
		login.send(0x02);
		login.discardReplyBytes();
		// The accepted status is 5 in the low seven bits; the high bit is ignored.
		if ((comm.loginStatus & 0x7f) != 5)
			throw new SQLException("Login failed.", "28000");
		connection.setServerVersion(comm.programVersion[0], comm.programVersion[1]);
		connection.serverDefaultCharSet = comm.charsetName;
		// A non-empty codePageOverride wins over the server's charset. Otherwise only utf8
		// switches to UTF-8, and any other name leaves ISO-8859-1 in place.
		String override = p.get("codePageOverride");
		if (override != null && override.length() > 0)
			comm.charset = Charset.forName(override);
		else if ("utf8".equals(comm.charsetName))
			comm.charset = Charset.forName("UTF-8");
		// Both bits must be set for DATE and TIME parameters to be sent as their own types;
		// otherwise getDeclaration and setParameters turn them into datetime.
		connection.supportsDateAndTimeTypes = comm.hasCapability(71) && comm.hasCapability(72);
		connection.supportsUniCharTypes = comm.hasCapability(66);
		useAlternateProductInfo = "true".equalsIgnoreCase(p.get("useAlternateProductInfo"));
		selectMethod = p.get("selectMethod");
		prepareMethod = p.get("prepareMethod");
		// catalog starts as the database named in the login reply; request rereads it after each
		// request, so the use below updates it.
		catalog = comm.database;
		if (p.get("databaseName") != null && p.get("databaseName").length() > 0)
			execute("use " + p.get("databaseName"), null, null, 0, null);
	}

	/**
	 * Writes a fixed-width login field of n + 1 bytes: up to n bytes of s, zero padding up to n,
	 * then one byte with the used length. Null counts as empty, and longer text is cut. For
	 * example, field("jdbc", 30) writes 4 bytes, 26 zeros and then 4.
	 */
	private void field(String s, int n) {
		byte[] b = (s == null ? "" : s).getBytes(comm.charset);
		int len = Math.min(b.length, n);
		writer.write(b, 0, len);
		writer.writeBytes(new byte[n - len]);
		writer.write(len);
	}

	/**
	 * Sends a logout token and reads its reply. The finally block closes the socket even when the
	 * logout throws, and an IOException from that close is ignored.
	 */
	public void close() throws SQLException {
		try {
			writer.write(0x71);
			writer.write(0);
			SybaseTDSExecuteRequest logout = new SybaseTDSExecuteRequest(comm, reader, writer, null);
			logout.send(0x0F);
			logout.discardReplyBytes();
		} finally {
			try {
				comm.socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/**
	 * Returns the reply in order: each row format as a row set and each counted done as an
	 * Integer. The procedure path is taken when prepareMethod is storedProc, or when there is at
	 * least one parameter and prepareMethod is not direct. types must be at least as long as
	 * params.
	 */
	public List<Object> execute(String sql, Object[] params, int[] types, int maxRows,
								BaseWarnings warnings) throws SQLException {
		List<Object> results = new ArrayList<Object>();
		if (params != null && ("storedProc".equalsIgnoreCase(prepareMethod)
			|| params.length > 0 && !"direct".equalsIgnoreCase(prepareMethod))) {
			String declarations = "";
			String names = "";
			SybaseTDSExecuteRequest r = new SybaseTDSExecuteRequest(comm, reader, writer, null);
			// For params Integer 7 and String "ab", this builds declarations " @p1 int, @p2
			// varchar(2)" and names " @p1, @p2". Because the varchar length follows the value, a
			// longer string later gives a different body and a new procedure.
			for (int i = 0; i < params.length; i++) {
				declarations += (i == 0 ? " @p" : ", @p") + (i + 1) + " "
					+ r.getDeclaration(params[i], types[i], connection.supportsDateAndTimeTypes);
				names += (i == 0 ? " @p" : ", @p") + (i + 1);
			}
			String body = declarations + " as " + sql;
			String name = procedures.get(body);
			if (name == null) {
				// Names count up from #jdbc1 with the cache size. Any row set or count the create
				// request yields stays in results ahead of the execute's own.
				name = "#jdbc" + (procedures.size() + 1);
				request("create proc " + name + body, null, null, maxRows, warnings, results);
				procedures.put(body, name);
			}
			// The statement becomes a call of the procedure; request then sends the values as the
			// parameters @p1, @p2 and so on.
			sql = "execute " + name + names;
		} else if (params == null && "cursor".equalsIgnoreCase(selectMethod)
			&& sql.trim().toLowerCase().startsWith("select")) {
			// Only parameterless statements that start with select take this path. Each fetch is
			// its own request, and each cursor gets a fresh name.
			String name = "jdbc_cursor" + (++cursors);
			request("declare " + name + " cursor for " + sql, null, null, 0, warnings, results);
			request("open " + name, null, null, 0, warnings, results);
			List<Object[]> rows = new ArrayList<Object[]>();
			RowSetMetaDataImpl md = null;
			// count holds the row total before each fetch, so the loop stops when a fetch adds no
			// rows or maxRows is reached. With 10 rows, count goes -1, 0, 10: two fetches, the
			// second empty. md keeps the format of the last fetch that returned one, and stays
			// null if none did.
			for (int count = -1; count < rows.size() && (maxRows == 0 || rows.size() < maxRows); ) {
				count = rows.size();
				SybaseTDSExecuteRequest r = submit("fetch " + name, null, null);
				while (!r.done)
					if (r.processReply(warnings))
						md = readRows(r, maxRows, warnings, rows);
			}
			request("close " + name, null, null, 0, warnings, results);
			request("deallocate cursor " + name, null, null, 0, warnings, results);
			// The replies to declare, open, close and deallocate are dropped, leaving one row set
			// with every fetched row.
			results.clear();
			results.add(createRowSet(md, rows));
			return results;
		}
		request(sql, params, types, maxRows, warnings, results);
		return results;
	}

	/**
	 * Parameters are encoded only when there is at least one. Mode 1 makes processReply stop at
	 * each row format and at each counted done, so the caller collects them one by one.
	 */
	private SybaseTDSExecuteRequest submit(String sql, Object[] params, int[] types) throws SQLException {
		SybaseTDSExecuteRequest r = new SybaseTDSExecuteRequest(comm, reader, writer, sql);
		if (params != null && params.length > 0)
			r.setParameters(params, types, connection.supportsDateAndTimeTypes,
				connection.exceptions);
		r.submitRequest();
		r.setProcessMode(1);
		return r;
	}

	/**
	 * Reads the reply until done. catalog is reread afterwards because a reply can change
	 * comm.database, as a use statement does.
	 */
	private void request(String sql, Object[] params, int[] types, int maxRows,
						 BaseWarnings warnings, List<Object> results) throws SQLException {
		SybaseTDSExecuteRequest r = submit(sql, params, types);
		while (!r.done) {
			if (r.processReply(warnings)) {
				List<Object[]> rows = new ArrayList<Object[]>();
				results.add(createRowSet(readRows(r, maxRows, warnings, rows), rows));
			} else if (r.updateCount >= 0)
				results.add(Integer.valueOf(r.updateCount));
		}
		catalog = comm.database;
	}

	/**
	 * Builds the row set metadata from the current row format, then reads rows up to the end of
	 * the result. Precision falls back to maxLength when the format gives none. Rows past maxRows
	 * are still read from the stream and then dropped, so the next token is in place. In the
	 * cursor path, rows holds every fetch so far, so maxRows counts across fetches.
	 */
	private RowSetMetaDataImpl readRows(SybaseTDSExecuteRequest r, int maxRows,
										BaseWarnings warnings, List<Object[]> rows)
		throws SQLException {
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(r.columns.length);
		for (int i = 1; i <= r.columns.length; i++) {
			SybaseMetaData m = r.columns[i - 1].metaData;
			md.setColumnName(i, m.name);
			md.setColumnLabel(i, m.name);
			md.setColumnType(i, m.getJdbcType());
			md.setPrecision(i, m.precision > 0 ? m.precision : m.maxLength);
			md.setScale(i, m.scale);
			md.setNullable(i, m.getNullable());
		}
		while (r.getRow(warnings)) {
			if (maxRows > 0 && rows.size() >= maxRows)
				continue;
			Object[] row = new Object[r.columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = r.getColumnData(i + 1, r.columns[i].baseDataType);
			rows.add(row);
		}
		return md;
	}
}
