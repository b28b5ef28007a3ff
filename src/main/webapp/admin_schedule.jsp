<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdminSchedule,managers.ConstantsManager,util.Schedule" %>
<% if (!AdminSchedule.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String action = request.getParameter("action");
	if ("reload".equals(action)) {
		// forget what the session keeps: the schedule, its slots, the faculty and the projects
		session.removeAttribute(AdminSchedule.SCHEDULE_TAG);
		session.removeAttribute(AdminSchedule.ALL_FACULTY_TAG);
		session.removeAttribute(AdminSchedule.ALL_PROJECTS_TAG);
		AdminSchedule.resetScheduleSlots(session);
	}
	Schedule sched = AdminSchedule.getSchedule(session);
	ConstantsManager cm = ConstantsManager.getInstance();
%>
<h2>Exam schedule of <%= esc(cm.getCurrentSemester()) %></h2>
<p><a href="admin_schedule.jsp?action=reload">Reload from the database</a></p>
<% if (sched.getId() == null) { %>
<p>The current semester has no schedule yet: create it under <a href="admin_setup.jsp">Semester setup</a>.</p>
<% } else if (AdminSchedule.getAllProjects(session).length == 0) { %>
<p>No allocated projects in <%= esc(cm.getCurrentSemester()) %> (Senior I) or <%= esc(cm.getSenior2Semester()) %> (Senior II) to schedule.</p>
<% } else {
	if ("POST".equals(request.getMethod()) && "check".equals(action)) {
		String msg = AdminSchedule.handleCheck(session, request);
		if ("success".equals(msg)) { %><p><b>Check: success, no conflicts.</b></p><% } else { %><%= msg %><% }
	} else if ("POST".equals(request.getMethod()) && "save".equals(action)) {
		String msg = AdminSchedule.handleSave(session, request);
		if (msg.isEmpty()) { %><p><b>Schedule <%= esc(sched.getId()) %> was saved.</b></p><% } else { %><%= msg %><% }
	}
%>
<p>Schedule <%= esc(sched.getId()) %>: <%= sched.getRooms() %> rooms, <%= sched.getSlots() %> slots, <%= sched.isVisible() ? "visible" : "not visible" %>.</p>
<form method="post" action="admin_schedule.jsp">
<%= AdminSchedule.handleView(session) %>
<p><input type="submit" name="action" value="check"> <input type="submit" name="action" value="save"></p>
</form>
<% } %>
</body>
</html>
