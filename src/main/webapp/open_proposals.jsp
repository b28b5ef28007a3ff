<%@ page contentType="text/html; charset=UTF-8" import="ralridex.ViewScheduleHelper, managers.ProposalManager, util.Proposal" %>
<% if (!ViewScheduleHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<h2>Open proposals</h2>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Faculty</th><th>Track</th><th>Objectives</th><th>Abstract</th><th>Tools</th></tr>
<% for (Proposal p : ProposalManager.getCurrentFreeProposals()) { %>
<tr><td><%= esc(p.getProposalID()) %></td><td><%= esc(p.getTitle()) %></td><td><%= esc(p.getFacultyID()) %></td>
<td><%= esc(p.getTrack()) %></td><td><%= esc(p.getObjectives()) %></td><td><%= esc(p.getAbstract()) %></td>
<td><%= esc(p.getTools()) %></td></tr>
<% } %>
</table>
</body>
</html>
