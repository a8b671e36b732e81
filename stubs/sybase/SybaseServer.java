/*
 * Stand-in for a real Sybase server, for tests and trials of the driver: a TCP server on 127.0.0.1 that
 * speaks TDS 5.0 (little-endian clients only) and hands the SQL to H2, one in-memory database per Sybase database.
 */
package sybase;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.*;
import java.sql.*;
import java.time.*;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;
import static sybase.SybaseServer.*;

public class SybaseServer {
	static final String I = "INFORMATION_SCHEMA.", NAME = "Adaptive Server Enterprise",
		TABLES = " WHERE TABLE_SCHEMA<>'INFORMATION_SCHEMA' AND TABLE_NAME LIKE @p1 AND TABLE_SCHEMA LIKE @p2",
		Q = "SELECT db_name() table_qualifier,TABLE_SCHEMA table_owner,TABLE_NAME table_name,",
		PQ = "SELECT db_name() procedure_qualifier,'dbo' procedure_owner,o.name procedure_name,",
		TY = "IFNULL(T.data_type,1111) data_type,IFNULL(type_name,C.type) type_name,IFNULL(prec,precision) precision,"
			+ "IFNULL(prec,precision) length,C.scale scale,",
		T = " LEFT JOIN spt_datatype_info T ON type_name=DECODE(C.type,'INTEGER','int','BOOLEAN','bit','CHARACTER','char',"
			+ "'CHARACTER VARYING','varchar','BINARY VARYING','varbinary','BINARY LARGE OBJECT','image','DOUBLE PRECISION','float',"
			+ "'TIMESTAMP','datetime',LOWER(C.type))",
		COLS = " FROM (SELECT *,DATA_TYPE type,IFNULL(CHARACTER_MAXIMUM_LENGTH,DECLARED_NUMERIC_PRECISION) prec,NUMERIC_SCALE scale"
			+ " FROM " + I + "COLUMNS)C" + T + TABLES,
		PK = I + "KEY_COLUMN_USAGE" + TABLES + " AND CONSTRAINT_NAME IN(SELECT CONSTRAINT_NAME FROM " + I
			+ "TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE='PRIMARY KEY')",
		// name|data_type|precision|prefix|suffix|params|nullable|case|searchable|unsigned|money|min|max|radix
		// (a row of three fields takes the rest from the row before)
		TYPES = "bit|-7|1||||0|0|2||0|0|0;tinyint|-6|3||||1|0|2|1|0|0|0|10;image|-4|2147483647|0x|||1|0|1||0;"
			+ "timestamp|-3|8|0x|||0|0|2||0;varbinary|-3|255|0x||max length|1|0|2||0;binary|-2|255;text|-1|2147483647|'|'||1|1|1||0;"
			+ "char|1|255|'|'|max length|1|1|3||0;nchar|1|255;varchar|12|255;nvarchar|12|255;"
			+ "numeric|2|38|||precision,scale|1|0|2|0|0|0|38|10;decimal|3|38;money|3|19|$|||1|0|2|0|1|4|4|10;smallmoney|3|10;"
			+ "int|4|10||||1|0|2|0|0|0|0|10;smallint|5|5;bigint|-5|19;float|8|15||||1|0|2|0|0|||10;real|7|7;sysname|12|30|'|'||1|1|3||0;"
			+ "date|91|10|'|'||1|0|3||0;time|92|12;datetime|93|23;smalldatetime|93|16;extended type|1111|255||||1|0|0||0";
	final ServerSocket ss;
	final String user, pass, ver;
	final Set<String> dbs = new HashSet<>();

	public SybaseServer(int port, String u, String p, String v) throws Exception {
		ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		user = u; pass = p; ver = v;
		open("master");
		new Thread(() -> {
			try { for (;;) new Thread(new SybaseClient(this, ss.accept())).start(); } catch (Exception e) { }
		}).start();
	}

	public int getPort() { return ss.getLocalPort(); }

	public synchronized void close() {
		try { for (String d : dbs) sql(h2(d), "SHUTDOWN"); ss.close(); } catch (Exception e) { }
	}

