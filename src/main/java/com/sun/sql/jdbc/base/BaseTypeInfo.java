package com.sun.sql.jdbc.base;

/**
 * One row of getTypeInfo, in the order of JDBC's columns.
 */
public class BaseTypeInfo {
	public String typeName, literalPrefix, literalSuffix, createParams, localTypeName;
	public Short dataType, nullable, searchable, minimumScale, maximumScale;
	public Integer maxPrecision, numPrecRadix;
	public Boolean caseSensitive, unsignedAttribute, fixedPrecScale, autoIncrement;
}
