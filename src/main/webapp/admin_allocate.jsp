<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, ralridex.*, util.Proposal" %>
<% if (!ProposalAdminHelper.validateLogin(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	String faculty = request.getParameter("faculty");
	String proposal = request.getParameter("proposal");
	String msg = null;
	if ("POST".equals(request.getMethod()) && "allocate".equals(action))
		msg = AdminAllocateHelper.handleAllocate(request);
	else if ("POST".equals(request.getMethod()) && "release".equals(action))
		msg = AdminAllocateHelper.handleRelease(request);
	// the faculty list is kept in the session: read it again when the page is entered
	if (faculty == null)
		session.removeAttribute(AdminAllocateHelper.FACULTY_PROPOSAl_TAG);
	String here = "admin_allocate.jsp?faculty=" + esc(faculty) + "&proposal=" + esc(proposal);
%>
<h2>Allocate students</h2>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<h3>Faculty with proposals</h3>
<ul>
<% for (String id : AdminAllocateHelper.getAllFaculty(session)) { %>
<li><a href="admin_allocate.jsp?faculty=<%= esc(id) %>"><%= esc(id) %></a></li>
<% } %>
</ul>
<% if (faculty != null) {
	List<Proposal> props = AdminAllocateHelper.getProposalsByFaculty(session, faculty); %>
<h3>Proposals of <%= esc(faculty) %></h3>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Semester</th><th>Allocated</th><th>Frozen</th></tr>
<% if (props != null) for (Proposal p : props) { %>
<tr><td><a href="admin_allocate.jsp?faculty=<%= esc(faculty) %>&proposal=<%= esc(p.getProposalID()) %>"><%= esc(p.getProposalID()) %></a></td>
<td><%= esc(p.getTitle()) %></td><td><%= esc(p.getSemester()) %></td>
<td><%= p.isAllocated() ? "yes" : "no" %></td><td><%= p.isFrozen() ? "yes" : "no" %></td></tr>
<% } %>
</table>
<% } %>
<% if (proposal != null) { %>
<h3>Team of <%= esc(proposal) %></h3>
<form method="post" action="<%= here %>">
<input type="hidden" name="action" value="release">
<%= AdminAllocateHelper.createOptionElement(AdminAllocateHelper.getStudentsByProject(proposal), "students_ids") %>
<input type="submit" value="Release">
</form>
<h3>Allocate students to <%= esc(proposal) %></h3>
<form method="post" action="<%= here %>">
<input type="hidden" name="action" value="allocate">
<input type="hidden" name="proposal_id" value="<%= esc(proposal) %>">
<%= AdminAllocateHelper.getUnAllocatedStudents() %>
<input type="submit" value="Allocate">
</form>
<% } %>
</body>
</html>
