package managers;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Hands out connections of the DataSource that the container declares in JNDI as java:/comp/env/jdbc/seniorproj
 * (META-INF/context.xml).
 */
public class DBConnection {

	public static final String DATASOURCE_NAME = "jdbc/seniorproj";
	private static DataSource dataSource;

	public static synchronized Connection getConnection() throws Exception {
		if (dataSource == null) {
			Context environmentContext = (Context) new InitialContext().lookup("java:/comp/env");
			dataSource = (DataSource) environmentContext.lookup(DATASOURCE_NAME);
		}
		return dataSource.getConnection();
	}
}
