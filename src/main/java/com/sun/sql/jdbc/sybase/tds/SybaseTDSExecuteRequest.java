/*
 * Writes one request into the connection's shared writer, then pulls the reply token by token
 * through the shared reader. The caller creates it, may set parameters, calls submitRequest, then
 * alternates processReply and getRow until done is true. readRowFormat replaces columns, readRow
 * overwrites their data for each row, and getColumnData converts the values of the row read last.
 * Server errors are held in error, the later ones chained to the first.
 */
package com.sun.sql.jdbc.sybase.tds;

import com.sun.sql.jdbc.base.BaseData;
import com.sun.sql.jdbc.base.BaseExceptions;
import com.sun.sql.jdbc.base.BaseWarnings;
import com.sun.sql.jdbc.sybase.SybaseColumn;
import com.sun.sql.jdbc.sybase.SybaseDateTime;
import com.sun.sql.jdbc.sybase.SybaseMetaData;
import com.sun.sql.util.UtilException;
import com.sun.sql.util.UtilPagedTempBuffer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.*;

/**
 * One request to the server, a LANGUAGE token with its parameters, and the reading of its
 * reply: the row formats, the rows, the counts and the server's messages. An error message is
 * thrown once the whole reply is read.
 */
public class SybaseTDSExecuteRequest {
	private SybaseTDSComm comm;
	private SybaseTDSReader reader;
	private SybaseTDSWriter writer;
	private String sql;
	/**
	 * The encoded parameter tokens; submitRequest appends them after the SQL text, and null tells
	 * the server no parameters follow.
	 */
	private byte[] parameters;
	private int processMode;
	private SQLException error;

	/**
	 * Replaced at each row format; each column's data holds the value from the row read last.
	 */
	public SybaseColumn[] columns;
	/**
	 * Stays -1 unless the last processReply stopped at a counted done.
	 */
	public int updateCount = -1;
	public boolean done;

	public SybaseTDSExecuteRequest(SybaseTDSComm comm, SybaseTDSReader reader, SybaseTDSWriter writer, String sql) {
		this.comm = comm;
		this.reader = reader;
		this.writer = writer;
		this.sql = sql;
	}

	/**
	 * The order matters: getDeclaration sizes every kind from BINARY on by its bytes.
	 */
	private static final int INT = 0, BIGINT = 1, FLOAT = 2, BIT = 3, NUMERIC = 4, BINARY = 5,
		TIMESTAMP = 6, DATE = 7, TIME = 8, STRING = 9;

	/**
	 * The value's class decides first; the JDBC type matters only for a null. A value of any class
	 * not tested here, such as String, Short or Float, is STRING and is sent as its toString text.
	 */
	private static int kind(Object v, int type) {
		if (v instanceof Integer || v == null && (type == Types.INTEGER
			|| type == Types.SMALLINT || type == Types.TINYINT))
			return INT;
		if (v instanceof Long || v == null && type == Types.BIGINT)
			return BIGINT;
		if (v instanceof Double || v == null && (type == Types.DOUBLE || type == Types.FLOAT
			|| type == Types.REAL))
			return FLOAT;
		if (v instanceof Boolean || v == null && (type == Types.BIT || type == Types.BOOLEAN))
			return BIT;
		if (v instanceof BigDecimal || v == null && (type == Types.DECIMAL
			|| type == Types.NUMERIC))
			return NUMERIC;
		if (v instanceof byte[] || v == null && (type == Types.BINARY
			|| type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB))
			return BINARY;
		if (v instanceof Timestamp || v == null && type == Types.TIMESTAMP)
			return TIMESTAMP;
		if (v instanceof Date || v == null && type == Types.DATE)
			return DATE;
		if (v instanceof Time || v == null && type == Types.TIME)
			return TIME;
		return STRING;
	}

