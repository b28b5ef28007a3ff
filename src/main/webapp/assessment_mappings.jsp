<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, ralridex.AssessmentHelper, ralridex.AdminSetupHelper, util.AssessMapEntry, util.AssessmentMap, util.AssessmentSheet, util.GradeItem, util.LearningOutcome, util.Rubric" %>
<% if (!AdminSetupHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%!
	/** the outcome's rubric items and weights, e.g. "1-1 (0.4), 1-2 (0.6)" */
	static String items(AssessmentMap m, String outcomeID) {
		List<AssessMapEntry> entries = m.getMappedItems(outcomeID);
		if (entries == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (AssessMapEntry e : entries) {
			GradeItem gi = m.getRubric() == null ? null : m.getRubric().getGradeItemByID(e.getRubItemId());
			sb.append(sb.length() > 0 ? ", " : "").append(gi == null ? e.getRubItemId() : gi.getItemName())
					.append(" (").append(e.getWeight()).append(")");
		}
		return sb.toString();
	}
%>
<%
	String msg = null;
	String action = request.getParameter("action");
	String sheetID = request.getParameter("sheet_id");
	String rubricID = request.getParameter("rubric_id");
	Rubric[] rubrics = AssessmentHelper.getRubrics();
	Rubric s1 = AssessmentHelper.getRubric(0), s2 = AssessmentHelper.getRubric(1);
	if (sheetID == null)
		AssessmentHelper.resetSheetList(session);
	AssessmentSheet sheet = null;
	Rubric rubric = null;
	if (sheetID != null && rubricID != null) {
		sheet = AssessmentHelper.getSheetByID(session, sheetID);
		for (Rubric r : rubrics)
			if (r.getID().equals(rubricID))
				rubric = r;
		if (sheet == AssessmentSheet.EMPTY_SHEET || rubric == null) {
			msg = "Choose a stored sheet and a rubric";
			sheet = null;
		}
	}
	if ("POST".equals(request.getMethod()) && "store".equals(action) && sheet != null) {
		AssessmentMap map = new AssessmentMap();
		map.setMappingDesc(request.getParameter("desc"));
		map.setAssessmentSheet(sheet);
		map.setRubric(rubric);
		int mapped = 0;
		try {
			for (int i = 0; i < sheet.getOutcomes().size(); i++)
				for (int j = 0; j < rubric.getGradeItems().size(); j++) {
					String w = request.getParameter("w_" + i + "_" + j);
					if (w == null || w.trim().isEmpty())
						continue;
					map.mapOutcome(sheet.getOutcomes().get(i).getId(), rubric.getGradeItems().get(j).getItemID(),
							Double.parseDouble(w.trim()));
					mapped++;
				}
			if (mapped == 0) {
				msg = "Give at least one rubric item a weight";
			} else {
				msg = AssessmentHelper.insertOutcomeMapping(map);
				sheet = null;
			}
		} catch (NumberFormatException e) {
			msg = "Weights must be numbers";
		}
	} else if ("POST".equals(request.getMethod()) && "remove".equals(action)) {
		msg = AssessmentHelper.removeAssessMapping(request.getParameter("mapping_id"));
	}
%>
<h2>Outcome-to-rubric mappings</h2>
<% if (msg != null) { %><p><b><%= esc(msg) %></b></p><% } %>
<% if (sheet == null) { %>
<h3>New mapping</h3>
<form method="get" action="assessment_mappings.jsp">
Sheet: <select name="sheet_id">
<% for (AssessmentSheet s : AssessmentHelper.getSheets(session)) { %>
<option value="<%= esc(s.getID()) %>"><%= esc(s.getID()) %> - <%= esc(s.getDesc()) %></option>
<% } %>
</select>
Rubric: <select name="rubric_id">
<% for (Rubric r : rubrics) { %>
<option value="<%= esc(r.getID()) %>"<%= s1 != null && r.getID().equals(s1.getID()) ? " selected" : "" %>><%= esc(r.getID()) %> - <%= esc(r.getDesc()) %><%= s1 != null && r.getID().equals(s1.getID()) ? " (current Senior I)" : "" %><%= s2 != null && r.getID().equals(s2.getID()) ? " (current Senior II)" : "" %></option>
<% } %>
</select>
<input type="submit" value="Map">
</form>
<% } else { %>
<h3>Map sheet <%= esc(sheet.getID()) %> (<%= esc(sheet.getDesc()) %>) to rubric <%= esc(rubric.getID()) %> (<%= esc(rubric.getDesc()) %>)</h3>
<p>Give each outcome to map a weight on one or more rubric items; leave the others empty.</p>
<form method="post" action="assessment_mappings.jsp">
<input type="hidden" name="action" value="store">
<input type="hidden" name="sheet_id" value="<%= esc(sheet.getID()) %>">
<input type="hidden" name="rubric_id" value="<%= esc(rubric.getID()) %>">
Description: <input type="text" name="desc" size="50" required>
<table border="1">
<tr><th>Outcome</th><% for (GradeItem gi : rubric.getGradeItems()) { %><th><%= esc(gi.getItemName()) %> (max <%= gi.getMaxGrade() %>)</th><% } %></tr>
<% for (int i = 0; i < sheet.getOutcomes().size(); i++) { LearningOutcome o = sheet.getOutcomes().get(i); %>
<tr><td><%= esc(o.getName()) %> - <%= esc(o.getDesc()) %></td>
<% for (int j = 0; j < rubric.getGradeItems().size(); j++) { %><td><input type="text" name="w_<%= i %>_<%= j %>" size="5"></td><% } %></tr>
<% } %>
</table>
<input type="submit" value="Store mapping"> <a href="assessment_mappings.jsp">Cancel</a>
</form>
<% } %>
<h3>Current mappings</h3>
<% for (int k = 1; k <= 2; k++) { AssessmentMap cur = AssessmentHelper.getSemesterMap(k); %>
<p>Mapping <%= k %>: <%= cur == null ? "none" : esc(cur.getMappingID() + " - " + cur.getMappingDesc()) %></p>
<% } %>
<h3>Stored mappings</h3>
<table border="1">
<tr><th>ID</th><th>Description</th><th>Sheet</th><th>Rubric</th><th>Outcomes: rubric items (weights)</th><th></th></tr>
<% for (AssessmentMap m : AssessmentHelper.getMappingDetails()) { %>
<tr><td><%= esc(m.getMappingID()) %></td><td><%= esc(m.getMappingDesc()) %></td>
<td><%= m.getAssessmentSheet() == null ? "" : esc(m.getAssessmentSheet().getID() + " - " + m.getAssessmentSheet().getDesc()) %></td>
<td><%= m.getRubric() == null ? "" : esc(m.getRubric().getID() + " - " + m.getRubric().getDesc()) %></td>
<td><% for (LearningOutcome o : m.getOutcomes()) { if (m.getMappedItems(o.getId()) != null) { %><%= esc(o.getName()) %>: <%= esc(items(m, o.getId())) %><br><% } } %></td>
<td><form method="post" action="assessment_mappings.jsp"><input type="hidden" name="action" value="remove">
<input type="hidden" name="mapping_id" value="<%= esc(m.getMappingID()) %>"><input type="submit" value="Remove"></form></td></tr>
<% } %>
</table>
</body></html>
