package com.sun.sql.jdbc.base;

/**
 * The order asked of a metadata result set. The catalog procedures already return their rows in
 * JDBC's order, so it carries nothing.
 */
public class BaseResultSetSortDescriptor {
}
