package com.sun.sql.jdbc.base;

import java.util.ArrayList;

/**
 * The rows of getTypeInfo in order; set returns the row it replaced.
 */
public class BaseTypeInfos extends ArrayList<BaseTypeInfo> {
	public int count() { return (size()); }
}