	/**
	 * A zero length in the parameter data is how setParameters sends null, so an empty value is
	 * widened to one zero byte or one space.
	 */
	private byte[] bytes(Object v) {
		byte[] b = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(comm.charset);
		// The server has no empty value of these types.
		return b.length > 0 ? b : v instanceof byte[] ? new byte[1] : new byte[] {' '};
	}

	/**
	 * A null or a negative scale gives 0. For example, BigDecimal 1E+3 has scale -3 and is sent
	 * with scale 0 as 1000.
	 */
	private static int scale(Object v) { return v == null ? 0 : Math.max(((BigDecimal) v).scale(), 0); }

	/**
	 * n is used only for BINARY and STRING: a null gets length 1, other values their encoded byte
	 * count. For example, "abc" declares varchar(3) and a 300-byte array declares image.
	 */
	public String getDeclaration(Object v, int type, boolean dateAndTimeTypes) {
		int n = v == null ? 1 : kind(v, type) >= BINARY ? bytes(v).length : 0;
		switch (kind(v, type)) {
		case INT: return "int";
		case BIGINT: return "bigint";
		case FLOAT: return "float";
		case BIT: return "bit";
		case NUMERIC: return "numeric(38," + scale(v) + ")";
		case BINARY: return n > 255 ? "image" : "varbinary(" + n + ")";
		case TIMESTAMP: return "datetime";
		case DATE: return dateAndTimeTypes ? "date" : "datetime";
		case TIME: return dateAndTimeTypes ? "time" : "datetime";
		default: return n > 255 ? "text" : "varchar(" + n + ")";
		}
	}