	public static void main(String[] a) throws Exception {
		var s = new SybaseServer(Integer.parseInt(a[0]), a[1], a[2], a.length > 3 ? a[3] : "12.5");
		System.out.println("Sybase stand-in listening on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	Connection h2(String d) throws Exception {
		return DriverManager.getConnection("jdbc:h2:mem:sybase" + getPort() + "_" + d + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;"
			+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORE_CATALOGS=TRUE;"
			+ "INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo", "sa", "");
	}

	static String sql(Connection c, String q, Object... v) throws Exception {
		try (var p = c.prepareStatement(q)) {
			for (int i = 0; i < v.length; i++) p.setObject(i + 1, "".equals(v[i]) ? null : v[i]);
			var r = p.execute() ? p.getResultSet() : null;
			return r != null && r.next() ? r.getString(1) : null;
		}
	}

	synchronized void open(String d) throws Exception {
		if (!dbs.add(d)) return;
		try (var c = h2(d)) {
			sql(c, ("create table sysobjects(id int,name varchar(30),uid int,type char(2),body varchar);"
				+ "create view syscomments as select id,1 number,body text from sysobjects;"
				+ "create table syscolumns(id int,name varchar(30),colid int,type varchar(30),prec int,scale int);"
				+ "create table systypes(name varchar(30),usertype int,type int,domain varchar(30));"
				+ "create table sysdatabases(name varchar(30));"
				+ "create table spt_datatype_info(type_name varchar(30),data_type,precision int,literal_prefix varchar(5),"
				+ "literal_suffix varchar(5),create_params varchar(30),nullable,case_sensitive,searchable,unsigned_attribute,money,"
				+ "auto_increment,local_type_name varchar(30),minimum_scale,maximum_scale,sql_data_type,sql_datetime_sub,"
				+ "num_prec_radix,interval_precision)").replaceAll("(?<=[(,])[a-z_]+(?=[,)])", "$0 smallint"));
			try (var x = h2("master")) { sql(x, "insert into sysdatabases values(?)", d); }
			var f = new Object[14];
			for (String r : TYPES.split(";")) {
				var g = r.split("\\|");
				if (g.length > 3) f = new Object[14];
				System.arraycopy(g, 0, f, 0, g.length);
				sql(c, "insert into spt_datatype_info values(?1,?2,?3,?4,?5,?6,?7,?8,?9,?10,?11,0,?1,?12,?13,?2,NULL,?14,NULL)", f);
			}
		}
	}

	static String builtin(String n) {
		var col = n.startsWith("sp_co");
		return switch (n) {
			case "sp_server_info" -> "SELECT * FROM (VALUES(1,'DBMS_NAME','" + NAME + "'),(2,'DBMS_VER',@@version),(10,'OWNER_TERM',"
				+ "'owner'),(12,'MAX_OWNER_NAME_LENGTH','30'),(13,'TABLE_LENGTH','30'),(14,'MAX_QUAL_LENGTH','30'),(15,'COLUMN_LENGTH',"
				+ "'30'),(16,'IDENTIFIER_CASE','MIXED'),(20,'MULTI_RESULT_SETS','Y'),(22,'ACCESSIBLE_TABLES','Y'),(100,'USERID_LENGTH',"
				+ "'30'),(101,'QUALIFIER_TERM','database'),(104,'ACCESSIBLE_SPROC','Y'),(105,'MAX_INDEX_COLS','31'),(108,'DROP_COLUMN',"
				+ "'Y'),(110,'DDL_IN_TRANSACTION','Y'))T(attribute_id,attribute_name,attribute_value)";
			case "sp_datatype_info" -> "SELECT * FROM spt_datatype_info WHERE type_name<>'bigint'";
			case "sp_tables", "sp_jdbc_tables" -> "SELECT * FROM (" + Q + "CASE WHEN LEFT(TABLE_NAME,3)IN('sys','spt')THEN "
				+ "'SYSTEM TABLE' WHEN TABLE_TYPE='VIEW' THEN 'VIEW' ELSE 'TABLE' END table_type,REMARKS remarks FROM " + I
				+ "TABLES" + TABLES + " UNION SELECT db_name(),SCHEMA_NAME,NULL,NULL,NULL FROM " + I
				+ "SCHEMATA WHERE @p1='' AND SCHEMA_NAME NOT IN('INFORMATION_SCHEMA','PUBLIC'))"
				+ "WHERE @p4='%' OR LOCATE(''''||table_type||'''',@p4)>0 ORDER BY 4,2,3";
			case "sp_columns" -> Q + "COLUMN_NAME column_name," + TY + "num_prec_radix radix,DECODE(IS_NULLABLE,'YES',1,0) nullable,"
				+ "REMARKS remarks,COLUMN_DEFAULT column_def,T.sql_data_type,NULL sql_datetime_sub,"
				+ "CHARACTER_OCTET_LENGTH char_octet_length,ORDINAL_POSITION ordinal_position,IS_NULLABLE is_nullable" + COLS
				+ " AND COLUMN_NAME LIKE @p4 ORDER BY 2,3,17";
			case "sp_special_columns" -> "SELECT 0 scope,COLUMN_NAME column_name," + TY + "1 pseudo_column" + COLS
				+ " AND @p4='R' AND (TABLE_SCHEMA,TABLE_NAME,COLUMN_NAME) IN(SELECT TABLE_SCHEMA,TABLE_NAME,COLUMN_NAME FROM " + PK + ")";
			case "sp_pkeys" -> Q + "COLUMN_NAME column_name,ORDINAL_POSITION key_seq,CONSTRAINT_NAME pk_name FROM " + PK
				+ " ORDER BY 2,3,5";
			case "sp_fkeys" -> "SELECT db_name() pktable_qualifier,P.TABLE_SCHEMA pktable_owner,P.TABLE_NAME pktable_name,"
				+ "P.COLUMN_NAME pkcolumn_name,db_name() fktable_qualifier,F.TABLE_SCHEMA fktable_owner,F.TABLE_NAME fktable_name,"
				+ "F.COLUMN_NAME fkcolumn_name,F.ORDINAL_POSITION key_seq,1 update_rule,1 delete_rule,F.CONSTRAINT_NAME fk_name,"
				+ "UNIQUE_CONSTRAINT_NAME pk_name,7 deferrability FROM " + I + "REFERENTIAL_CONSTRAINTS JOIN " + I
				+ "KEY_COLUMN_USAGE F USING(CONSTRAINT_NAME) JOIN " + I + "KEY_COLUMN_USAGE P ON P.CONSTRAINT_NAME="
				+ "UNIQUE_CONSTRAINT_NAME AND P.ORDINAL_POSITION=F.POSITION_IN_UNIQUE_CONSTRAINT WHERE P.TABLE_NAME LIKE @p1 "
				+ "AND P.TABLE_SCHEMA LIKE @p2 AND F.TABLE_NAME LIKE @p4 AND F.TABLE_SCHEMA LIKE @p5 ORDER BY 2,3,6,7,9";
			case "sp_statistics" -> Q + "DECODE(IS_UNIQUE,TRUE,0,1) non_unique,db_name() index_qualifier,INDEX_NAME index_name,"
				+ "3 type,ORDINAL_POSITION seq_in_index,COLUMN_NAME column_name,DECODE(ORDERING_SPECIFICATION,'DESC','D','A') "
				+ "collation,NULL cardinality,NULL pages,NULL filter_condition FROM " + I + "INDEX_COLUMNS" + TABLES
				+ " AND INDEX_NAME LIKE @p4 AND(@p5<>'Y' OR IS_UNIQUE)ORDER BY 4,6,8";
			case "sp_column_privileges", "sp_table_privileges" -> Q + (col ? "COLUMN_NAME column_name," : "") + "GRANTOR grantor,"
				+ "GRANTEE grantee,PRIVILEGE_TYPE privilege,IS_GRANTABLE is_grantable FROM " + I + (col ? "COLUMN" : "TABLE")
				+ "_PRIVILEGES" + TABLES + (col ? " AND COLUMN_NAME LIKE @p4 ORDER BY 4,7" : " ORDER BY 2,3,6");
			case "sp_stored_procedures" -> PQ + "-1 num_input_params,-1 num_output_params,-1 num_result_sets,NULL remarks,"
				+ "2 procedure_type FROM sysobjects o WHERE name LIKE @p1 AND 'dbo' LIKE @p2 ORDER BY 3";
			case "sp_sproc_columns" -> PQ + "C.name column_name,1 column_type," + TY + "10 radix,1 nullable,NULL remarks FROM "
				+ "sysobjects o JOIN syscolumns C USING(id)" + T + " WHERE o.name LIKE @p1 AND 'dbo' LIKE @p2 AND C.name LIKE @p4"
				+ " ORDER BY 3,colid";
			default -> null;
		};
	}
}

class SybaseClient implements Runnable {
	static final String STR = "'[^']*+(?:''[^']*+)*+'|\"[^\"]*\"",
		KW = "(?i)select|insert|update|delete|create|drop|alter|set|use|exec\\w*|begin|commit|rollback|"
			+ "declare|open|fetch|close|deallocate|print|truncate|grant|revoke",
		GOES_ON = "(?is)\\s*((alter|grant|revoke).*|create\\s+proc.*|insert(?!.*\\bvalues\\b).*\\sselect|update.*\\sset"
			+ "|.*\\b(as|for|union|all|on)\\s+\\w+)";
	static final Pattern TOK = Pattern.compile(STR + "|[\\w@#$.]+|\\S"),
		ARG = Pattern.compile("'([^']*+(?:''[^']*+)*+)'|\"([^\"]*)\"|([^,\\s]+)"),
		CALL = Pattern.compile("(?is)(?:exec\\w*\\s+)?(?:(\\w+)\\.\\w*\\.)?([\\w#$]+)\\s*(.*)"),
		PAR = Pattern.compile("(@\\w+)\\s+(\\w+)(?:\\s*\\(\\s*(\\d+)[^)]*\\))?");
	final SybaseServer sv;
	final Socket k;
	byte[] o = new byte[1024];
	int n;
	String db = "master";
	Connection c;
	boolean chained;
	Map<String, Connection> cs = new HashMap<>();
	Map<String, String> tmp = new HashMap<>();
	Map<String, ResultSet> cur = new HashMap<>();

