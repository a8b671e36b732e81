/*
 * Checks DatabaseMetaData against the server started by SybaseTestBase. The first test covers
 * values taken from connection setup and from the server's version string. The second creates its
 * own tables, key, index, view, procedure and user types, then expects each catalog call to find
 * exactly those objects. A helper drains one named column into a list, so whole answers can be
 * compared in row order.
 */
package com.sun.sql.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest extends SybaseTestBase {
	/**
	 * Reads rs to its end, so the result set cannot be read again afterwards. The list keeps the
	 * order the server sent the rows in, which the equality asserts depend on.
	 */
	static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> values = new ArrayList<>();
		while (rs.next())
			values.add(rs.getString(name));
		return values;
	}

	@Test
	void valuesComeFromSetupAndTheServer() throws Exception {
		// With useAlternateProductInfo=true, the product name must be the part of @@version before
		// the first '/'. Major and minor versions 12 and 5 follow from the "12.5" the test server
		// is started with.
		try (Connection c = connect(";useAlternateProductInfo=true", "secret")) {
			DatabaseMetaData md = c.getMetaData();
			ResultSet rs = c.createStatement().executeQuery("select @@version");
			rs.next();
			String version = rs.getString(1);
			assertEquals(version, md.getDatabaseProductVersion());
			// For a version string such as "Adaptive Server Enterprise/12.5/...", the expected
			// name is "Adaptive Server Enterprise".
			assertEquals(version.substring(0, version.indexOf('/')), md.getDatabaseProductName());
			assertEquals(12, md.getDatabaseMajorVersion());
			assertEquals(5, md.getDatabaseMinorVersion());
			assertEquals(30, md.getMaxTableNameLength());
			assertEquals("owner", md.getSchemaTerm());
			assertTrue(md.storesMixedCaseIdentifiers());
			assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ));
			assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
			assertTrue(md.supportsConvert(Types.INTEGER, Types.VARCHAR));
			assertFalse(md.supportsConvert(Types.TIMESTAMP, Types.INTEGER));
			// Both the names and their order must match the server's datatype list, so a
			// reordered, missing or extra row fails the test.
			assertEquals(List.of("bit", "tinyint", "image", "timestamp", "varbinary", "binary", "text",
				"char", "nchar", "numeric", "decimal", "money", "smallmoney", "int", "smallint", "float",
				"real", "nvarchar", "sysname", "varchar", "date", "time", "datetime", "smalldatetime",
				"extended type"), column(md.getTypeInfo(), "TYPE_NAME"));
			assertEquals(List.of("SYSTEM TABLE", "TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
		}
	}

	@Test
	void catalogCallsFindTheObjectsMade() throws Exception {
		try (Connection c = connect("", "secret")) {
			Statement s = c.createStatement();
			s.executeUpdate("create table md_a (id int not null primary key, name varchar(20) null)");
			s.executeUpdate("create table md_b (id int not null primary key, a_id int null,"
				+ " foreign key (a_id) references md_a (id))");
			s.executeUpdate("create index md_b_a on md_b (a_id)");
			s.executeUpdate("create view md_v as select name from md_a");
			s.executeUpdate("create procedure md_p @id int as select name from md_a where id = @id");
			DatabaseMetaData md = c.getMetaData();
			// A null type array asks for every type, so the view comes back with the two tables,
			// tables before the view.
			assertEquals(List.of("md_a", "md_b", "md_v"), column(md.getTables(null, null, "md%", null), "TABLE_NAME"));
			// Owner pattern "%" matches any owner, and the VIEW filter leaves only md_v.
			assertEquals(List.of("md_v"), column(md.getTables(null, "%", "md%", new String[] {"VIEW"}), "TABLE_NAME"));
			// Three types are too long for sp_tables: the driver keeps the rows of these types.
			assertTrue(column(md.getTables(null, null, "%", new String[] {"TABLE", "VIEW", "SYSTEM TABLE"}), "TABLE_NAME")
				.containsAll(List.of("md_a", "md_v", "sysobjects")));
			// An empty table-name pattern must raise SQLException rather than return an empty
			// result.
			assertThrows(SQLException.class, () -> md.getTables(null, null, "", null));

			// Columns come back in ordinal order, id before a_id.
			assertEquals(List.of("id", "a_id"), column(md.getColumns(null, null, "md_b", "%"), "COLUMN_NAME"));
			assertEquals(List.of("id"), column(md.getPrimaryKeys(null, null, "md_a"), "COLUMN_NAME"));
			assertEquals(List.of("md_a"), column(md.getImportedKeys(null, null, "md_b"), "PKTABLE_NAME"));
			assertEquals(List.of("md_b"), column(md.getExportedKeys(null, null, "md_a"), "FKTABLE_NAME"));
			// Parent md_a and child md_b are named explicitly, so only the one foreign-key column
			// a_id should match.
			assertEquals(List.of("a_id"), column(md.getCrossReference(null, null, "md_a", null, null, "md_b"), "FKCOLUMN_NAME"));
			// unique=false lets the non-unique index md_b_a through. contains is used because the
			// primary-key index of md_b may also be listed.
			assertTrue(column(md.getIndexInfo(null, null, "md_b", false, true), "INDEX_NAME").contains("md_b_a"));
			assertEquals(List.of("md_p"), column(md.getProcedures(null, null, "md_p"), "PROCEDURE_NAME"));
			assertEquals(List.of("@id"), column(md.getProcedureColumns(null, null, "md_p", "%"), "COLUMN_NAME"));
			assertTrue(column(md.getCatalogs(), "TABLE_CAT").contains("pubs2"));
			assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("dbo"));
			// Rows are written straight into systypes. md_t and md_u both match md%, but only md_t
			// has base type 39. zip has type 39 but misses the pattern, so only md_t may come
			// back.
			s.executeUpdate("insert into systypes select 'md_t', 101, 39, null union all"
				+ " select 'md_u', 102, 47, null union all select 'zip', 103, 39, null");
			assertEquals(List.of("md_t"), column(md.getUDTs(null, null, "md%", new int[] {39}), "TYPE_NAME"));
		}
	}
}