	/**
	 * Encodes the parameters @p1, @p2, ... as PARAMFMT and PARAMS. Dates are checked first.
	 */
	public void setParameters(Object[] values, int[] types, boolean dateAndTimeTypes,
			BaseExceptions exceptions) throws SQLException {
		SybaseTDSWriter fmt = new SybaseTDSWriter(comm);
		SybaseTDSWriter data = new SybaseTDSWriter(comm);
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			int kind = kind(v, types[i]);
			// Without the server's date and time types, DATE and TIME values go as timestamps
			// built from their milliseconds.
			if (!dateAndTimeTypes && (kind == DATE || kind == TIME)) {
				kind = TIMESTAMP;
				v = v == null ? null : new Timestamp(((java.util.Date) v).getTime());
			}
			// Each format entry starts with the name behind a length byte, then a status byte 0x20
			// and a four-byte zero.
			byte[] name = ("@p" + (i + 1)).getBytes(comm.charset);
			fmt.write(name.length);
			fmt.writeBytes(name);
			fmt.write(0x20);
			fmt.writeInt(0);
			int type = 0x26, len = 4;
			long bits = 0;
			switch (kind) {
			// BIGINT falls through to INT on purpose, keeping len at 8.
			case BIGINT: len = 8;
			case INT:
				bits = v == null ? 0 : ((Number) v).longValue();
				break;
			case FLOAT:
				type = 0x6D;
				len = 8;
				bits = v == null ? 0 : Double.doubleToLongBits((Double) v);
				break;
			case BIT:
				// BIT has no null; a null goes as a one-byte INTN.
				type = v == null ? 0x26 : 0x32;
				len = 1;
				bits = Boolean.TRUE.equals(v) ? 1 : 0;
				break;
			case TIMESTAMP:
				SybaseDateTime.validateTimestamp(exceptions, (Timestamp) v);
				type = 0x6F;
				len = 8;
				// t[0] fills the low four bytes and t[1] the high four, so they are sent in that
				// order.
				int[] t = v == null ? new int[2] : SybaseDateTime.toNativeTimestamp((Timestamp) v);
				bits = t[0] & 0xffffffffL | (long) t[1] << 32;
				break;
			case DATE:
				SybaseDateTime.validateDate(exceptions, (Date) v);
				type = 0x7B;
				bits = v == null ? 0 : SybaseDateTime.toNativeDate((Date) v);
				break;
			case TIME:
				type = 0x93;
				bits = v == null ? 0 : SybaseDateTime.toNativeTime((Time) v);
				break;
			// NUMERIC writes its own format entry: length 17, precision 38, the scale and a zero.
			// The data is a length byte (0 for null), then 17 bytes: a sign byte and the
			// magnitude, big-endian and right-aligned. For -12.5 the unscaled value is -125, so
			// mag[16] is 0x7D and mag[0] is 1. A magnitude over 16 bytes keeps only its low 16.
			case NUMERIC:
				fmt.write(0x6C);
				fmt.writeBytes(new byte[] {17, 38, (byte) scale(v), 0});
				data.write(v == null ? 0 : 17);
				if (v != null) {
					BigInteger u = ((BigDecimal) v).setScale(scale(v)).unscaledValue();
					byte[] m = u.abs().toByteArray();
					byte[] mag = new byte[17];
					int n = Math.min(16, m.length);
					System.arraycopy(m, m.length - n, mag, 17 - n, n);
					mag[0] = (byte) (u.signum() < 0 ? 1 : 0);
					data.writeBytes(mag);
				}
				continue;
			// Strings and binaries up to 255 bytes declare a maximum of 255 and use a one-byte
			// length. Longer ones switch to the long type codes, with Integer.MAX_VALUE as maximum
			// and a four-byte data length.
			default:
				byte[] b = v == null ? null : bytes(v);
				boolean isLong = b != null && b.length > 255;
				fmt.write(isLong ? (kind == STRING ? 0xAF : 0xE1) : (kind == STRING ? 0x27 : 0x25));
				if (isLong) {
					fmt.writeInt(Integer.MAX_VALUE);
					data.writeInt(b.length);
				} else {
					fmt.write(255);
					data.write(b == null ? 0 : b.length);
				}
				if (b != null)
					data.writeBytes(b);
				fmt.write(0);
				continue;
			}
			// The shared tail writes the type code, then, for every type but 0x32, a length in the
			// format and in the data (0 for null). Then come len value bytes, low byte first, so
			// int 258 goes as 02 01 00 00.
			fmt.write(type);
			if (type != 0x32) {
				fmt.write(len);
				data.write(v == null ? 0 : len);
			}
			for (int k = 0; v != null && k < len; k++)
				data.write((int) (bits >> 8 * k));
			fmt.write(0);
		}
		// The format token's length also counts the two-byte parameter count. The data token
		// follows, with the values in parameter order.
		SybaseTDSWriter all = new SybaseTDSWriter(comm);
		all.write(0xEC);
		all.writeShort(fmt.size() + 2);
		all.writeShort(values.length);
		all.writeBytes(fmt.toByteArray());
		all.write(0xD7);
		all.writeBytes(data.toByteArray());
		parameters = all.toByteArray();
	}

	/**
	 * The text length also counts the status byte that follows it, which is 1 when parameter
	 * tokens come after the text. Text and parameters go out as one message of packet type 0x0F.
	 */
	public void submitRequest() throws SQLException {
		byte[] text = sql.getBytes(comm.charset);
		writer.write(0x21);
		writer.writeInt(text.length + 1);
		writer.write(parameters == null ? 0 : 1);
		writer.writeBytes(text);
		if (parameters != null)
			writer.writeBytes(parameters);
		send(0x0F);
	}

	/**
	 * An IOException becomes SQLSTATE 08S01.
	 */
	public void send(int packetType) throws SQLException {
		try {
			writer.send(packetType);
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "08S01");
		}
	}

	/** 1: processReply stops at each row format and counted DONE; 0: it reads to the end. */
	public void setProcessMode(int mode) { processMode = mode; }

	/**
	 * The mode set here stays for later calls on this request.
	 */
	public boolean processReply(short mode, BaseWarnings warnings) throws SQLException {
		setProcessMode(mode);
		return processReply(warnings);
	}

	/**
	 * Reads the reply up to the next row format (true; read the rows with getRow), or in
	 * mode 1 up to the next counted DONE outside a result (false, updateCount set), or to the
	 * end (false).
	 */
	public boolean processReply(BaseWarnings warnings) throws SQLException {
		// Reset on each call so that a count from an earlier stop is not reported again.
		updateCount = -1;
		while (!done) {
			int token = reader.readByte();
			if (token == 0xEE) {
				readRowFormat();
				// In mode 0 the loop goes on past the format; the rows that follow are read into
				// columns, each overwriting the last.
				if (processMode == 1)
					return true;
			} else if (token == 0xD1)
				readRow();
			else if (readOther(token, warnings) && processMode == 1)
				return false;
		}
		return false;
	}

	/**
	 * Returns true after reading each row and handles any messages between rows. A token of 0xFD
	 * or above ends the result with false, once readOther has taken its status and count. A new
	 * row format before that end is treated as a broken stream.
	 */
	public boolean getRow(BaseWarnings warnings) throws SQLException {
		while (!done) {
			int token = reader.readByte();
			if (token == 0xD1) {
				readRow();
				return true;
			}
			if (token == 0xEE)
				throw new SQLException("Row format without end of result.", "08S01");
			readOther(token, warnings);
			if (token >= 0xFD)
				return false;
		}
		return false;
	}

	/**
	 * Long data arrives in a paged buffer and becomes a String in the current charset, or a byte
	 * array, before BaseData converts it to the requested type.
	 */
	public Object getColumnData(int column, int type) throws SQLException {
		SybaseColumn c = columns[column - 1];
		Object v = c.data;
		if (v instanceof UtilPagedTempBuffer) {
			byte[] b = ((UtilPagedTempBuffer) v).toByteArray();
			v = c.baseDataType == BaseData.STRING ? new String(b, comm.charset) : b;
		}
		BaseData d = c.getColumnBaseDataObject();
		d.setData(c.baseDataType, v);
		return d.getData(type);
	}

	/**
	 * Reads to the end in mode 0 with no warning list, so warnings are dropped while errors are
	 * still thrown; the request stays in mode 0 afterwards.
	 */
	public void discardReplyBytes() throws SQLException { processReply((short) 0, null); }

	/**
	 * The first short, the token length, is skipped because each field is read by its own length.
	 * Each column has a name, a status, a skipped four-byte value, a type code, the length data of
	 * that type, and a trailing string with a length byte that is skipped.
	 */
	private void readRowFormat() throws SQLException {
		reader.readShort();
		SybaseColumn[] cols = new SybaseColumn[reader.readShort()];
		for (int i = 0; i < cols.length; i++) {
			SybaseMetaData m = new SybaseMetaData();
			m.name = reader.readString(reader.readByte());
			m.status = reader.readByte();
			reader.readInt();
			m.nativeType = reader.readByte();
			switch (m.nativeType) {
			case 0x6A:
			case 0x6C:
				m.maxLength = reader.readByte();
				m.precision = reader.readByte();
				m.scale = reader.readByte();
				break;
			// These read a four-byte maximum length, then skip a string with a two-byte length.
			case 0x22:
			case 0x23:
				m.maxLength = reader.readInt();
				reader.readBytes(reader.readShort());
				break;
			case 0xAF:
			case 0xE1:
				m.maxLength = reader.readInt();
				break;
			default:
				// Fixed-size types take their length from fixedLength; the others read a length
				// byte.
				m.maxLength = fixedLength(m.nativeType);
				if (m.maxLength == 0)
					m.maxLength = reader.readByte();
			}
			// These three codes get scale 4, which matches readRow dividing their integer value by
			// ten thousand.
			if (m.nativeType == 0x3C || m.nativeType == 0x7A || m.nativeType == 0x6E)
				m.scale = 4;
			reader.readBytes(reader.readByte());
			cols[i] = new SybaseColumn();
			cols[i].metaData = m;
		}
		columns = cols;
	}

	/**
	 * 0 means the length varies and is read from the stream.
	 */
	private static int fixedLength(int type) {
		switch (type) {
		case 0x30: case 0x32: return 1;
		case 0x34: return 2;
		case 0x38: case 0x3B: case 0x3A: case 0x31: case 0x33: case 0x7A: return 4;
		case 0xBF: case 0x3E: case 0x3D: case 0x3C: return 8;
		default: return 0;
		}
	}

	/**
	 * Reads one value per column in format order. A value's length is fixed, a length byte, or,
	 * for 0xAF and 0xE1, four bytes; a length of 0 stores null.
	 */
	private void readRow() throws SQLException {
		for (SybaseColumn c : columns) {
			SybaseMetaData m = c.metaData;
			int type = m.nativeType;
			int len = fixedLength(type);
			// For long columns a length byte of 0 means null. Otherwise that many bytes plus 8
			// more are skipped, then a four-byte length and the data follow. The column's buffer
			// is reset before the first write of every later row, so it holds only the current
			// value.
			if (c.isLongColumn()) {
				len = reader.readByte();
				if (len > 0) {
					reader.readBytes(len + 8);
					len = reader.readInt();
					try {
						UtilPagedTempBuffer b = c.getLongDataContainer(type);
						if (c.resetLongDataAtNextFetch)
							b.reset();
						b.writeBytes(reader.readBytes(len));
						c.resetLongDataAtNextFetch = true;
						c.setData(b, type == 0x23 ? BaseData.STRING : BaseData.BYTES);
					} catch (UtilException e) {
						throw new SQLException(e.getMessage());
					}
					continue;
				}
			} else if (len == 0)
				len = type == 0xAF || type == 0xE1 ? reader.readInt() : reader.readByte();
			if (len == 0) {
				c.setData(null, BaseData.STRING);
				continue;
			}
			switch (m.getJdbcType()) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				// A one-byte value comes from readByte, so it is unsigned, 0 to 255; a two-byte
				// value is cast to short and is signed. Eight bytes give a Long, all other sizes
				// an Integer.
				long n = len == 1 ? reader.readByte() : len == 2 ? (short) reader.readShort()
					: len == 4 ? reader.readInt() : reader.readLong();
				c.setData(len == 8 ? (Object) Long.valueOf(n) : Integer.valueOf((int) n),
					len == 8 ? BaseData.LONG : BaseData.INTEGER);
				break;
			case Types.REAL:
			case Types.DOUBLE:
				if (len == 4)
					c.setData(Float.intBitsToFloat(reader.readInt()), BaseData.FLOAT);
				else
					c.setData(Double.longBitsToDouble(reader.readLong()), BaseData.DOUBLE);
				break;
			case Types.BIT:
				c.setData(Boolean.valueOf(reader.readByte() != 0), BaseData.BOOLEAN);
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				BigDecimal d;
				// A sign byte, then len - 1 magnitude bytes, big-endian, at the format's scale. So
				// len 2 with bytes 01 7D at scale 1 gives -12.5.
				if (type == 0x6A || type == 0x6C) {
					boolean negative = reader.readByte() != 0;
					d = new BigDecimal(new BigInteger(1, reader.readBytes(len - 1)), m.scale);
					d = negative ? d.negate() : d;
				} else
					d = BigDecimal.valueOf(len == 4 ? reader.readInt()
						: (long) reader.readInt() << 32 | (reader.readInt() & 0xffffffffL), 4);
				c.setData(d, BaseData.BIGDECIMAL);
				break;
			case Types.TIMESTAMP:
				// Eight bytes are read as two ints. Four bytes are two unsigned shorts, the second
				// multiplied by NUM_300TH_SECONDS_IN_ONE_MINUTE before conversion.
				c.setData(len == 8 ? SybaseDateTime.toTimestamp(reader.readInt(), reader.readInt())
					: SybaseDateTime.toTimestamp(reader.readShort(), reader.readShort()
					* SybaseDateTime.NUM_300TH_SECONDS_IN_ONE_MINUTE), BaseData.TIMESTAMP);
				break;
			case Types.DATE:
				c.setData(SybaseDateTime.toDate(reader.readInt()), BaseData.DATE);
				break;
			case Types.TIME:
				c.setData(new Time(SybaseDateTime.toTimestamp(reader.readInt()).getTime()),
					BaseData.TIME);
				break;
			case Types.BINARY:
			case Types.VARBINARY:
				c.setData(reader.readBytes(len), BaseData.BYTES);
				break;
			default:
				c.setData(reader.readString(len), BaseData.STRING);
			}
		}
	}

	/**
	 * Reads a token other than a row format or row; true for a counted DONE outside a result.
	 */
	private boolean readOther(int token, BaseWarnings warnings) throws SQLException {
		// This token carries one four-byte value, which is skipped.
		if (token == 0x79) {
			reader.readInt();
			return false;
		}
		// Tokens from 0xFD up hold a status, a skipped short and a count. Any of them except 0xFF
		// whose status lacks bit 0x01 ends the reply, and only then is the held error thrown, so
		// the stream is left at the end of the reply. Status bit 0x10 makes the count an update
		// count.
		if (token >= 0xFD) {
			int status = reader.readShort();
			reader.readShort();
			int count = reader.readInt();
			if (token != 0xFF && (status & 0x01) == 0) {
				done = true;
				if (error != null)
					throw error;
			}
			if ((status & 0x10) != 0) {
				updateCount = count;
				return true;
			}
			return false;
		}
		// These tokens carry a two-byte length and are parsed from a copy, so bytes the switch
		// does not read are still consumed.
		ByteBuffer b = ByteBuffer.wrap(reader.readBytes(reader.readShort()))
			.order(ByteOrder.LITTLE_ENDIAN);
		switch (token) {
		case 0xAA:
		case 0xAB:
		case 0xE5:
			// Layout: number, a skipped byte, the severity; for 0xE5 an SQLSTATE behind a length
			// byte and three skipped bytes; then the text behind a two-byte length. Severity above
			// 10 makes an error; the rest become warnings, dropped when no list is given.
			int number = b.getInt();
			b.get();
			int level = b.get();
			String state = "HY000";
			if (token == 0xE5) {
				state = string(b, b.get() & 0xff);
				b.position(b.position() + 3);
			}
			String message = string(b, b.getShort() & 0xffff);
			if (level > 10) {
				SQLException e = new SQLException(message, state, number);
				if (error == null)
					error = e;
				else
					error.setNextException(e);
			} else if (warnings != null)
				warnings.add(new SQLWarning(message, state, number));
			break;
		case 0xAD:
			// The status is the first byte and the version the last four, whatever lies between
			// them.
			comm.loginStatus = b.get(0);
			b.position(b.limit() - 4);
			b.get(comm.programVersion);
			break;
		case 0xE2:
			// Each entry is a type byte, a length byte and the mask; only type 1 is kept, in the
			// layout hasCapability reads.
			while (b.hasRemaining()) {
				int type = b.get();
				byte[] mask = new byte[b.get() & 0xff];
				b.get(mask);
				if (type == 1)
					comm.requestCapabilities = mask;
			}
			break;
		case 0xE3:
			// Each entry has a type, a new value and an old value that is skipped. Type 1 sets the
			// database, 3 the charset name, and 4 the packet size used by later sends.
			while (b.hasRemaining()) {
				int type = b.get();
				String value = string(b, b.get() & 0xff);
				string(b, b.get() & 0xff);
				if (type == 1)
					comm.database = value;
				else if (type == 3)
					comm.charsetName = value;
				else if (type == 4)
					comm.packetSize = Integer.parseInt(value);
			}
			break;
		case 0xA9:
		case 0xAE:
			break;
		// Any other token is rejected with SQLSTATE 08S01.
		default:
			throw new SQLException("Unexpected token " + token + " from the server.", "08S01");
		}
		return false;
	}

	private String string(ByteBuffer b, int n) {
		byte[] s = new byte[n];
		b.get(s);
		return new String(s, comm.charset);
	}
}
