package com.sun.sql.jdbc.sybase;

import java.sql.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import sybase.SybaseServer;

/** Starts the Sybase server stand-in for the test class and connects to it. */
abstract class SybaseTestBase {
	static SybaseServer server;

	@BeforeAll
	static void start() throws Exception { server = new SybaseServer(0, "sa", "secret", "12.5"); }

	@AfterAll
	static void stop() { server.close(); }

	static Connection connect(String options, String password) throws SQLException {
		return DriverManager.getConnection("jdbc:sybase://127.0.0.1:" + server.getPort()
			+ ";databaseName=pubs2" + options, "sa", password);
	}
}
