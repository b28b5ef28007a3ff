<%@ page contentType="text/html; charset=UTF-8" import="managers.ConstantsManager,ralridex.ViewDeliverableHelper,util.DeliverableItem,util.DeliverableItemDetails,util.Proposal" %>
<% if (!ViewDeliverableHelper.checkAdminRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String semester = request.getParameter("semester");
	if (semester == null || semester.trim().isEmpty())
		semester = ConstantsManager.getInstance().getCurrentSemester();
	semester = semester.trim();
	String seniorType = "2".equals(request.getParameter("senior_type")) ? "2" : "1";
	String projectID = request.getParameter("project_id");
	Proposal[] projects = ViewDeliverableHelper.getProposalsPerSemester(semester, seniorType);
%>
<h2>Deliverables by semester</h2>
<form method="get" action="admin_deliverables.jsp">
Semester: <input type="text" name="semester" value="<%= esc(semester) %>">
Senior: <select name="senior_type">
<option value="1"<%= seniorType.equals("1") ? " selected" : "" %>>Senior I</option>
<option value="2"<%= seniorType.equals("2") ? " selected" : "" %>>Senior II</option>
</select>
<input type="submit" value="Show projects">
</form>
<% if (projects.length == 0) { %>
<p>No allocated projects for Senior <%= esc(seniorType) %> in <%= esc(semester) %>.</p>
<% } else { %>
<form method="get" action="admin_deliverables.jsp">
<input type="hidden" name="semester" value="<%= esc(semester) %>">
<input type="hidden" name="senior_type" value="<%= esc(seniorType) %>">
Project: <select name="project_id">
<% for (Proposal p : projects) { %>
<option value="<%= esc(p.getProposalID()) %>"<%= p.getProposalID().equals(projectID) ? " selected" : "" %>><%= esc(p.getProposalID()) %>: <%= esc(p.getTitle()) %></option>
<% } %>
</select>
<input type="submit" value="Show deliverables">
</form>
<% } %>
<%
	if (projectID != null) {
		DeliverableItemDetails[] items = ViewDeliverableHelper.getDeliverablesItems(projectID, seniorType);
		if (items == null) {
%>
<p style="color:red">The deliverables could not be read.</p>
<%		} else if (items.length == 0) { %>
<p>No deliverables of <%= esc(projectID) %> for Senior <%= esc(seniorType) %>.</p>
<%		} else { %>
<h3><%= esc(items[0].getProp().getTitle()) %></h3>
<table border="1">
<tr><th>Item ID</th><th>Part</th><th>File name</th><th>File length</th><th>Senior(1/2)</th></tr>
<%			for (DeliverableItemDetails d : items) {
				DeliverableItem item = d.getItem(); %>
<tr><td><%= esc(item.getID()) %></td><td><%= esc(item.getName()) %></td>
<td><a href="view_doc?deliv_id=<%= esc(item.getID()) %>"><%= esc(item.getFileName()) %></a></td>
<td><%= esc(item.getFileLength()) %></td><td><%= esc(item.getSeniorType()) %></td></tr>
<%			} %>
</table>
<%		}
	} %>
</body>
</html>
