<%@ page contentType="text/html; charset=UTF-8" import="ralridex.*, managers.AccountManager" %>
<% if (!AdvisorGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	String msg = null;
	if ("POST".equals(request.getMethod()) && "allocate".equals(action))
		msg = AllocateHelper.handleAllocate(request);
	else if ("POST".equals(request.getMethod()) && "release".equals(action))
		msg = AllocateHelper.handleRelease(request);
%>
<h2>Allocate my students</h2>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<h3>Allocate students to a proposal</h3>
<form method="post" action="allocate.jsp">
<input type="hidden" name="action" value="allocate">
<table>
<tr><td>Proposal:</td><td><%= AllocateHelper.getProposalsOption(session) %></td></tr>
<%-- named as handleAllocate reads them --%>
<tr><td>Unallocated students:</td><td><%= AllocateHelper.createOptionElement(AllocateHelper.getUnallocatedStudentList(), "astudents_id") %></td></tr>
<tr><td colspan="2"><input type="submit" value="Allocate"></td></tr>
</table>
</form>
<h3>Release students from my projects</h3>
<form method="post" action="allocate.jsp">
<input type="hidden" name="action" value="release">
<%-- named as handleRelease reads them --%>
<%= AllocateHelper.createOptionElement(AccountManager.getAllocatedStudents(SessionManager.getID(session)), "students_id") %>
<input type="submit" value="Release">
</form>
</body>
</html>
