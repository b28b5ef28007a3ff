<%@ page contentType="text/html; charset=UTF-8" import="java.io.InputStream,java.util.ArrayList,java.util.List,javax.servlet.http.Part,managers.ConfigManager,managers.DeliverablesManager,ralridex.DeliverablesHelper,ralridex.StudentViewGradeHelper,util.DeliverableItem" %>
<% if (!StudentViewGradeHelper.checkRole(session, response)) return; %>
<%
	request.setCharacterEncoding("UTF-8");
	// handleRemove redirects to gen_error.jsp with its message
	if ("remove".equals(request.getParameter("action"))) {
		DeliverablesHelper.handleRemove(request, response);
		return;
	}
%>
<%@ include file="header.jspf" %>
<%
	ConfigManager cm = ConfigManager.getInstance();
	String projectID = SessionManager.getLoggedInStudent(session).getProjectID();
	boolean overDue = DeliverablesHelper.isOverDue();
	// the parts to upload for: "deliverable:part"
	List<String> parts = new ArrayList<String>();
	for (String d : cm.getResourceNames())
		for (String p : cm.getResourcesByType(d))
			parts.add(d + ":" + p);
	String msg = null;
	String contentType = request.getContentType();
	if ("POST".equals(request.getMethod()) && contentType != null && contentType.startsWith("multipart/form-data")) {
		Part file = null;
		try {
			file = request.getPart("file");
		} catch (Exception ex) {
			msg = "The file could not be read: " + ex.getMessage();
		}
		String part = request.getParameter("part");
		if (msg != null) {
			// shown below
		} else if (overDue) {
			msg = "The deliverables due date has passed";
		} else if (projectID == null) {
			msg = "You are not allocated to a project";
		} else if (part == null || !parts.contains(part)) {
			msg = "Choose a part of a deliverable";
		} else if (file == null || file.getSubmittedFileName() == null || file.getSubmittedFileName().isEmpty()) {
			msg = "Choose a file";
		} else {
			String fileName = file.getSubmittedFileName();
			fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
			DeliverableItem item = new DeliverableItem();
			item.setProjectID(DeliverablesHelper.getProposal(session).getProposalID());
			item.setSeniorType(String.valueOf(DeliverablesHelper.getSeniortype(session)));
			item.setFileName(fileName);
			item.setFileLength(String.valueOf(file.getSize()));
			item.setName(part);
			try (InputStream in = file.getInputStream()) {
				item.setFileContents(in);
				msg = DeliverablesManager.insertDeliverable(item);
			}
		}
	}
%>
<h2>My deliverables</h2>
<% if (msg != null) { %><p style="color:red"><%= esc(msg) %></p><% } %>
<h3>Guidelines</h3>
<pre><%= esc(cm.getGuidelines()) %></pre>
<h3>Submitted files</h3>
<%= DeliverablesHelper.getDeliverablesTable(session) %>
<h3>Upload</h3>
<% if (overDue) { %>
<p>The deliverables due date has passed: no more uploads.</p>
<% } else if (projectID == null) { %>
<p>You are not allocated to a project yet.</p>
<% } else if (parts.isEmpty()) { %>
<p>No deliverables are required yet.</p>
<% } else { %>
<form method="post" action="manage_deliverable.jsp" enctype="multipart/form-data">
Deliverable part: <select name="part">
<% for (String p : parts) { %><option value="<%= esc(p) %>"><%= esc(p) %></option><% } %>
</select>
File: <input type="file" name="file" required>
<input type="submit" value="Upload">
</form>
<% } %>
</body>
</html>