	SybaseClient(SybaseServer sv, Socket k) { this.sv = sv; this.k = k; }

	public void run() {
		try (k) {
			var m = read();
			var ok = sv.user.equals(new String(m, 31, m[61], UTF_8)) && sv.pass.equals(new String(m, 62, m[92], UTF_8));
			if (!ok) eed(4002, 14, "28000", "Login failed.");
			int p = beg(0xAD);
			var v = (sv.ver + ".0.0.0").split("\\.");
			w(ok ? 5 : 6, 5, 0, 0, 0); s1(NAME);
			for (int i = 0; i < 4; i++) w(Integer.parseInt(v[i]));
			fin(p);
			if (ok) {
				c = conn(db);
				env(1, db, ""); env(3, "utf8", "");
				// CAPABILITY: request bits 1-32, 49-51, 71-72 (date, time); no response bits
				w(0xE2, 32, 0, 1, 14, 0, 0, 0, 0, 1, 0x80, 0, 14, 0, 1, 255, 255, 255, 254, 2, 14); bs(new byte[14]);
			}
			done(ok ? 0 : 2, 0); send();
			while (ok && req(read())) send();
		} catch (Exception e) { } finally { for (var x : cs.values()) try { x.close(); } catch (SQLException e) { } }
	}

	byte[] read() throws IOException {
		var b = new ByteArrayOutputStream();
		var in = new DataInputStream(k.getInputStream());
		for (byte[] h = new byte[8]; (h[1] & 1) == 0;) {
			in.readFully(h);
			b.write(in.readNBytes(((h[2] & 255) << 8 | h[3] & 255) - 8));
		}
		return b.toByteArray();
	}

