<%@ page contentType="text/html; charset=UTF-8" import="ralridex.ViewDeliverableHelper" %>
<% if (!ViewDeliverableHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String examinerTable = ViewDeliverableHelper.getDeliverablesTable4Examiner(session);
	String advisorTable = ViewDeliverableHelper.getMyDeliverablesTable(session);
%>
<h2>Deliverables of my projects</h2>
<p>The lists are read once per login.</p>
<h3>As examiner</h3>
<% if (examinerTable.contains("<table")) { %><%= examinerTable %><% } else { %><p>No deliverables.</p><% } %>
<h3><%= SessionManager.isCoordinator(session) ? "All projects" : "As advisor" %></h3>
<% if (advisorTable.contains("<table")) { %><%= advisorTable %><% } else { %><p>No deliverables.</p><% } %>
</body>
</html>
