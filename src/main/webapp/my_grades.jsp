<%@ page contentType="text/html; charset=UTF-8" import="ralridex.StudentViewGradeHelper,util.*" %>
<% if (!StudentViewGradeHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<h2>My grades</h2>
<%
	Proposal p = StudentViewGradeHelper.getMyProject(session);
	if (p.getProposalID() == null) {
%>
<p>You have no project yet.</p>
<% } else { %>
<p>Project <%= esc(p.getProposalID()) %>: <%= esc(p.getTitle()) %> (advisor <%= esc(p.getFacultyID()) %>, <%= esc(p.getSemester()) %>)</p>
<%
		for (String senior : new String[] { "1", "2" }) {
			Student s = StudentViewGradeHelper.getStudentGrades(SessionManager.getID(session), senior);
%>
<h3>Senior <%= senior.equals("1") ? "I" : "II" %></h3>
<% if (s.getGrades().isEmpty()) { %>
<p>No grades yet.</p>
<% } else { %>
<table border="1">
<tr><th>Item (max)</th><th>Semester</th><th>Advisor</th><th>Examiner 1</th><th>Examiner 2</th></tr>
<% for (StudentGrade g : s.getGrades()) { %>
<tr><td><%= esc(g.getRubricItemID()) %></td><td><%= esc(g.getSemester()) %></td><td><%= g.getAdvisorGrade() %></td>
<td><%= g.getExaminer1Grade() %></td><td><%= g.getExaminer2Grade() %></td></tr>
<% } %>
</table>
<% } %>
<ul>
<% for (ExaminerComment c : StudentViewGradeHelper.getExaminerComments(p.getProposalID(), senior)) { %>
<li>Comment: <%= esc(c.getComment()) %></li>
<% } %>
</ul>
<%
		}
	}
%>
</body>
</html>