	void send() throws IOException {
		var out = new BufferedOutputStream(k.getOutputStream());
		o[n - 8] &= ~1;
		for (int p = 0; p < n; p += 504) {
			int l = Math.min(504, n - p);
			out.write(new byte[] {4, (byte) (p + l < n ? 0 : 1), (byte) (l + 8 >> 8), (byte) (l + 8), 0, 0, 0, 0});
			out.write(o, p, l);
		}
		out.flush(); n = 0;
	}

	void w(int... v) { for (int x : v) { if (n == o.length) o = Arrays.copyOf(o, n * 2); o[n++] = (byte) x; } }
	void le(long v, int k) { for (int i = 0; i < k; i++) w((int) (v >> 8 * i)); }
	void bs(byte[] b) { for (byte x : b) w(x); }
	void s1(String s) { s1(s.getBytes(UTF_8)); }
	void s1(byte[] b) { int l = Math.min(b.length, 255); w(l); bs(Arrays.copyOf(b, l)); }
	int beg(int t) { w(t, 0, 0); return n - 2; }
	void fin(int p) { o[p] = (byte) (n - p - 2); o[p + 1] = (byte) (n - p - 2 >> 8); }
	void done(int st, long cnt) { w(0xFD); le(st | 1, 4); le(cnt, 4); }
	void env(int t, String a, String b) { int p = beg(0xE3); w(t); s1(a); s1(b); fin(p); }

