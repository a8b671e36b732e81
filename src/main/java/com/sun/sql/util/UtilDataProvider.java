package com.sun.sql.util;

/**
 * A source of bytes.
 */
public abstract class UtilDataProvider {
	/**
	 * Reads up to count bytes into buffer at offset.
	 * @return the number of bytes read, at least one; it may be fewer than count.
	 */
	public abstract int getArrayOfBytes(byte[] buffer, int offset, int count) throws UtilException;
}
