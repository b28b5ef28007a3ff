<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, ralridex.AdvisorGradeProjectHelper, managers.ConstantsManager, util.*" %>
<% if (!AdvisorGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String proposal = request.getParameter("proposal");
	String ri = request.getParameter("rubric_index");
	int rubricIndex = "1".equals(ri) ? 1 : 0;
	String msg = null;
	boolean overDue = AdvisorGradeProjectHelper.isOverDue();
	List<Proposal> projects = AdvisorGradeProjectHelper.getProjectList(session);
	// the project graded, from the advisor's own list
	Proposal project = null;
	for (Proposal p : projects)
		if (p.getProposalID().equals(proposal)) project = p;
	Rubric rubric = ConstantsManager.getInstance().getRubrics()[rubricIndex];
	Student[] students = new Student[0];
	if (proposal != null && project == null) {
		msg = "Not one of your current projects: " + proposal;
	} else if (project != null) {
		students = AdvisorGradeProjectHelper.getStudentList(session, request);
		if ("POST".equals(request.getMethod()) && !overDue && students.length > 0 && String.valueOf(rubricIndex).equals(ri)) {
			msg = AdvisorGradeProjectHelper.handleSave(session, request);
			students = AdvisorGradeProjectHelper.getStudentList(session, request);
		}
	}
%>
<h2>Advisor grading</h2>
<% if (overDue) { %><p>The grades due date has passed: the grades are shown but can no longer be saved.</p><% } %>
<% if (projects.isEmpty()) { %><p>You have no current projects.</p><% } else { %>
<form method="get" action="advisor_grade.jsp">
Project: <select name="proposal">
<% for (Proposal p : projects) { %><option value="<%= esc(p.getProposalID()) %>" <%= p == project ? "selected" : "" %>><%= esc(p.getProposalID() + " " + p.getTitle()) %></option><% } %>
</select>
Rubric: <select name="rubric_index"><option value="0">Senior I</option><option value="1" <%= rubricIndex == 1 ? "selected" : "" %>>Senior II</option></select>
<input type="submit" value="Show">
</form>
<% } %>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<% if (project != null) {
	ExaminerComment ec = new ExaminerComment();
	ec.setProjectID(project.getProposalID());
	ec.setExaminerID(SessionManager.getID(session));
	ec.setSeniorType(AdvisorGradeProjectHelper.getSeniorType(request) + "");
	String comments = AdvisorGradeProjectHelper.getExaminerComments(session, ec);
	List<GradeItem> items = rubric.getGradeItems();
%>
<h3><%= esc(project.getProposalID() + " " + project.getTitle()) %>: <%= rubricIndex == 1 ? "Senior II" : "Senior I" %>, rubric <%= esc(rubric.getID() + " " + rubric.getDesc()) %></h3>
<% if (students.length == 0 || items.isEmpty()) { %><p>This project has no students, or no rubric is set.</p><% } else { %>
<form method="post" action="advisor_grade.jsp">
<input type="hidden" name="proposal" value="<%= esc(project.getProposalID()) %>">
<input type="hidden" name="rubric_index" value="<%= rubricIndex %>">
<table border="1">
<tr><th>Student</th><% for (GradeItem gi : items) { %><th><%= esc(gi.getItemName()) %> (max <%= gi.getMaxGrade() %>)</th><% } %></tr>
<% for (int i = 0; i < students.length; i++) { %>
<tr><td><%= esc(students[i].getID() + " " + students[i].getFirstName() + " " + students[i].getLastName()) %></td>
<% for (int j = 0; j < items.size(); j++) {
	float g = AdvisorGradeProjectHelper.getStudentGrades(students[i].getGrades(), items.get(j).getItemID()); %>
<td><input type="text" name="<%= i + "_" + j %>" size="5" value="<%= g < 0 ? "" : g + "" %>" <%= overDue ? "readonly" : "" %>></td>
<% } %></tr>
<% } %>
</table>
<p>Comments:<br><textarea name="comments" rows="4" cols="60" <%= overDue ? "readonly" : "" %>><%= esc(comments) %></textarea></p>
<% if (!overDue) { %><input type="submit" value="Save grades"><% } %>
</form>
<% } } %>
</body>
</html>
