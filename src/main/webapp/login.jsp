<%@ page contentType="text/html; charset=UTF-8" import="managers.SessionManager" %>
<%
	String msg = null;
	if ("POST".equals(request.getMethod())) {
		msg = SessionManager.login(session, request.getParameter("user_id"), request.getParameter("password"));
		if (msg == null) {
			response.sendRedirect("index.jsp");
			return;
		}
	}
%>
<html>
<head><title>Senior Projects - Login</title></head>
<body>
<h2>Senior Projects</h2>
<% if (msg != null) { %><p style="color:red"><%= msg %></p><% } %>
<form method="post" action="login.jsp">
<table>
<tr><td>User ID:</td><td><input type="text" name="user_id" required></td></tr>
<tr><td>Password:</td><td><input type="password" name="password" required></td></tr>
<tr><td colspan="2"><input type="submit" value="Login"></td></tr>
</table>
</form>
</body>
</html>
