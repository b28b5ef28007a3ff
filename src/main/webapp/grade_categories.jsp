<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdminGradeProjectHelper, ralridex.GradeCategoryHelper, util.Rubric, util.GradeItem, util.GradeCategory" %>
<% if (!AdminGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String rubricID = request.getParameter("rubric_id");
	String itemID = request.getParameter("item_id");
	String msg = null;
	// the rubrics are cached in the session: read them again when the page is opened afresh
	if (rubricID == null)
		GradeCategoryHelper.resetSession(session);
	Rubric[] rubrics = GradeCategoryHelper.getRubrics(session);
	Rubric rubric = null;
	for (Rubric r : rubrics)
		if (r.getID().equals(rubricID)) rubric = r;
	GradeItem item = null;
	if (rubric != null) {
		GradeCategoryHelper.setRubric(session, rubric);
		if (itemID != null) item = GradeCategoryHelper.getRubricItem(session, itemID);
	}
	if (rubricID != null && rubric == null) msg = "No rubric " + rubricID;
	else if (itemID != null && item == null) msg = "No item " + itemID + " in rubric " + rubricID;
	else if ("POST".equals(request.getMethod()) && item != null)
		msg = GradeCategoryHelper.handleSave(request);
%>
<h2>Grade categories</h2>
<% if (msg != null) { %><p><%= esc(msg).replace("\n", "<br>") %></p><% } %>
<form method="get" action="grade_categories.jsp">
Rubric: <select name="rubric_id">
<% for (Rubric r : rubrics) { %><option value="<%= esc(r.getID()) %>" <%= r == rubric ? "selected" : "" %>><%= esc(r.getID() + " " + r.getDesc()) %></option><% } %>
</select> <input type="submit" value="Show items">
</form>
<% if (rubric != null) { %>
<form method="get" action="grade_categories.jsp">
<input type="hidden" name="rubric_id" value="<%= esc(rubric.getID()) %>">
Item: <select name="item_id">
<% for (GradeItem gi : GradeCategoryHelper.getRubricItems(session, rubric.getID())) { %>
<option value="<%= esc(gi.getItemID()) %>" <%= gi == item ? "selected" : "" %>><%= esc(gi.getItemID() + " " + gi.getItemName() + " (max " + gi.getMaxGrade() + ")") %></option><% } %>
</select> <input type="submit" value="Show categories">
</form>
<% } %>
<% if (item != null) { %>
<h3><%= esc(item.getItemName()) %> (max <%= item.getMaxGrade() %>)</h3>
<p>Leave a name empty to drop that category; saving replaces all categories of the item.</p>
<form method="post" action="grade_categories.jsp">
<input type="hidden" name="rubric_id" value="<%= esc(rubric.getID()) %>">
<input type="hidden" name="item_id" value="<%= esc(item.getItemID()) %>">
<table border="1">
<tr><th>Name</th><th>Min</th><th>Max</th><th>Definition</th></tr>
<%
	GradeCategory[] cats = GradeCategoryHelper.getGradeCategories(item.getItemID());
	for (int i = 0; i < cats.length + 4; i++) {
		GradeCategory gc = i < cats.length ? cats[i] : null;
%>
<tr><td><input type="text" name="grade_name" size="10" value="<%= gc != null ? esc(gc.getName()) : "" %>"></td>
<td><input type="text" name="min_value" size="5" value="<%= gc != null ? (int) gc.getMinGrade() + "" : "" %>"></td>
<td><input type="text" name="max_value" size="5" value="<%= gc != null ? (int) gc.getMaxGrade() + "" : "" %>"></td>
<td><input type="text" name="def" size="60" value="<%= gc != null ? esc(gc.getDefinition()) : "" %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Save">
</form>
<% } %>
</body>
</html>
