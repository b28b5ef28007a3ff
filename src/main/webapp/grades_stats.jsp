<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,managers.WekaManager,ralridex.AdminGradesStatsHelper,util.*" %>
<% if (!AdminGradesStatsHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<h2>Grade statistics</h2>
<%@ include file="grades_data.jspf" %>
<% if (items.length > 0) { %>
<h3>Grades of <%= esc(title) %>: the examiners' average</h3>
<table border="1">
<tr><th>Student</th><% for (String id : items) { %><th><%= esc(names.get(id)) %></th><% } %><th>Total</th><th>Grade</th></tr>
<% for (GradeRecord rec : records) { %>
<tr><td><%= esc(rec.getStudentID()) %></td><% for (String id : items) { %><td><%= rec.getGradeByRubricItemID(id) %></td><% } %>
<td><%= rec.getTotal() %></td><td><%= rec.getFinalLetterGrade() %></td></tr>
<% } %>
</table>
<h3>Statistics</h3>
<table border="1">
<tr><th></th><% for (String id : items) { %><th><%= esc(names.get(id)) %></th><% } %><th>Total</th></tr>
<%
		Map<String, float[]> stats = AdminGradesStatsHelper.getStatistics(records);
		for (String key : new String[] { "avg", "min", "max", "above avg", "below avg", "stdev", "per25", "per5" }) {
%>
<tr><th><%= key %></th><% for (float v : stats.get(key)) { %><td><%= String.format("%.2f", v) %></td><% } %></tr>
<% } %>
</table>
<h3>Final grades</h3>
<table border="1">
<tr><th>A</th><th>B</th><th>C</th><th>D</th><th>F</th></tr>
<tr><% for (float v : stats.get("final grades")) { %><td><%= String.format("%.0f%%", v * 100) %></td><% } %></tr>
</table>
<% } %>
</body>
</html>
