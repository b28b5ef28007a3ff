<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdminGradeProjectHelper, managers.RubricHelper, managers.RubricManager, util.Rubric, util.GradeItem" %>
<% if (!AdminGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	// the rubric being built lives in the session: no action starts a new one
	String action = request.getParameter("action");
	String msg = null;
	if ("Remove rubric".equals(action))
		msg = RubricManager.removeRubric(request.getParameter("rubric_id"));
	try {
		RubricHelper.process(session, request);
	} catch (NumberFormatException ex) {
		msg = "Error: the max grade must be a whole number: " + request.getParameter("max_grade");
	} catch (NullPointerException ex) {
		msg = "Error: no item " + request.getParameter("item_id2") + " in this rubric";
	}
	if (request.getAttribute("msg") != null)
		msg = (String) request.getAttribute("msg");
	Rubric curr = (Rubric) session.getAttribute(RubricHelper.RUBRIC_STR);
	GradeItem viewed = null;
	if (action != null && action.startsWith("view"))
		viewed = curr.getGradeItemByID(request.getParameter("item_id"));
	GradeItem f = viewed != null ? viewed : GradeItem.getEmptyGradeItem();
%>
<h2>Rubrics</h2>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<h3>New rubric</h3>
<form method="post" action="rubrics.jsp">
Description: <input type="text" name="desc" size="60" value="<%= esc(curr.getDesc()) %>">
<input type="submit" name="action" value="Set description">
</form>
<table border="1">
<tr><th>#</th><th>Item</th><th>Description</th><th>Max grade</th><th></th></tr>
<% for (GradeItem gi : curr.getGradeItems()) { %>
<tr><td><%= esc(gi.getItemID()) %></td><td><%= esc(gi.getItemName()) %></td><td><%= esc(gi.getDesc()) %></td>
<td><%= gi.getMaxGrade() %></td>
<td><a href="rubrics.jsp?action=view&item_id=<%= esc(gi.getItemID()) %>">Edit</a>
<form method="post" action="rubrics.jsp" style="display:inline"><input type="hidden" name="action" value="delete">
<input type="hidden" name="item_id" value="<%= esc(gi.getItemID()) %>"><input type="submit" value="Delete"></form></td></tr>
<% } %>
<tr><td colspan="3">Total</td><td><%= curr.getMaxGrade() %></td><td></td></tr>
</table>
<h4><%= viewed != null ? "Item " + esc(viewed.getItemID()) : "New item" %></h4>
<form method="post" action="rubrics.jsp">
<% if (viewed != null) { %><input type="hidden" name="item_id2" value="<%= esc(viewed.getItemID()) %>"><% } %>
<table>
<tr><td>Name:</td><td><input type="text" name="item_name" size="40" required value="<%= esc(f.getItemName()) %>"></td></tr>
<tr><td>Description:</td><td><textarea name="item_desc" rows="3" cols="60"><%= esc(f.getDesc()) %></textarea></td></tr>
<tr><td>Max grade:</td><td><input type="number" name="max_grade" min="1" required value="<%= viewed != null ? viewed.getMaxGrade() + "" : "" %>"></td></tr>
<tr><td colspan="2"><input type="submit" name="action" value="<%= viewed != null ? "Update Item" : "Add Item" %>">
<% if (viewed != null) { %> <a href="rubrics.jsp?action=show">Cancel</a><% } %></td></tr>
</table>
</form>
<% if (!curr.getGradeItems().isEmpty()) { %>
<form method="post" action="rubrics.jsp"><input type="submit" name="action" value="Submit rubric"></form>
<% } %>
<p><a href="rubrics.jsp">Start a new rubric</a></p>
<h3>Stored rubrics</h3>
<% for (Rubric r : RubricManager.getAllRubrics()) { %>
<p><b><%= esc(r.getID()) %></b> <%= esc(r.getDesc()) %> (<%= esc(r.getSemester()) %>)</p>
<form method="post" action="rubrics.jsp"><input type="hidden" name="action" value="Remove rubric">
<input type="hidden" name="rubric_id" value="<%= esc(r.getID()) %>"><input type="submit" value="Remove rubric <%= esc(r.getID()) %>"></form>
<table border="1">
<tr><th>Item</th><th>Name</th><th>Description</th><th>Max grade</th></tr>
<% for (GradeItem gi : r.getGradeItems()) { %>
<tr><td><%= esc(gi.getItemID()) %></td><td><%= esc(gi.getItemName()) %></td><td><%= esc(gi.getDesc()) %></td><td><%= gi.getMaxGrade() %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
