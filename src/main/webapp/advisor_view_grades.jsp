<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdvisorViewGradeHelper,util.*" %>
<% if (!AdvisorViewGradeHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String proposal = request.getParameter("proposal"), senior = request.getParameter("senior_type");
	boolean mine = false;
%>
<h2>Grades of my projects</h2>
<table border="1">
<tr><th>Project</th><th>Title</th><th>Semester</th><th>Grades</th></tr>
<%
	for (Proposal p : AdvisorViewGradeHelper.getProjectList(session)) {
		mine |= p.getProposalID().equals(proposal);
		String link = "advisor_view_grades.jsp?proposal=" + esc(p.getProposalID()) + "&amp;senior_type=";
%>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getSemester()) %></td>
<td><a href="<%= link %>1">Senior I</a> <a href="<%= link %>2">Senior II</a></td></tr>
<% } %>
</table>
<% if (proposal != null && !mine) { %>
<p>Project <%= esc(proposal) %> is not one of your projects.</p>
<%
	} else if (proposal != null) {
		Student[] students = AdvisorViewGradeHelper.getStudentList(session, request);
%>
<h3>Project <%= esc(proposal) %>, senior type <%= esc(senior) %></h3>
<% if (students.length == 0) { %><p>No grades yet.</p><% } %>
<% for (Student s : students) { %>
<h4><%= esc(s.getID()) %> <%= esc(s.getFirstName()) %> <%= esc(s.getLastName()) %></h4>
<table border="1">
<tr><th>Item (max)</th><th>Advisor</th><th>Examiner 1</th><th>Examiner 2</th></tr>
<% for (StudentGrade g : s.getGrades()) { %>
<tr><td><%= esc(g.getRubricItemID()) %></td><td><%= g.getAdvisorGrade() %></td><td><%= g.getExaminer1Grade() %></td>
<td><%= g.getExaminer2Grade() %></td></tr>
<% } %>
</table>
<% } %>
<h4>Comments</h4>
<ul>
<% for (ExaminerComment c : AdvisorViewGradeHelper.getExaminerComments(proposal, senior)) { %>
<li><%= esc(c.getExaminerID()) %>: <%= esc(c.getComment()) %></li>
<% } %>
</ul>
<% } %>
</body>
</html>
