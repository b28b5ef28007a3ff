<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, ralridex.AdminGradeProjectHelper, util.*" %>
<% if (!AdminGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String semester = request.getParameter("semester");
	String senior = request.getParameter("senior");
	String proposal = request.getParameter("proposal");
	String msg = null;
	String[] semesters = AdminGradeProjectHelper.getAllSemesters();
	boolean chosen = semester != null && ("1".equals(senior) || "2".equals(senior));
	Proposal[] projects = chosen ? AdminGradeProjectHelper.getProjectList(session, semester, senior) : new Proposal[0];
	// the project graded, from the semester's list
	Proposal project = null;
	for (Proposal p : projects)
		if (p.getProposalID().equals(proposal)) project = p;
	Student[] students = new Student[0];
	Rubric rubric = null;
	if (proposal != null && project == null) {
		msg = "No project " + proposal + " in this semester";
	} else if (project != null) {
		students = AdminGradeProjectHelper.getStudentList(session, request);
		rubric = AdminGradeProjectHelper.getRubricBySemester(session, semester, Integer.parseInt(senior));
		if ("POST".equals(request.getMethod()) && rubric != null && students.length > 0) {
			msg = AdminGradeProjectHelper.handleSave(session, request);
			students = AdminGradeProjectHelper.getStudentList(session, request);
		}
	}
%>
<h2>Coordinator grading</h2>
<form method="get" action="admin_grade.jsp">
Semester: <select name="semester">
<% for (String s : semesters) { %><option <%= s.equals(semester) ? "selected" : "" %>><%= esc(s) %></option><% } %>
</select>
<select name="senior"><option value="1">Senior I</option><option value="2" <%= "2".equals(senior) ? "selected" : "" %>>Senior II</option></select>
<input type="submit" value="Show projects">
</form>
<% if (chosen) { %>
<% if (projects.length == 0) { %><p>No allocated projects for this semester.</p><% } else { %>
<form method="get" action="admin_grade.jsp">
<input type="hidden" name="semester" value="<%= esc(semester) %>"><input type="hidden" name="senior" value="<%= esc(senior) %>">
Project: <select name="proposal">
<% for (Proposal p : projects) { %><option value="<%= esc(p.getProposalID()) %>" <%= p == project ? "selected" : "" %>><%= esc(p.getProposalID() + " " + p.getTitle() + " (" + p.getFacultyID() + ")") %></option><% } %>
</select> <input type="submit" value="Show grades">
</form>
<% } } %>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<% if (project != null) { %>
<h3><%= esc(project.getProposalID() + " " + project.getTitle()) %>, <%= "2".equals(senior) ? "Senior II" : "Senior I" %>, <%= esc(semester) %></h3>
<% if (rubric == null || students.length == 0) { %><p>No grades yet for this project.</p><% } else {
	ExaminerComment ec = new ExaminerComment();
	ec.setProjectID(project.getProposalID());
	ec.setExaminerID(SessionManager.getID(session));
	ec.setSeniorType(senior);
	String comments = AdminGradeProjectHelper.getExaminerComments(session, ec);
	List<GradeItem> items = rubric.getGradeItems();
%>
<p>Rubric <%= esc(rubric.getID()) %>. The grades entered replace the advisor's grades; the examiners' grades are shown.</p>
<form method="post" action="admin_grade.jsp">
<input type="hidden" name="semester" value="<%= esc(semester) %>"><input type="hidden" name="senior" value="<%= esc(senior) %>">
<input type="hidden" name="proposal" value="<%= esc(project.getProposalID()) %>">
<table border="1">
<tr><th rowspan="2">Student</th><% for (GradeItem gi : items) { %><th colspan="3"><%= esc(gi.getItemName()) %> (max <%= gi.getMaxGrade() %>)</th><% } %></tr>
<tr><% for (GradeItem gi : items) { %><th>Advisor</th><th>Examiner 1</th><th>Examiner 2</th><% } %></tr>
<% for (int i = 0; i < students.length; i++) {
	List<StudentGrade> grades = students[i].getGrades(); %>
<tr><td><%= esc(students[i].getID() + " " + students[i].getFirstName() + " " + students[i].getLastName()) %></td>
<% for (int j = 0; j < items.size(); j++) {
	String id = items.get(j).getItemID();
	float g = AdminGradeProjectHelper.getStudentGrades(grades, id, 0); %>
<td><input type="text" name="<%= i + "_" + j %>" size="5" value="<%= g < 0 ? "" : g + "" %>"></td>
<td><%= AdminGradeProjectHelper.getStudentGrades(grades, id, 1) %></td><td><%= AdminGradeProjectHelper.getStudentGrades(grades, id, 2) %></td>
<% } %></tr>
<% } %>
</table>
<p>Comments:<br><textarea name="comments" rows="4" cols="60"><%= esc(comments) %></textarea></p>
<input type="submit" value="Save grades">
</form>
<% } } %>
</body>
</html>
