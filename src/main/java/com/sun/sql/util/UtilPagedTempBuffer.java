package com.sun.sql.util;

import java.io.ByteArrayOutputStream;

/**
 * Keeps long (text or image) data in memory.
 */
public class UtilPagedTempBuffer extends ByteArrayOutputStream {
	public UtilPagedTempBuffer(int ctype) { }
}
