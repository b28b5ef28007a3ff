<%@ page contentType="text/html; charset=UTF-8" import="ralridex.ManageAccountHelper,managers.AccountManager,util.Student,util.Faculty" %>
<% if (!ManageAccountHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String msg = null;
	String action = request.getParameter("action");
	if ("POST".equals(request.getMethod()) && action != null) {
		if (action.equals("Change password")) {
			String newPW = request.getParameter("new_pw");
			if (newPW == null || !ManageAccountHelper.isStrongPassword(newPW))
				msg = "ERROR: the new password is too weak: use at least 6 characters, including a digit and a special character";
			else
				msg = ManageAccountHelper.handleReset(session, request);
		} else {
			msg = ManageAccountHelper.handleUpdate(session, request);
		}
	}
	boolean isStudent = SessionManager.isStudent(session);
	String id = SessionManager.getID(session);
	String fName, lName, email, track, affil = null;
	if (isStudent) {
		Student s = AccountManager.getStudentRecord(id);
		fName = s.getFirstName(); lName = s.getLastName(); email = s.getEmail(); track = s.getTrack();
	} else {
		Faculty f = AccountManager.getFacultyInfo(id);
		fName = f.getFirstName(); lName = f.getLastName(); email = f.getEmail(); track = f.getTrack();
		affil = f.getAffiliaiton();
	}
%>
<h2>My account</h2>
<% if (msg != null) { %><p><b><%= esc(msg) %></b></p><% } %>

<h3>Change password</h3>
<form method="post" action="my_account.jsp">
<table>
<tr><td>Old password:</td><td><input type="password" name="old_pw" required></td></tr>
<tr><td>New password:</td><td><input type="password" name="new_pw" required> (at least 6 characters, including a digit and a special character)</td></tr>
<tr><td>Confirm new password:</td><td><input type="password" name="confirm_pw" required></td></tr>
<tr><td colspan="2"><input type="submit" name="action" value="Change password"></td></tr>
</table>
</form>

<h3>Profile of <%= esc(id) %></h3>
<form method="post" action="my_account.jsp">
<table>
<tr><td>First name:</td><td><input type="text" name="f_name" maxlength="30" value="<%= esc(fName) %>"></td></tr>
<tr><td>Last name:</td><td><input type="text" name="l_name" maxlength="30" value="<%= esc(lName) %>"></td></tr>
<tr><td>Email:</td><td><input type="text" name="email" maxlength="100" value="<%= esc(email) %>"></td></tr>
<tr><td>Track:</td><td><input type="text" name="track" maxlength="100" value="<%= esc(track) %>"></td></tr>
<% if (!isStudent) { %>
<tr><td>Affiliation:</td><td><input type="text" name="affil" maxlength="100" value="<%= esc(affil) %>"></td></tr>
<% } %>
<tr><td colspan="2"><input type="submit" name="action" value="Update profile"></td></tr>
</table>
</form>
</body>
</html>
