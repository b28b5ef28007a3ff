<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,ralridex.ExaminerViewGradesHelper,util.*" %>
<% if (!ExaminerViewGradesHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String proposal = request.getParameter("proposal"), senior = request.getParameter("senior_type");
%>
<h2>Grades of the projects I examined</h2>
<table border="1">
<tr><th>Project</th><th>Title</th><th>Semester</th><th>Advisor</th><th>Grades</th></tr>
<%
	for (Proposal p : ExaminerViewGradesHelper.getProjectList(session)) {
		String link = "examiner_view_grades.jsp?proposal=" + esc(p.getProposalID()) + "&amp;senior_type=";
%>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getSemester()) %></td>
<td><%= esc(p.getFacultyID()) %></td><td><a href="<%= link %>1">Senior I</a> <a href="<%= link %>2">Senior II</a></td></tr>
<% } %>
</table>
<%
	if (proposal != null) {
		int examiner = ExaminerViewGradesHelper.getExaminerNumber(session, proposal, senior);
		if (examiner == -1) {
%>
<p>You did not examine project <%= esc(proposal) %> for senior type <%= esc(senior) %>.</p>
<% } else { %>
<h3>Project <%= esc(proposal) %>, senior type <%= esc(senior) %>: you are examiner <%= examiner %></h3>
<%
			for (Student s : ExaminerViewGradesHelper.getStudentList(proposal)) {
				List<StudentGrade> grades = new ArrayList<StudentGrade>();
				for (StudentGrade g : s.getGrades())
					if (senior.equals(g.getSeniorType()))
						grades.add(g);
%>
<h4><%= esc(s.getID()) %> <%= esc(s.getFirstName()) %> <%= esc(s.getLastName()) %></h4>
<% if (grades.isEmpty()) { %><p>No grades yet.</p><% } else { %>
<table border="1">
<tr><th>Item,(max)</th><th>My grade</th></tr>
<% for (StudentGrade g : grades) { %>
<tr><td><%= esc(ExaminerViewGradesHelper.getRubricItemDescription(session, g.getRubricItemID())) %></td>
<td><%= ExaminerViewGradesHelper.getStudentGrades(grades, g.getRubricItemID(), examiner) %></td></tr>
<% } %>
</table>
<%
				}
			}
			ExaminerComment ec = new ExaminerComment();
			ec.setProjectID(proposal);
			ec.setExaminerID(SessionManager.getID(session));
			ec.setSeniorType(senior);
%>
<p>My comment: <%= esc(ExaminerViewGradesHelper.getExaminerComments(session, ec)) %></p>
<%
		}
	}
%>
</body>
</html>
