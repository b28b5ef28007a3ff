<%@ page contentType="text/html; charset=UTF-8" import="java.io.*, java.nio.file.*, java.util.List, javax.servlet.http.Part, ralridex.*, managers.*, util.*" %>
<% if (!ProposalAdminHelper.validateLogin(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	String id = request.getParameter("id");
	String msg = null;
	List<Proposal> props = ProposalAdminHelper.getAllProposals(session, true);
	if ("POST".equals(request.getMethod()) && action != null) {
		if (action.equals("upload")) {
			// read the proposal file into the session; the new-proposal form takes its values from it
			File tmp = File.createTempFile("proposal", ".xml", new File(ConfigManager.getInstance().getUploadFolder()));
			try {
				Part part = request.getPart("file");
				Files.copy(part.getInputStream(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				SessionManager.setUploadedProposal(session, ProposalXmlParser.parseProposal(tmp.getPath()));
				msg = "Proposal read from " + part.getSubmittedFileName();
			} catch (Exception ex) {
				msg = "Could not read the proposal file: " + ex.getMessage();
			} finally {
				tmp.delete();
			}
		} else if (action.equals("submit")) {
			msg = ProposalAdminHelper.handleSubmitProposal(session, request);
		} else if (action.equals("update")) {
			ProposalAdminHelper.handleUpdateProposal(request);
			msg = "Proposal " + id + " was updated";
		} else if (action.equals("delete")) {
			if (ProposalAdminHelper.canDeleteProposal(session, id))
				msg = ProposalManager.deleteProposal(id);
			else
				msg = "An allocated proposal cannot be deleted";
		}
		props = ProposalAdminHelper.getAllProposals(session, true);
	}
	// edit form only for unallocated proposals; else the new-proposal form, filled from an uploaded file if any
	Proposal edit = null;
	for (Proposal p : props)
		if ("edit".equals(action) && p.getProposalID().equals(id) && !p.isAllocated()) edit = p;
	Proposal f = edit != null ? edit : SessionManager.getUploadedProposal(session);
	if (f == null) f = new Proposal();
	String facultySelect = AllocateHelper.getFacultyOption(session);
	if (f.getFacultyID() != null)
		facultySelect = facultySelect.replace("value=\"" + f.getFacultyID() + "\"", "value=\"" + f.getFacultyID() + "\" selected");
%>
<h2>All proposals</h2>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Faculty</th><th>Track</th><th>Semester</th><th>Allocated</th><th>Frozen</th><th></th></tr>
<% for (Proposal p : props) { %>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getFacultyID()) %></td>
<td><%= esc(p.getTrack()) %></td><td><%= esc(p.getSemester()) %></td>
<td><%= p.isAllocated() ? "yes" : "no" %></td><td><%= p.isFrozen() ? "yes" : "no" %></td>
<td><% if (!p.isAllocated()) { %><a href="admin_proposals.jsp?action=edit&id=<%= esc(p.getProposalID()) %>">Edit</a><% } %>
<% if (ProposalAdminHelper.canDeleteProposal(session, p.getProposalID())) { %>
<form method="post" action="admin_proposals.jsp" style="display:inline"><input type="hidden" name="action" value="delete">
<input type="hidden" name="id" value="<%= esc(p.getProposalID()) %>"><input type="submit" value="Delete"></form><% } %></td></tr>
<% } %>
</table>
<% if (edit == null) { %>
<h3>Fill the new proposal from an XML file</h3>
<form method="post" action="admin_proposals.jsp?action=upload" enctype="multipart/form-data">
<input type="file" name="file" accept=".xml"> <input type="submit" value="Upload">
</form>
<% } %>
<h3><%= edit != null ? "Edit proposal " + esc(edit.getProposalID()) : "New proposal" %></h3>
<form method="post" action="admin_proposals.jsp">
<input type="hidden" name="action" value="<%= edit != null ? "update" : "submit" %>">
<% if (edit != null) { %><input type="hidden" name="id" value="<%= esc(edit.getProposalID()) %>"><% } %>
<table>
<tr><td>Faculty:</td><td><%= facultySelect %></td></tr>
<% if (edit != null) { %><tr><td>Semester:</td><td><input type="text" name="semester" required value="<%= esc(f.getSemester()) %>"></td></tr><% } %>
<tr><td>Title:</td><td><input type="text" name="title" size="60" required value="<%= esc(f.getTitle()) %>"></td></tr>
<tr><td>Track:</td><td><input type="text" name="track" value="<%= esc(f.getTrack()) %>"></td></tr>
<tr><td>Objectives:</td><td><textarea name="objectives" rows="4" cols="60"><%= esc(f.getObjectives()) %></textarea></td></tr>
<tr><td>Abstract:</td><td><textarea name="abstract" rows="6" cols="60"><%= esc(f.getAbstract()) %></textarea></td></tr>
<tr><td>Tools:</td><td><textarea name="tools" rows="2" cols="60"><%= esc(f.getTools()) %></textarea></td></tr>
<tr><td colspan="2"><input type="submit" value="<%= edit != null ? "Save" : "Submit" %>"></td></tr>
</table>
</form>
</body>
</html>
