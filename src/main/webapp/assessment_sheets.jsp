<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AssessmentHelper, ralridex.AdminSetupHelper, util.AssessmentSheet, util.LearningOutcome" %>
<% if (!AdminSetupHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String msg = null;
	String action = request.getParameter("action");
	AssessmentSheet sheet = AssessmentHelper.getCurrAssessmentSheet(session);
	if ("POST".equals(request.getMethod()) && action != null) {
		if (action.equals("new")) {
			String desc = request.getParameter("desc");
			String type = request.getParameter("senior_type");
			if (desc == null || desc.trim().isEmpty() || !("1".equals(type) || "2".equals(type))) {
				msg = "Give a description and a senior type";
			} else {
				sheet = new AssessmentSheet();
				sheet.setDesc(desc.trim());
				sheet.setSeniorType(type);
				sheet.setSemester(AssessmentHelper.getCurrSemester());
				AssessmentHelper.setSheet(session, sheet);
				AssessmentHelper.setOutcomeCounter(session, 1);
			}
		} else if (action.equals("outcome") && sheet != null) {
			String name = request.getParameter("name");
			String desc = request.getParameter("desc");
			if (name == null || name.trim().isEmpty() || desc == null || desc.trim().isEmpty()) {
				msg = "Give the outcome a name and a description";
			} else {
				int counter = AssessmentHelper.getOutcomeCounter(session);
				LearningOutcome o = new LearningOutcome();
				o.setId(String.valueOf(counter));
				o.setName(name.trim());
				o.setDesc(desc.trim());
				sheet.addOutcome(o);
				AssessmentHelper.setOutcomeCounter(session, counter + 1);
			}
		} else if (action.equals("store") && sheet != null) {
			if (sheet.getOutcomes().isEmpty()) {
				msg = "Add at least one learning outcome";
			} else {
				msg = AssessmentHelper.insertAssessment(sheet);
				AssessmentHelper.removeSheet(session);
				AssessmentHelper.resetSheetList(session);
				sheet = null;
			}
		} else if (action.equals("cancel")) {
			AssessmentHelper.removeSheet(session);
			sheet = null;
		} else if (action.equals("remove")) {
			msg = AssessmentHelper.removeAssessSheet(request.getParameter("sheet_id"));
			AssessmentHelper.resetSheetList(session);
		}
	}
%>
<h2>Assessment sheets</h2>
<% if (msg != null) { %><p><b><%= esc(msg) %></b></p><% } %>
<% if (sheet == null) { %>
<h3>New sheet</h3>
<form method="post" action="assessment_sheets.jsp">
<input type="hidden" name="action" value="new">
<table>
<tr><td>Description:</td><td><input type="text" name="desc" size="50" required></td></tr>
<tr><td>Senior type:</td><td><select name="senior_type"><option value="1">Senior I</option><option value="2">Senior II</option></select></td></tr>
<tr><td colspan="2"><input type="submit" value="Start sheet"></td></tr>
</table>
</form>
<% } else { %>
<h3>Sheet being built: <%= esc(sheet.getDesc()) %> (Senior <%= "2".equals(sheet.getSeniorType()) ? "II" : "I" %>)</h3>
<table border="1">
<tr><th>#</th><th>Outcome</th><th>Description</th></tr>
<% for (LearningOutcome o : sheet.getOutcomes()) { %>
<tr><td><%= esc(o.getId()) %></td><td><%= esc(o.getName()) %></td><td><%= esc(o.getDesc()) %></td></tr>
<% } %>
</table>
<form method="post" action="assessment_sheets.jsp">
<input type="hidden" name="action" value="outcome">
Outcome <%= AssessmentHelper.getOutcomeCounter(session) %>: name <input type="text" name="name" required>
description <input type="text" name="desc" size="50" required>
<input type="submit" value="Add outcome">
</form>
<form method="post" action="assessment_sheets.jsp">
<input type="hidden" name="action" value="store"><input type="submit" value="Store sheet">
</form>
<form method="post" action="assessment_sheets.jsp">
<input type="hidden" name="action" value="cancel"><input type="submit" value="Start over">
</form>
<% } %>
<h3>Stored sheets</h3>
<table border="1">
<tr><th>ID</th><th>Description</th><th>Semester</th><th>Senior</th><th>Outcomes</th><th></th></tr>
<% for (AssessmentSheet s : AssessmentHelper.getSheets(session)) { %>
<tr><td><%= esc(s.getID()) %></td><td><%= esc(s.getDesc()) %></td><td><%= esc(s.getSemester()) %></td>
<td><%= "2".equals(s.getSeniorType()) ? "II" : "I" %></td>
<td><% for (LearningOutcome o : s.getOutcomes()) { %><%= esc(o.getId()) %>: <%= esc(o.getName()) %> - <%= esc(o.getDesc()) %><br><% } %></td>
<td><form method="post" action="assessment_sheets.jsp"><input type="hidden" name="action" value="remove">
<input type="hidden" name="sheet_id" value="<%= esc(s.getID()) %>"><input type="submit" value="Remove"></form></td></tr>
<% } %>
</table>
</body></html>
