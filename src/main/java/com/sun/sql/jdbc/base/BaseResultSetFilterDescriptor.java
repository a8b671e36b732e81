package com.sun.sql.jdbc.base;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The arguments of one metadata call, as numbered restrictions. getResultSetSQL reads them and
 * removes those its SQL applies; matches tests a row against the ones left, restriction n
 * against column n.
 */
public class BaseResultSetFilterDescriptor {
	private HashMap<Integer, Object> restrictions = new HashMap<Integer, Object>();

	public void setRestriction(int number, Object value) { restrictions.put(number, value); }
	public Object getRestriction(int number) { return (restrictions.get(number)); }
	public void removeRestriction(int number) { restrictions.remove(number); }
	public void removeAllRestrictions() { restrictions.clear(); }
	/**
	 * A String[] keeps the row when the column is one of its values, any other value when the
	 * column equals it. row[0] is column 1.
	 */
	public boolean matches(Object[] row) {
		for (Integer n : restrictions.keySet()) {
			Object r = restrictions.get(n);
			Object c = n > row.length || row[n - 1] == null ? null : row[n - 1].toString().trim();
			if (r instanceof String[] ? !Arrays.asList((String[]) r).contains(c) : !r.toString().equals(c)) {
				return (false);
			}
		}
		return (true);
	}
}
