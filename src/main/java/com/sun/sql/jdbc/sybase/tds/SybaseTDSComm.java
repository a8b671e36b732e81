/*
 * Holds the socket and the login results shared by the reader, the writer and every request. The
 * charset and packet size keep their defaults until the login reply or a later reply replaces
 * them.
 */
package com.sun.sql.jdbc.sybase.tds;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * The network link to the server and what the server told at login.
 */
public class SybaseTDSComm {
	public Socket socket;
	public Charset charset = Charset.forName("ISO-8859-1");
	public int packetSize = 512;
	public int loginStatus;
	public byte[] programVersion = new byte[4];
	public byte[] requestCapabilities = new byte[0];
	public String database;
	public String charsetName;

	public SybaseTDSComm(String host, int port) throws IOException {
		socket = new Socket(host, port);
		socket.setTcpNoDelay(true);
	}

	/**
	 * Masks are stored highest bits first: in a 14-byte mask, bit 71 is in byte 5 at position 7. A
	 * bit beyond the mask gives false, as does every bit before any capability reply.
	 */
	public boolean hasCapability(int n) {
		int i = requestCapabilities.length - 1 - n / 8;
		return i >= 0 && (requestCapabilities[i] & (1 << (n % 8))) != 0;
	}
}
