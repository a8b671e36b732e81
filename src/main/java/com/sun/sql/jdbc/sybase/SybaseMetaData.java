/*
 * Holds one column as read from a row format and derives its JDBC type and nullability. readRow
 * picks how to decode each value from getJdbcType, so a change here changes how the data bytes are
 * read.
 */
package com.sun.sql.jdbc.sybase;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * The description of one result column, as the server's row format gives it.
 */
public class SybaseMetaData {
	public String name;
	public int nativeType;
	public int status;
	public int maxLength;
	public int precision;
	public int scale;

	/**
	 * Some native codes cover several sizes, so maxLength decides. 0x26 with length 2 is SMALLINT
	 * and with 8 is BIGINT; 0x6D with 4 is REAL. Any code not listed is read as VARCHAR.
	 */
	public int getJdbcType() {
		switch (nativeType) {
		case 0x30: return Types.TINYINT;
		case 0x34: return Types.SMALLINT;
		case 0x38: return Types.INTEGER;
		case 0xBF: return Types.BIGINT;
		case 0x26:
			return maxLength == 1 ? Types.TINYINT : maxLength == 2 ? Types.SMALLINT
				: maxLength == 8 ? Types.BIGINT : Types.INTEGER;
		case 0x3B: return Types.REAL;
		case 0x3E: return Types.DOUBLE;
		case 0x6D: return maxLength == 4 ? Types.REAL : Types.DOUBLE;
		case 0x32: return Types.BIT;
		case 0x2F: return Types.CHAR;
		case 0x23: return Types.LONGVARCHAR;
		case 0x2D: return Types.BINARY;
		case 0x25:
		case 0xE1: return Types.VARBINARY;
		case 0x22: return Types.LONGVARBINARY;
		case 0x6C: return Types.NUMERIC;
		case 0x6A:
		case 0x3C:
		case 0x7A:
		case 0x6E: return Types.DECIMAL;
		case 0x3D:
		case 0x3A:
		case 0x6F: return Types.TIMESTAMP;
		case 0x31:
		case 0x7B: return Types.DATE;
		case 0x33:
		case 0x93: return Types.TIME;
		default: return Types.VARCHAR;
		}
	}

	/**
	 * Only status bit 0x20 is tested; every other column is reported as not nullable.
	 */
	public int getNullable() {
		return (status & 0x20) != 0 ? ResultSetMetaData.columnNullable
			: ResultSetMetaData.columnNoNulls;
	}
}
