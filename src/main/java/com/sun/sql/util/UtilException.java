package com.sun.sql.util;

/**
 * An error of the utility layer, such as a failed read from the network.
 */
public class UtilException extends Exception {
	public UtilException(String message) { super(message); }
}
