<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,ralridex.GradeProjectHelper,util.*" %>
<% if (!GradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String proposal = request.getParameter("proposal");
	boolean examined = false;
%>
<h2>Examined projects</h2>
<% for (Map.Entry<String, List<Proposal>> e : new TreeMap<String, List<Proposal>>(GradeProjectHelper.getProjectList(session)).descendingMap().entrySet()) { %>
<h3><%= esc(e.getKey()) %></h3>
<ul>
<%
		for (Proposal p : e.getValue()) {
			examined |= p.getProposalID().equals(proposal);
%>
<li><a href="examined_projects.jsp?proposal=<%= esc(p.getProposalID()) %>"><%= esc(p.getProposalID()) %></a>
<%= esc(p.getTitle()) %> (advisor <%= esc(p.getFacultyID()) %>)</li>
<% } %>
</ul>
<% } %>
<% if (proposal != null && !examined) { %>
<p>Project <%= esc(proposal) %> is not one of the examined projects.</p>
<%
	} else if (proposal != null) {
		Student[] students = GradeProjectHelper.getStudentList(session, request);
		Rubric[] rubrics = GradeProjectHelper.getRubrics();
		for (int i = 0; i < rubrics.length; i++) {
			String senior = String.valueOf(i + 1);
%>
<h3>Project <%= esc(proposal) %>, Senior <%= i == 0 ? "I" : "II" %>: examiner 1 grades on rubric <%= esc(rubrics[i].getID()) %></h3>
<table border="1">
<tr><th>Student</th>
<% for (GradeItem item : rubrics[i].getGradeItems()) { %><th><%= esc(item.getItemName()) %> (<%= item.getMaxGrade() %>)</th><% } %>
</tr>
<%
			for (Student s : students) {
				List<StudentGrade> grades = new ArrayList<StudentGrade>();
				for (StudentGrade g : s.getGrades())
					if (senior.equals(g.getSeniorType()))
						grades.add(g);
%>
<tr><td><%= esc(s.getID()) %> <%= esc(s.getFirstName()) %> <%= esc(s.getLastName()) %></td>
<% for (GradeItem item : rubrics[i].getGradeItems()) { %><td><%= GradeProjectHelper.getStudentGrade(grades, item.getItemID()) %></td><% } %>
</tr>
<% } %>
</table>
<%
		}
	}
%>
</body>
</html>
