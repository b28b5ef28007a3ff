/*
 * Supports the account pages with a login gate, a password reset and a profile update. Reset and
 * update read the user ID from the session through SessionManager and pass request parameters to
 * AccountManager, whose returned string becomes the page message. Neither does its own login
 * check. isStrongPassword is a standalone check that no other method here calls.
 */
package ralridex;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.AccountManager;
import managers.SessionManager;

public class ManageAccountHelper {

	/**
	 * Returns true only for a logged-in session. Otherwise it sends a redirect to the login page
	 * and returns false. A redirect that throws is printed and also yields false, so false always
	 * means the caller should stop rendering.
	 */
	public static boolean checkRole(HttpSession session,
			HttpServletResponse response) {

		try {
			if (SessionManager.isLoggedIn(session)) {
				return true;
			} else {
				response.sendRedirect("./login.jsp");
				return false;
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static String handleReset(HttpSession session, HttpServletRequest req) {
		String userID = SessionManager.getID(session);

		String oldPW = req.getParameter("old_pw");
		String newPW = req.getParameter("new_pw");
		String confirmPW = req.getParameter("confirm_pw");

		// The confirm check runs before AccountManager is called, so a mismatch never reaches the
		// stored account and returns this message instead.
		if (!newPW.equals(confirmPW)) 
			return "ERROR: mismatch new/confirm passwords";
		
		return AccountManager.resetPassword(userID,oldPW,newPW);
		
	}
	
	//gets User info from request and user profile
	public static String handleUpdate(HttpSession session, HttpServletRequest req) {
		String userID = SessionManager.getID(session);
		
		//read the account fields from the req params
		String fName = req.getParameter("f_name");
		String lName = req.getParameter("l_name");
		String email = req.getParameter("email");
		String affil = req.getParameter("affil");
		String track = req.getParameter("track");
		
		return AccountManager.updateAccount(userID,fName,lName,track,email,affil);
		 
		
	}
	
	/**
	 * A password is strong when it has at least six characters, at least one digit, and at least
	 * one character that is neither an upper-case nor a lower-case letter, such as punctuation or
	 * a space. For example, "abc12!" passes, while "abcdef1" fails because it has no such
	 * character.
	 */
	public static boolean isStrongPassword(String pw) {
		if (pw.length() < 6)
			return false;
		
		boolean hasSpecial = false;
		boolean hasNumber = false;
		for (int i = 0; i < pw.length(); i++) {
			char c = pw.charAt(i);
			
			// Digits are tested first, so a digit never also counts as the special character.
			if (Character.isDigit(c))
				hasNumber = true;
			else if (!Character.isUpperCase(c) &&
					!Character.isLowerCase(c)) {
				hasSpecial = true;
			}
		}
		if (!hasSpecial || !hasNumber)
			return false;
			
		
		return true;
		
	}
	
}
