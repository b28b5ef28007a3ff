<%@ page contentType="text/html; charset=UTF-8" import="ralridex.*, util.*" %>
<% if (!ProposalAdminHelper.validateLogin(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	// the helpers read every field (blank means "any"), so search only when all came with the form
	boolean complete = true;
	for (String n : new String[] { "semester", "faculty", "allocated", "title", "senior", "project", "student" })
		if (request.getParameter(n) == null) complete = false;
	String allocated = request.getParameter("allocated");
%>
<h2>Search projects and students</h2>
<form method="get" action="search_projects.jsp">
<input type="hidden" name="senior" value="">
<table>
<tr><td>Semester:</td><td><input type="text" name="semester" value="<%= esc(request.getParameter("semester")) %>"></td></tr>
<tr><td>Faculty (ID or name):</td><td><input type="text" name="faculty" value="<%= esc(request.getParameter("faculty")) %>"></td></tr>
<tr><td>Title:</td><td><input type="text" name="title" value="<%= esc(request.getParameter("title")) %>"></td></tr>
<tr><td>Project ID:</td><td><input type="text" name="project" value="<%= esc(request.getParameter("project")) %>"></td></tr>
<tr><td>Allocated (projects):</td><td><select name="allocated"><option value="">any</option>
<option value="1"<%= "1".equals(allocated) ? " selected" : "" %>>yes</option>
<option value="0"<%= "0".equals(allocated) ? " selected" : "" %>>no</option></select></td></tr>
<tr><td>Student (ID or name):</td><td><input type="text" name="student" value="<%= esc(request.getParameter("student")) %>"></td></tr>
<tr><td colspan="2"><button name="action" value="projects">Search projects</button>
<button name="action" value="students">Search students</button></td></tr>
</table>
</form>
<% if (complete && "projects".equals(action)) { %>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Faculty</th><th>Semester</th><th>Track</th><th>Allocated</th></tr>
<% for (Proposal p : AdminViewProjectHelper.getProposals(request)) { %>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getFacultyID()) %></td>
<td><%= esc(p.getSemester()) %></td><td><%= esc(p.getTrack()) %></td><td><%= p.isAllocated() ? "yes" : "no" %></td></tr>
<% } %>
</table>
<% } else if (complete && "students".equals(action)) { %>
<table border="1">
<tr><th>Student ID</th><th>Name</th><th>Track</th><th>Project semester</th><th>Project</th><th>Title</th><th>Faculty</th></tr>
<% for (StudentSearchRecord r : AdminViewProjectHelper.getStudents(request)) { %>
<tr><td><%= esc(r.getStudent().getID()) %></td><td><%= esc(r.getStudent().getLastName()) %>, <%= esc(r.getStudent().getFirstName()) %></td>
<td><%= esc(r.getStudent().getTrack()) %></td><td><%= esc(r.getStudent().getSemester()) %></td>
<td><%= esc(r.getProposal().getProposalID()) %></td><td><%= esc(r.getProposal().getTitle()) %></td>
<td><%= esc(r.getFaculty().getLastName()) %>, <%= esc(r.getFaculty().getFirstName()) %> (<%= esc(r.getFaculty().getID()) %>)</td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
