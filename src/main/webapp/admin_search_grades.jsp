<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,ralridex.AdminSearchGradesHelper,util.*" %>
<% if (!AdminSearchGradesHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String student = request.getParameter("student"), semester = request.getParameter("semester"),
			senior = request.getParameter("senior_type");
	semester = semester == null ? "" : semester;
	senior = senior == null ? "" : senior;
%>
<h2>Search grades</h2>
<form method="get" action="admin_search_grades.jsp">
Student ID or name: <input type="text" name="student" value="<%= esc(student) %>">
Semester: <select name="semester"><option value="">Any</option>
<% for (String sem : AdminSearchGradesHelper.getAllSemesters()) { %><option<%= sem.equals(semester) ? " selected" : "" %>><%= esc(sem) %></option><% } %>
</select>
Senior: <select name="senior_type"><option value="">Any</option>
<option value="1"<%= senior.equals("1") ? " selected" : "" %>>I</option><option value="2"<%= senior.equals("2") ? " selected" : "" %>>II</option></select>
<input type="submit" value="Search">
</form>
<%
	if (student != null) {
		Student[] students = AdminSearchGradesHelper.getStudentList(student.trim(), semester, senior);
%>
<p><%= students.length %> student(s) found.</p>
<table border="1">
<tr><th>Student</th><th>Name</th><th>Semester</th><th>Senior</th><th>Rubric</th><th>Item: advisor / examiner 1 / examiner 2</th></tr>
<%
		for (Student s : students) {
			Map<String, List<StudentGrade>> rows = new LinkedHashMap<String, List<StudentGrade>>();
			for (StudentGrade g : s.getGrades()) {
				String key = g.getSemester() + "," + g.getSeniorType();
				if (!rows.containsKey(key))
					rows.put(key, new ArrayList<StudentGrade>());
				rows.get(key).add(g);
			}
			for (List<StudentGrade> grades : rows.values()) {
				Rubric r = AdminSearchGradesHelper.getRubricByRubricItemID(session, grades.get(0).getRubricItemID());
%>
<tr><td><%= esc(s.getID()) %></td><td><%= esc(s.getFirstName()) %> <%= esc(s.getLastName()) %></td>
<td><%= esc(grades.get(0).getSemester()) %></td><td><%= esc(grades.get(0).getSeniorType()) %></td><td><%= esc(r.getID()) %></td><td>
<% for (GradeItem item : r.getGradeItems()) { %>
<%= esc(item.getItemName()) %> (<%= item.getMaxGrade() %>): <%= AdminSearchGradesHelper.getStudentGrades(grades, item.getItemID(), 0) %>
/ <%= AdminSearchGradesHelper.getStudentGrades(grades, item.getItemID(), 1) %>
/ <%= AdminSearchGradesHelper.getStudentGrades(grades, item.getItemID(), 2) %><br>
<% } %>
</td></tr>
<%
			}
		}
%>
</table>
<% } %>
</body>
</html>
