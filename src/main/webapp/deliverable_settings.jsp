<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,managers.ConfigManager,ralridex.UploadResourceHelper" %>
<% if (!UploadResourceHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	request.setCharacterEncoding("UTF-8");
	ConfigManager cm = ConfigManager.getInstance();
	String action = request.getParameter("action");
	String type = request.getParameter("type");
	String value = request.getParameter("value");
	type = type == null ? "" : type.trim();
	value = value == null ? "" : value.trim();
	String msg = null;
	if ("POST".equals(request.getMethod()) && action != null) {
		if (action.equals("guidelines")) {
			String text = request.getParameter("guidelines");
			cm.setGuidelines(text == null ? "" : text);
			msg = "Guidelines saved";
		} else if (action.equals("add")) {
			// the resources file keeps one deliverable a line, its parts separated by commas
			if (type.isEmpty() || value.isEmpty() || type.contains(",") || value.contains(",")) {
				msg = "Enter a deliverable and a part (without commas)";
			} else {
				cm.addResource(type, value);
				msg = "Part " + value + " added to " + type;
			}
		} else if (action.equals("remove_part")) {
			cm.removeResource(type, value);
			msg = "Part " + value + " removed from " + type;
		} else if (action.equals("remove")) {
			cm.removeResource(type);
			msg = "Deliverable " + type + " removed";
		}
	}
%>
<h2>Required deliverables and guidelines</h2>
<% if (msg != null) { %><p style="color:red"><%= esc(msg) %></p><% } %>
<table border="1">
<tr><th>Deliverable</th><th>Parts</th><th></th></tr>
<% for (String t : UploadResourceHelper.getResourceTypes()) { %>
<tr><td><%= esc(t) %></td><td>
<% for (String v : cm.getResourcesByType(t)) { %>
<form method="post" action="deliverable_settings.jsp" style="margin:0"><%= esc(v) %>
<input type="hidden" name="action" value="remove_part"><input type="hidden" name="type" value="<%= esc(t) %>">
<input type="hidden" name="value" value="<%= esc(v) %>"><input type="submit" value="remove part"></form>
<% } %>
</td><td><form method="post" action="deliverable_settings.jsp" style="margin:0">
<input type="hidden" name="action" value="remove"><input type="hidden" name="type" value="<%= esc(t) %>">
<input type="submit" value="remove deliverable"></form></td></tr>
<% } %>
</table>
<h3>Add a part to a deliverable</h3>
<p>A new deliverable name adds the deliverable.</p>
<form method="post" action="deliverable_settings.jsp">
<input type="hidden" name="action" value="add">
Deliverable: <input type="text" name="type" required> Part: <input type="text" name="value" required>
<input type="submit" value="Add">
</form>
<h3>Guidelines</h3>
<form method="post" action="deliverable_settings.jsp">
<input type="hidden" name="action" value="guidelines">
<textarea name="guidelines" rows="10" cols="80"><%= esc(cm.getGuidelines()) %></textarea><br>
<input type="submit" value="Save guidelines">
</form>
</body>
</html>
