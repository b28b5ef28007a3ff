/*
 * Gives the resource upload page its list of resource type names, taken as the keys of the student
 * resource map from the ConfigManager singleton. It also provides a gate that lets only logged-in
 * coordinators through.
 */
package ralridex;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConfigManager;
import managers.SessionManager;

public class UploadResourceHelper {
	
	public static String [] getResourceTypes() {
		Map<String, List<String>> map = ConfigManager.getInstance().getStudentResources();
		// The array order follows the key-set iteration order of whatever Map ConfigManager
		// returns.
		return map.keySet().toArray(new String[0]);
	}

	/**
	 * Not logged in redirects to login, logged-in non-coordinators are redirected to the error
	 * page, and a throwing redirect is printed and returns false.
	 */
	public static boolean checkRole(HttpSession session,
			HttpServletResponse response) {
		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else if (SessionManager.isCoordinator(session)) {
				return true; 
			} else {
				response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
				return false;
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
		

}
