package ralridex;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.mysql.cj.jdbc.MysqlDataSource;

import managers.DBConnection;
import managers.SessionManager;

/**
 * Base of the tests: binds what context.xml declares (with Tomcat's naming classes) to the test database
 * that bin/test.sh loads (seniorproj_test), and logs users in as login.jsp does.
 */
public abstract class DbTest {

	/**
	 * Test classes share one JVM and naming tree; creating the contexts a second time would fail,
	 * so binding runs once.
	 */
	private static boolean bound;

	@BeforeClass
	public static synchronized void bindJndi() throws Exception {
		if (bound)
			return;
		// Tomcat's naming classes give DBConnection the java:comp/env lookup it has in the server.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		InitialContext ic = new InitialContext();
		ic.createSubcontext("java:");
		ic.createSubcontext("java:/comp");
		Context env = ic.createSubcontext("java:/comp/env");
		// A fresh temporary upload folder each run, so uploaded files do not carry over.
		env.bind("upload.location", Files.createTempDirectory("uploads").toString());
		env.bind("resource.filename", "resources.txt");
		MysqlDataSource ds = new MysqlDataSource();
		// -Ddb.port and -Ddb.name override the defaults.
		ds.setUrl("jdbc:mysql://127.0.0.1:" + System.getProperty("db.port", "3307") + "/"
				+ System.getProperty("db.name", "seniorproj_test") + "?sslMode=DISABLED");
		ds.setUser("senior");
		ds.setPassword("senior");
		env.createSubcontext("jdbc");
		env.bind(DBConnection.DATASOURCE_NAME, ds);
		bound = true;
	}

	/** runs SQL statements on the test database, for data that no page makes */
	static void sql(String... statements) throws Exception {
		try (Connection conn = DBConnection.getConnection(); Statement stmt = conn.createStatement()) {
			for (String s : statements)
				stmt.execute(s);
		}
	}

	/** a session logged in as login.jsp does it */
	static MockHttpSession login(String userID, String password) {
		MockHttpSession session = new MockHttpSession();
		String msg = SessionManager.login(session, userID, password);
		// SessionManager.login returns null on success and a message otherwise.
		if (msg != null)
			throw new IllegalStateException(msg);
		return session;
	}

	static MockHttpServletRequest request(String... namesAndValues) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		// Arguments come as name, value pairs; an odd count throws.
		for (int i = 0; i < namesAndValues.length; i += 2)
			req.addParameter(namesAndValues[i], namesAndValues[i + 1]);
		return req;
	}
}
