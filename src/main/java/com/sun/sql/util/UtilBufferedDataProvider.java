/*
 * Wraps an InputStream in a 4096-byte buffer; position and end mark the unread part, and the
 * stream is read again only when that part is empty.
 */
package com.sun.sql.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream, such as a socket's, through a buffer.
 */
public class UtilBufferedDataProvider extends UtilDataProvider {
	private InputStream in;
	private byte[] buffer = new byte[4096];
	private int position;
	private int end;

	public UtilBufferedDataProvider(InputStream in) { this.in = in; }

	/**
	 * Returns at most count bytes and never more than the buffer holds, so callers loop. A stream
	 * read giving -1 or 0 resets end and throws, leaving the buffer empty for the next call.
	 */
	public int getArrayOfBytes(byte[] b, int offset, int count) throws UtilException {
		if (position == end) {
			try {
				end = in.read(buffer);
			} catch (IOException e) {
				throw new UtilException(e.getMessage());
			}
			position = 0;
			if (end <= 0) {
				end = 0;
				throw new UtilException("Connection closed by the server.");
			}
		}
		int n = Math.min(count, end - position);
		System.arraycopy(buffer, position, b, offset, n);
		position += n;
		return n;
	}

	public int getNumRemainingBytesInBuffer() { return end - position; }
}
