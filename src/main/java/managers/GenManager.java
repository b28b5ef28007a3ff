/*
 * Reads the distinct semesters recorded in grades_t through one shared instance, using a
 * connection from DBConnection that try-with-resources closes. A failed lookup or query is logged,
 * not thrown, and returns the semesters read so far, often none.
 */
package managers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * General look-ups that are not tied to one kind of record.
 */
public class GenManager {

	private static Logger logger = Logger.getLogger(GenManager.class.getName());
	/**
	 * Built when the class loads, so getInstance needs no locking.
	 */
	private static GenManager instance = new GenManager();

	private GenManager() {
	}

	public static GenManager getInstance() {
		return instance;
	}

	/**
	 * @return the semesters that have grades, newest first
	 */
	public String[] getGradesSemesters() {
		String query = "SELECT DISTINCT semester FROM grades_t ORDER BY semester DESC";
		List<String> list = new ArrayList<String>();
		try (Connection conn = DBConnection.getConnection();
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(query)) {
			while (rs.next())
				list.add(rs.getString(1));
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return list.toArray(new String[0]);
	}
}