	void eed(int no, int cls, String st, String msg) {
		int p = beg(0xE5);
		var b = msg.getBytes(UTF_8);
		le(no, 4); w(1, cls); s1(st); w(0, 0, 0); le(b.length, 2); bs(b); le(0, 4); fin(p);
	}

	boolean req(byte[] m) throws Exception {
		var b = ByteBuffer.wrap(m).order(ByteOrder.LITTLE_ENDIAN);
		String sql = "";
		var v = new HashMap<String, Object>();
		var f = new ArrayList<Runnable>();
		while (b.hasRemaining()) {
			int t = b.get() & 255;
			if (t == 0x71) { done(0, 0); send(); return false; }
			if (t == 0x21) sql = ((String) val(b, 0xAF, 0)).substring(1);
			else if (t == 0xEC) {
				b.getShort();
				for (int i = b.getShort(); i > 0; i--) {
					var x = (String) val(b, 0x27, 0);
					b.position(b.position() + 5);
					int ty = b.get() & 255, s = ty == 0x6C ? b.get(b.position() + 2) : 0;
					b.position(b.position() + (ty == 0x6C ? 4 : ty == 0xAF || ty == 0xE1 ? 5 : ty == 0x32 ? 1 : 2));
					f.add(() -> v.put(x, val(b, ty, s)));
				}
			} else if (t == 0xD7) f.forEach(Runnable::run);
			else break;
		}
		try { for (String s : split(sql)) exec(s, v); } catch (Exception e) {
			var q = e instanceof SQLException x ? x : new SQLException(e.toString(), "ZZZZZ", 0);
			eed(q.getErrorCode(), 16, q.getSQLState(), q.getMessage());
			done(2, 0);
		}
		if (n == 0) done(0, 0);
		return true;
	}

	Object val(ByteBuffer b, int ty, int s) {
		int l = ty == 0x32 ? 1 : ty == 0xAF || ty == 0xE1 ? b.getInt() : b.get() & 255, p = b.position();
		if (l == 0) return null;
		var a = Arrays.copyOfRange(b.array(), p, p + l);
		b.position(p + l);
		return switch (ty) {
			case 0x26 -> l == 8 ? b.getLong(p) : (Object) b.getInt(p);
			case 0x6D -> b.getDouble(p);
			case 0x32 -> a[0] != 0;
			case 0x6C -> new BigDecimal(new BigInteger(a[0] == 0 ? 1 : -1, Arrays.copyOfRange(a, 1, l)), s);
			case 0x27, 0xAF -> new String(a, UTF_8);
			case 0x6F -> LocalDateTime.of(1900, 1, 1, 0, 0).plusDays(b.getInt(p)).plusNanos((b.getInt(p + 4) * 10L + 1) / 3 * 1_000_000);
			case 0x7B -> LocalDate.ofEpochDay(b.getInt(p) - 25567);
			case 0x93 -> LocalTime.ofNanoOfDay(b.getInt(p) * 10_000_000L / 3);
			default -> a;
		};
	}

	static List<String> split(String s) {
		var r = new ArrayList<String>();
		var m = TOK.matcher(s);
		int b = 0, dep = 0;
		while (m.find()) {
			var t = m.group();
			dep += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
			if (dep == 0 && t.matches(KW) && b < m.start() && !s.substring(b, m.end()).matches(GOES_ON))
				r.add(s.substring(b, b = m.start()).trim());
		}
		r.add(s.substring(b).trim());
		r.removeIf(String::isEmpty);
		return r;
	}

	Connection conn(String d) throws Exception {
		var x = cs.get(d);
		if (x == null) {
			sv.open(d); cs.put(d, x = sv.h2(d)); x.setAutoCommit(!chained);
			sql(x, "SELECT SET(@version,?),SET(@db_name,?),SET(@suser_name,?),SET(@user_id,1),SET(@spid,?)",
				NAME + "/" + sv.ver + "/H2 stand-in/", d, sv.user, k.getPort());
		}
		return x;
	}

