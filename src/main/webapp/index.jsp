<%@ page contentType="text/html; charset=UTF-8" %>
<%
	if (!SessionManager.isLoggedIn(session)) {
		response.sendRedirect("login.jsp");
		return;
	}
%>
<%@ include file="header.jspf" %>
<h2>Senior Projects</h2>
<h3>Everyone</h3>
<ul>
<li><a href="my_account.jsp">My account</a></li>
<li><a href="open_proposals.jsp">Open proposals</a></li>
<li><a href="view_schedule.jsp">Exam schedule</a></li>
</ul>
<% if (SessionManager.isStudent(session)) { %>
<h3>Student</h3>
<ul>
<li><a href="manage_deliverable.jsp">My deliverables</a></li>
<li><a href="my_grades.jsp">My grades</a></li>
</ul>
<% } %>
<% if (SessionManager.isFaculty(session)) { %>
<h3>Faculty</h3>
<ul>
<li><a href="my_proposals.jsp">My proposals</a></li>
<li><a href="allocate.jsp">Allocate my students</a></li>
<li><a href="my_projects.jsp">My projects</a></li>
<li><a href="advisor_grade.jsp">Grade my projects (advisor)</a></li>
<li><a href="examiner_grade.jsp">Grade examined projects (examiner)</a></li>
<li><a href="advisor_view_grades.jsp">Grades of my projects</a></li>
<li><a href="advisor_search_grades.jsp">Search my students' grades</a></li>
<li><a href="examiner_view_grades.jsp">Grades of the projects I examined</a></li>
<li><a href="examined_projects.jsp">Examined projects</a></li>
<li><a href="faculty_deliverables.jsp">Deliverables of my projects</a></li>
</ul>
<% } %>
<% if (SessionManager.isCoordinator(session)) { %>
<h3>Coordinator</h3>
<ul>
<li><a href="manage_users.jsp">Students and faculty</a></li>
<li><a href="upload_files.jsp">Bulk uploads</a></li>
<li><a href="admin_proposals.jsp">All proposals</a></li>
<li><a href="admin_allocate.jsp">Allocate students</a></li>
<li><a href="search_projects.jsp">Search projects and students</a></li>
<li><a href="admin_setup.jsp">Semester setup</a></li>
<li><a href="admin_schedule.jsp">Build the exam schedule</a></li>
<li><a href="rubrics.jsp">Rubrics</a></li>
<li><a href="grade_categories.jsp">Grade categories</a></li>
<li><a href="admin_grade.jsp">Grade projects (coordinator)</a></li>
<li><a href="admin_search_grades.jsp">Search grades</a></li>
<li><a href="grades_report.jsp">Grades report</a></li>
<li><a href="grades_stats.jsp">Grade statistics</a></li>
<li><a href="grades_mining.jsp">Grade mining</a></li>
<li><a href="deliverable_settings.jsp">Required deliverables and guidelines</a></li>
<li><a href="admin_deliverables.jsp">Deliverables by semester</a></li>
<li><a href="assessment_sheets.jsp">Assessment sheets</a></li>
<li><a href="assessment_mappings.jsp">Outcome-to-rubric mappings</a></li>
<li><a href="assessment_report.jsp">Assessment report</a></li>
</ul>
<% } %>
</body>
</html>
