<%@ page contentType="text/html; charset=UTF-8" %>
<%
	if (!SessionManager.isLoggedIn(session)) {
		response.sendRedirect("login.jsp");
		return;
	}
%>
<%@ include file="header.jspf" %>
<h2>Senior Projects</h2>
<h3>Everyone</h3>
<ul>
</ul>
<% if (SessionManager.isStudent(session)) { %>
<h3>Student</h3>
<ul>
</ul>
<% } %>
<% if (SessionManager.isFaculty(session)) { %>
<h3>Faculty</h3>
<ul>
</ul>
<% } %>
<% if (SessionManager.isCoordinator(session)) { %>
<h3>Coordinator</h3>
<ul>
</ul>
<% } %>
</body>
</html>