	void exec(String s, Map<String, Object> v) throws Exception {
		var w = s.split("\\s+");
		String k = w[0].toLowerCase(), a = w.length > 1 ? w[1].toLowerCase() : "", z = w[w.length - 1];
		switch (k.equals("create") && a.startsWith("proc") ? "proc" : k) {
			case "set" -> {
				if (a.equals("chained")) c.setAutoCommit(!(chained = z.equalsIgnoreCase("on")));
				if (a.equals("transaction")) c.setTransactionIsolation(1 << Integer.parseInt(z));
			}
			case "use" -> { c = conn(w[1]); env(1, w[1], db); db = w[1]; }
			case "begin" -> c.setAutoCommit(false);
			case "commit", "rollback" -> { sql(c, k); c.setAutoCommit(!chained); }
			// Unlike Sybase, where declare only defines a cursor and open runs its query, this
			// stub runs the query at declare time and ignores open and close.
			case "declare" -> cur.put(w[1], prep(s.replaceFirst("(?is).*?\\sfor\\s", ""), v).executeQuery());
			case "open", "close" -> { }
			case "fetch" -> { result(cur.get(z), 1); return; }
			case "deallocate" -> cur.remove(z).getStatement().close();
			case "print" -> eed(0, 0, "ZZZZZ", String.valueOf(args(s.substring(5), v).get(0)));
			case "proc" -> {
				if (w[2].startsWith("#")) tmp.put(w[2], s);
				else {
					sql(c, "insert into sysobjects select coalesce(max(id),0)+1,?,1,'P',? from sysobjects", w[2], s);
					var q = PAR.matcher(s.split("(?i)\\sas\\s")[0]);
					for (int j = 1; q.find(); j++)
						sql(c, "insert into syscolumns select max(id),?,?,?,?,NULL from sysobjects", q.group(1), j, q.group(2), q.group(3));
				}
			}
			default -> {
				if (k.startsWith("exec") || !k.matches(KW)) proc(s, v);
				else try (var q = prep(s, v)) {
					if (q.execute()) result(q.getResultSet(), Long.MAX_VALUE);
					else done(k.matches("insert|update|delete") ? 0x10 : 0, q.getUpdateCount());
				}
				return;
			}
		}
		done(0, 0);
	}

	List<Object> args(String s, Map<String, Object> v) {
		return ARG.matcher(s).results().map(m -> {
			var g = m.group(3);
			return m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2) != null ? m.group(2)
				: g.equalsIgnoreCase("null") ? null : g.startsWith("@") ? v.get(g) : g.matches("-?[\\d.]+") ? new BigDecimal(g) : g;
		}).toList();
	}

	void proc(String s, Map<String, Object> v) throws Exception {
		var m = CALL.matcher(s);
		m.matches();
		String name = m.group(2), q = builtin(name.toLowerCase());
		var a = args(m.group(3), v);
		var pv = new HashMap<String, Object>();
		var sc = c;
		try {
			if (m.group(1) != null) c = conn(m.group(1));
			if (q != null) for (int j = 0; j < 5; j++) {
				var x = j < a.size() ? a.get(j) : null;
				pv.put("@p" + (j + 1), x == null ? "%" : x.toString().replace("\\", "\\\\").replaceAll("\\[(.)]", "\\\\$1"));
			} else {
				var t = tmp.getOrDefault(name, sql(c, "select body from sysobjects where name=?", name));
				if (t == null) throw new SQLException("Stored procedure '" + name + "' not found.", "42000", 2812);
				var h = t.split("(?i)\\sas\\s", 2);
				var pm = PAR.matcher(h[0]);
				for (int j = 0; pm.find(); j++) pv.put(pm.group(1), j < a.size() ? a.get(j) : null);
				q = h[1];
			}
			exec(q, pv);
		} finally { c = sc; }
		// The return status token always carries 0 here, whereas Sybase sends the status set by
		// the procedure's return statement.
		w(0x79, 0, 0, 0, 0, 0xFE, 1); le(0, 7);
	}

