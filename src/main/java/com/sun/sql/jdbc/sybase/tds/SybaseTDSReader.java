/*
 * Turns the depacketized byte stream from the socket into the unsigned bytes, little-endian
 * integers and strings that the request parser needs. The buffered provider underneath may hand
 * back fewer bytes than asked for, so every read goes through the loop in readBytes.
 */
package com.sun.sql.jdbc.sybase.tds;

import com.sun.sql.jdbc.sybase.SybaseDepacketizingDataProvider;
import com.sun.sql.util.UtilBufferedDataProvider;
import com.sun.sql.util.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Reads the payload of the server's packets; numbers little-endian.
 */
public class SybaseTDSReader {
	private SybaseTDSComm comm;
	SybaseDepacketizingDataProvider provider;

	public SybaseTDSReader(SybaseTDSComm comm) throws IOException {
		this.comm = comm;
		provider = new SybaseDepacketizingDataProvider(
			new UtilBufferedDataProvider(comm.socket.getInputStream()));
	}

	/**
	 * Loops until all n bytes are in, since each provider call may return only part of them; a
	 * stream failure becomes SQLSTATE 08S01.
	 */
	public byte[] readBytes(int n) throws SQLException {
		byte[] b = new byte[n];
		try {
			for (int off = 0; off < n; )
				off += provider.getArrayOfBytes(b, off, n - off);
		} catch (UtilException e) {
			throw new SQLException(e.getMessage(), "08S01");
		}
		return b;
	}

	/**
	 * Masked to unsigned, so the result runs 0 to 255.
	 */
	public int readByte() throws SQLException { return readBytes(1)[0] & 0xff; }

	public int readShort() throws SQLException { byte[] b = readBytes(2); return (b[0] & 0xff) | (b[1] & 0xff) << 8; }
	/**
	 * The low short comes first; the shift puts the high half in the sign position, so the result
	 * is a signed int.
	 */
	public int readInt() throws SQLException { return readShort() | readShort() << 16; }
	/**
	 * The low int is masked to unsigned and the high int shifted up: bytes 01 00 00 00 00 00 00 80
	 * give Long.MIN_VALUE + 1.
	 */
	public long readLong() throws SQLException { return (readInt() & 0xffffffffL) | (long) readInt() << 32; }
	/**
	 * Decodes with whatever charset comm holds at the time of the call.
	 */
	public String readString(int n) throws SQLException { return new String(readBytes(n), comm.charset); }
}
