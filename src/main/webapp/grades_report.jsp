<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,ralridex.AdminGradesReportHelper,util.*" %>
<% if (!AdminGradesReportHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String semester = request.getParameter("semester"), senior = request.getParameter("senior_type");
%>
<h2>Grades report</h2>
<form method="get" action="grades_report.jsp">
Semester: <select name="semester">
<% for (String sem : AdminGradesReportHelper.getAllSemesters()) { %><option<%= sem.equals(semester) ? " selected" : "" %>><%= esc(sem) %></option><% } %>
</select>
Senior: <select name="senior_type"><option value="1">I</option><option value="2"<%= "2".equals(senior) ? " selected" : "" %>>II</option></select>
<input type="submit" value="Show">
</form>
<%
	if (semester != null && senior != null) {
		Student[] students = AdminGradesReportHelper.getStudentList(semester, senior);
		if (students.length == 0) {
%>
<p>No grades for <%= esc(semester) %>, senior type <%= esc(senior) %>.</p>
<%
		} else {
			Rubric r = AdminGradesReportHelper.getRubricByRubricItemID(students[0].getGrades().get(0).getRubricItemID());
%>
<h3><%= esc(semester) %>, senior type <%= esc(senior) %>, rubric <%= esc(r.getID()) %>: advisor / examiner 1 / examiner 2</h3>
<table border="1">
<tr><th>Student</th><th>Name</th><th>Project</th>
<% for (GradeItem item : r.getGradeItems()) { %><th><%= esc(item.getItemName()) %> (<%= item.getMaxGrade() %>)</th><% } %>
</tr>
<%
			for (Student s : students) {
				Map<String, StudentGrade> grades = new HashMap<String, StudentGrade>();
				for (StudentGrade g : s.getGrades())
					grades.put(g.getRubricItemID(), g);
%>
<tr><td><%= esc(s.getID()) %></td><td><%= esc(s.getFirstName()) %> <%= esc(s.getLastName()) %></td><td><%= esc(s.getProjectID()) %></td>
<%
				for (GradeItem item : r.getGradeItems()) {
					StudentGrade g = grades.get(item.getItemID());
%>
<td><%= g == null ? "" : g.getAdvisorGrade() + " / " + g.getExaminer1Grade() + " / " + g.getExaminer2Grade() %></td>
<% } %>
</tr>
<% } %>
</table>
<%
		}
	}
%>
</body>
</html>
