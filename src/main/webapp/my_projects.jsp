<%@ page contentType="text/html; charset=UTF-8" import="ralridex.*, util.Proposal" %>
<% if (!AdvisorGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	// without "action" the projects are read again; the teams kept in the session then too
	if (request.getParameter("action") == null)
		session.removeAttribute(ViewProjectsHelper.TEAMS_TAG);
	Proposal[] projects = ViewProjectsHelper.getFacultyProposals(request, session);
	String id = request.getParameter("id");
	Proposal p = id == null ? null : ViewProjectsHelper.getProposal(session, id);
%>
<h2>My projects</h2>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Semester</th><th>Track</th></tr>
<% for (Proposal pr : projects) { %>
<tr><td><a href="my_projects.jsp?action=view&id=<%= esc(pr.getProposalID()) %>"><%= esc(pr.getProposalID()) %></a></td>
<td><%= esc(pr.getTitle()) %></td><td><%= esc(pr.getSemester()) %></td><td><%= esc(pr.getTrack()) %></td></tr>
<% } %>
</table>
<% if (p != null) { %>
<h3><%= esc(p.getProposalID()) %>: <%= esc(p.getTitle()) %></h3>
<p>Objectives: <%= esc(p.getObjectives()) %></p>
<p>Abstract: <%= esc(p.getAbstract()) %></p>
<p>Tools: <%= esc(p.getTools()) %></p>
<h3>Team</h3>
<%= ViewProjectsHelper.createStudentTable(ViewProjectsHelper.getStudentsPerProject(session, p.getProposalID())) %>
<% } else if (id != null) { %>
<p>Not one of your allocated projects: <%= esc(id) %></p>
<% } %>
</body>
</html>
