/*
 * Collects one message in its byte buffer through little-endian helpers;
 * ByteArrayOutputStream.write keeps only the low eight bits of an int. send then cuts the buffer
 * into packets and empties it for the next message.
 */
package com.sun.sql.jdbc.sybase.tds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds one message and sends it in packets with the 8-byte header; numbers little-endian.
 */
public class SybaseTDSWriter extends ByteArrayOutputStream {
	private SybaseTDSComm comm;

	public SybaseTDSWriter(SybaseTDSComm comm) { this.comm = comm; }
	public void writeShort(int v) { write(v); write(v >> 8); }
	public void writeInt(int v) { writeShort(v); writeShort(v >> 16); }
	public void writeBytes(byte[] b) { write(b, 0, b.length); }

	/**
	 * Each packet carries up to packetSize - 8 bytes after a header: the type, a last-packet flag,
	 * the big-endian total length and four zeros. With packetSize 512 and 1000 bytes, 504 bytes go
	 * at length 512 with flag 0, then 496 at length 504 with flag 1. An empty buffer still sends
	 * one header with flag 1.
	 */
	public void send(int type) throws IOException {
		int max = comm.packetSize - 8;
		int pos = 0;
		do {
			int n = Math.min(max, count - pos);
			int len = n + 8;
			byte[] header = {(byte) type, (byte) (pos + n == count ? 1 : 0),
				(byte) (len >> 8), (byte) len, 0, 0, 0, 0};
			comm.socket.getOutputStream().write(header);
			comm.socket.getOutputStream().write(buf, pos, n);
			pos += n;
		} while (pos < count);
		comm.socket.getOutputStream().flush();
		reset();
	}
}