	PreparedStatement prep(String s, Map<String, Object> v) throws Exception {
		var t = s.contains("master.") ? conn("master") : c; // master.dbo.sysdatabases
		for (var e : v.entrySet())
			try (var p = t.prepareStatement("SET " + e.getKey() + "=?")) { p.setObject(1, e.getValue()); p.execute(); }
		return t.prepareStatement(s.replaceAll("(?i)@@(version|spid)|\\b(db_name|suser_name|user_id)\\(\\)", "@$1$2").replaceAll(
			"(?i)convert\\(varchar,(.+?),\\s*(10[28])\\)", "FORMATDATETIME(CAST($1 AS TIMESTAMP),DECODE($2,102,'yyyy.MM.dd','HH:mm:ss'))"));
	}

	void result(ResultSet r, long max) throws Exception {
		int k = r.getMetaData().getColumnCount(), q = beg(0xEE), i;
		le(k, 2);
		for (i = 1; i <= k; i++) column(r, i, true);
		fin(q);
		for (q = 0; q < max && r.next(); q++) {
			w(0xD1);
			for (i = 1; i <= k; i++) column(r, i, false);
		}
		done(0x10, q);
	}

	void column(ResultSet r, int i, boolean format) throws Exception {
		var m = r.getMetaData();
		int t = m.getColumnType(i), p = m.getPrecision(i), s = m.getScale(i), ty = 0x27, L = Math.min(Math.max(p, 1), 255);
		var big = p > 255 && !m.getColumnTypeName(i).endsWith("CASE");
		switch (t) {
			case -6, 5, 4, -5 -> { ty = 0x26; L = p / 8; }
			case 7, 6, 8, 93 -> { ty = t == 93 ? 0x6F : 0x6D; L = t == 7 ? 4 : 8; }
			// H2 keeps money and smallmoney as numeric(19,4) and numeric(10,4)
			case 2, 3 -> {
				if (s == 4 && (p == 19 || p == 10)) { ty = 0x6E; L = p == 19 ? 8 : 4; }
				else { ty = 0x6C; p = Math.min(Math.max(p, s + 1), 38); s = Math.min(s, p); }
				L = ty == 0x6E ? L : 1 + (BigInteger.TEN.pow(p).bitLength() + 7) / 8;
			}
			case 16, -7 -> ty = 0x32;
			case 91, 92 -> { ty = t == 91 ? 0x7B : 0x93; L = 4; }
			case -2, -3, 2004 -> ty = big ? 0x22 : 0x25;
			default -> ty = big ? 0x23 : 0x27;
		}
		if (format) {
			s1(m.getColumnLabel(i));
			w(m.isNullable(i) == 0 ? 0 : 0x20); le(0, 4); w(ty);
			if (ty == 0x6C) w(L, p, s);
			else if (big) le(Integer.MAX_VALUE, 6);
			else if (ty != 0x32) w(L);
			w(0);
		} else if (r.getObject(i) == null) w(0);
		else if (ty == 0x32) w(r.getBoolean(i) ? 1 : 0);
		else if (ty == 0x6C) {
			var u = r.getBigDecimal(i).movePointRight(s).toBigInteger();
			w(L, u.signum() < 0 ? 1 : 0);
			for (int q = L - 1; q-- > 0;) w(u.abs().shiftRight(8 * q).intValue());
		} else if (ty == 0x26 || ty > 0x27) {
			w(L);
			le(switch (ty) {
				case 0x26 -> r.getLong(i);
				case 0x6D -> L == 4 ? Float.floatToIntBits(r.getFloat(i)) : Double.doubleToLongBits(r.getDouble(i));
				// money: the high half first
				case 0x6E -> { long u = r.getBigDecimal(i).movePointRight(4).longValue(); yield L == 8 ? u >>> 32 | u << 32 : u; }
				default -> {
					var d = r.getTimestamp(i).toLocalDateTime();
					long ticks = Math.round(d.toLocalTime().toNanoOfDay() * 3e-7);
					yield ty == 0x93 ? ticks : (d.toLocalDate().toEpochDay() + 25567 & 0xFFFFFFFFL) | ticks << 32;
				}
			}, L);
		} else {
			var x = ty == 0x22 || ty == 0x25 ? r.getBytes(i) : r.getString(i).getBytes(UTF_8);
			if (big) { w(16); le(0, 24); le(x.length, 4); bs(x); }
			else s1(x.length > 0 ? x : new byte[] {(byte) (ty == 0x27 ? 32 : 0)});
		}
	}
}
