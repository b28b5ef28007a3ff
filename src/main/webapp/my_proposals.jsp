<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, ralridex.*, managers.ProposalManager, util.Proposal" %>
<% if (!AdvisorGradeProjectHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	String msg = null;
	List<Proposal> props = ProposalHelper.getProposalsByFaculty(session, true);
	// the proposal acted on, from the faculty's own list
	Proposal mine = null;
	for (Proposal p : props)
		if (p.getProposalID().equals(request.getParameter("id"))) mine = p;
	if ("POST".equals(request.getMethod()) && action != null) {
		Proposal p = new Proposal();
		p.setFacultyID(SessionManager.getID(session));
		p.setTitle(request.getParameter("title"));
		p.setTrack(request.getParameter("track"));
		p.setObjectives(request.getParameter("objectives"));
		p.setAbstract(request.getParameter("abstract"));
		p.setTools(request.getParameter("tools"));
		if (action.equals("submit")) {
			msg = ProposalManager.insertProposal(p) + ", new ID: " + p.getProposalID();
		} else if (mine == null) {
			msg = "Not one of your proposals";
		} else if (action.equals("update")) {
			p.setProposalID(mine.getProposalID());
			p.setSemester(mine.getSemester());
			msg = ProposalManager.updateProposal(p);
		} else if (action.equals("delete")) {
			if (ProposalHelper.canDeleteProposal(session, mine.getProposalID()))
				msg = ProposalManager.deleteProposal(mine.getProposalID());
			else
				msg = "An allocated proposal cannot be deleted";
		}
		props = ProposalHelper.getProposalsByFaculty(session, true);
	}
	// edit form only for unallocated, unfrozen proposals
	Proposal edit = ("edit".equals(action) && mine != null && !mine.isAllocated() && !mine.isFrozen()) ? mine : null;
	Proposal f = edit != null ? edit : new Proposal();
%>
<h2>My proposals</h2>
<% if (msg != null) { %><p><%= esc(msg) %></p><% } %>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Track</th><th>Semester</th><th>Allocated</th><th>Frozen</th><th></th></tr>
<% for (Proposal p : props) { %>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getTrack()) %></td>
<td><%= esc(p.getSemester()) %></td><td><%= p.isAllocated() ? "yes" : "no" %></td><td><%= p.isFrozen() ? "yes" : "no" %></td>
<td><% if (!p.isAllocated() && !p.isFrozen()) { %><a href="my_proposals.jsp?action=edit&id=<%= esc(p.getProposalID()) %>">Edit</a><% } %>
<% if (ProposalHelper.canDeleteProposal(session, p.getProposalID())) { %>
<form method="post" action="my_proposals.jsp" style="display:inline"><input type="hidden" name="action" value="delete">
<input type="hidden" name="id" value="<%= esc(p.getProposalID()) %>"><input type="submit" value="Delete"></form><% } %></td></tr>
<% } %>
</table>
<h3><%= edit != null ? "Edit proposal " + esc(edit.getProposalID()) : "New proposal" %></h3>
<form method="post" action="my_proposals.jsp">
<input type="hidden" name="action" value="<%= edit != null ? "update" : "submit" %>">
<% if (edit != null) { %><input type="hidden" name="id" value="<%= esc(edit.getProposalID()) %>"><% } %>
<table>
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
