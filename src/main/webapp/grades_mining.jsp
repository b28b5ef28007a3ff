<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,managers.ARMParam,managers.RubricManager,managers.TreeParams,managers.WekaManager,ralridex.AdminGradesStatsHelper,util.*" %>
<% if (!AdminGradesStatsHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<h2>Grade mining</h2>
<%@ include file="grades_data.jspf" %>
<%
	if (items.length > 0) {
		Map<String, List<GradeCategory>> cats = RubricManager.getGradeCategories4Rubric(records[0].getRubric().getID());
		List<String> missing = new ArrayList<String>();
%>
<h3><%= records.length %> students, <%= esc(title) %></h3>
<table border="1">
<tr><th>Item</th><th>Grade categories (the nominal values)</th></tr>
<%
		for (String id : items) {
			if (!cats.containsKey(id))
				missing.add(names.get(id));
%>
<tr><td><%= esc(names.get(id)) %></td><td>
<% if (cats.containsKey(id)) for (GradeCategory gc : cats.get(id)) { %><%= esc(gc.getName()) %> (<%= gc.getMinGrade() %>-<%= gc.getMaxGrade() %>) <% } %>
</td></tr>
<% } %>
</table>
<% if (!missing.isEmpty()) { %>
<p>The items <%= esc(missing) %> have no grade categories: the nominal tree and the association rules need them.</p>
<% } %>
<h3>J48 decision tree of the final grade</h3>
<form method="get"><%= data %>
Data: <label><input type="radio" name="data_type" value="<%= WekaManager.NOMINAL %>" checked>nominal</label>
<label><input type="radio" name="data_type" value="<%= WekaManager.NUMERIC %>">numeric</label>
Confidence: <input type="number" name="confidence" value="0.25" step="0.01" min="0.01" max="0.5">
<label><input type="checkbox" name="binary_split">binary split</label>
<label><input type="checkbox" name="collapse_tree" checked>collapse tree</label>
Minimum leaves: <input type="number" name="min_leaves" value="2" min="1">
<input type="submit" name="algo" value="J48">
</form>
<h3>Apriori association rules</h3>
<form method="get"><%= data %>
Rules: <input type="number" name="num_rules" value="10" min="1">
Minimum support: <input type="number" name="min_support" value="0.1" step="0.01" min="0" max="1">
Delta: <input type="number" name="delta" value="0.05" step="0.01" min="0.01" max="1">
Confidence: <input type="number" name="confidence" value="0.9" step="0.01" min="0" max="1"><br>
Only the rules with <label><input type="radio" name="join" value="or" checked>any</label>
<label><input type="radio" name="join" value="and">all</label> of these items (none: all rules):
<select name="columns" multiple><% for (String id : items) { %><option><%= esc(names.get(id)) %></option><% } %></select>
<input type="submit" name="algo" value="Apriori">
</form>
<%
		String algo = request.getParameter("algo");
		if (algo != null) {
			String result;
			boolean nominal = !WekaManager.NUMERIC.equals(request.getParameter("data_type"));
			if (nominal && !missing.isEmpty()) {
				result = "The items " + missing + " have no grade categories.";
			} else if (algo.equals("J48")) {
				TreeParams tp = new TreeParams();
				tp.setConfidence(GenUtil.parseFloat(request.getParameter("confidence"), 0.25f));
				tp.setBinarySplit(request.getParameter("binary_split") != null);
				tp.setCollapseTree(request.getParameter("collapse_tree") != null);
				tp.setMinLeaves(GenUtil.parseInt(request.getParameter("min_leaves"), 2));
				result = WekaManager.getInstance().getJ48Results(records, nominal ? WekaManager.NOMINAL : WekaManager.NUMERIC, tp);
			} else {
				ARMParam ap = new ARMParam();
				ap.setNumRules(GenUtil.parseInt(request.getParameter("num_rules"), 10));
				ap.setMinSupport(GenUtil.parseFloat(request.getParameter("min_support"), 0.1f));
				ap.setDelta(GenUtil.parseFloat(request.getParameter("delta"), 0.05f));
				ap.setConfidence(GenUtil.parseFloat(request.getParameter("confidence"), 0.9f));
				String[] columns = request.getParameterValues("columns");
				result = columns == null ? WekaManager.getInstance().getARMResults(records, ap)
						: WekaManager.getInstance().getARMResults(records, ap, columns, "and".equals(request.getParameter("join")));
			}
%>
<h3>Results</h3>
<pre><%= esc(result) %></pre>
<%
		}
	}
%>
</body>
</html>
