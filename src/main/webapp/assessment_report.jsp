<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map, ralridex.AssessmentReportHelper, ralridex.AdminSetupHelper, util.AssessmentMap, util.AssessmentReportEntry" %>
<% if (!AdminSetupHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String semester = request.getParameter("semester");
	String mapping = request.getParameter("mapping");
	if (semester != null && semester.isEmpty())
		semester = null;
%>
<h2>Assessment report</h2>
<form method="get" action="assessment_report.jsp">
Semester with grades: <select name="semester">
<% for (String s : AssessmentReportHelper.getSemesters()) { %>
<option<%= s.equals(semester) ? " selected" : "" %>><%= esc(s) %></option>
<% } %>
</select>
<input type="submit" value="Choose">
</form>
<% if (semester != null) {
	AssessmentMap[] maps = AssessmentReportHelper.getMapping(semester);
	if (maps.length == 0) { %>
<p>No mapping uses the rubric items graded in <%= esc(semester) %>; all mappings:</p>
<%		maps = AssessmentReportHelper.getAllMapping();
	} %>
<form method="get" action="assessment_report.jsp">
<input type="hidden" name="semester" value="<%= esc(semester) %>">
Mapping: <select name="mapping">
<% for (AssessmentMap m : maps) { %>
<option value="<%= esc(m.getMappingID()) %>"<%= m.getMappingID().equals(mapping) ? " selected" : "" %>><%= esc(m.getMappingID()) %> - <%= esc(m.getMappingDesc()) %></option>
<% } %>
</select>
<input type="submit" value="Report">
</form>
<% } %>
<% if (semester != null && mapping != null) {
	Map<String, AssessmentReportEntry> report = AssessmentReportHelper.getAssessmentReport(mapping, semester); %>
<h3>Mapping <%= esc(mapping) %>, semester <%= esc(semester) %></h3>
<% if (report.isEmpty()) { %>
<p>Nothing to report: no grades of the sheet's senior type in this semester, or no mapped outcome.</p>
<% } else { %>
<table border="1">
<tr><th>Outcome</th><th>Rubric items</th><th>Average</th><th>Standard deviation</th></tr>
<% for (AssessmentReportEntry e : report.values()) { %>
<tr><td><%= esc(e.getOutcome()) %></td><td><%= esc(String.join(", ", e.getRubricItems())) %></td>
<td><%= String.format("%.4f", e.getAvg()) %></td><td><%= String.format("%.4f", e.getStd()) %></td></tr>
<% } %>
</table>
<% } } %>
</body></html>
