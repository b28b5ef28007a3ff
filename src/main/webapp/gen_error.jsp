<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="header.jspf" %>
<%
	String back = request.getParameter("back");
%>
<p><%= esc(request.getParameter("msg")) %></p>
<% if (back != null) { %><p><a href="<%= esc(back) %>">Back</a></p><% } %>
</body>
</html>
