package com.sun.sql.jdbc.base;

import java.util.ArrayList;

/**
 * The table type names getTableTypes returns, in order.
 */
public class BaseTableTypes extends ArrayList<String> {
}
