<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdminSetupHelper,ralridex.AdminSchedule,managers.ConstantsManager,util.GenUtil,util.Schedule" %>
<% if (!AdminSetupHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	String msg = null;
	String action = request.getParameter("action");
	if ("POST".equals(request.getMethod()) && action != null) {
		if (action.equals("Save settings"))
			msg = AdminSetupHelper.handleUpdate(request);
		else if (action.equals("Create schedule"))
			msg = AdminSetupHelper.handleCreateSchedule(request);
		else if (action.equals("Update schedule"))
			msg = AdminSetupHelper.handleUpdateSchedule(request);
		else
			msg = AdminSetupHelper.handleFreeze(request);
		// the schedule page keeps the schedule, its slots and projects in the session: let it read them again
		session.removeAttribute(AdminSchedule.SCHEDULE_TAG);
		session.removeAttribute(AdminSchedule.ALL_PROJECTS_TAG);
		AdminSchedule.resetScheduleSlots(session);
	}
	ConstantsManager cm = ConstantsManager.getInstance();
	Schedule sch = AdminSetupHelper.getCurrentSchedule(session);
%>
<h2>Semester setup</h2>
<% if (msg != null) { %><p><b><%= esc(msg) %></b></p><% } %>

<h3>Semester settings</h3>
<form method="post" action="admin_setup.jsp">
<table>
<tr><td>Current semester:</td><td><input type="text" name="curr_semester" required value="<%= esc(cm.getCurrentSemester()) %>"> (e.g. 2015-sp; Senior II semester: <%= esc(cm.getSenior2Semester()) %>)</td></tr>
<tr><td>Proposal semester:</td><td><input type="text" name="p_semester" required value="<%= esc(cm.getProposalSemester()) %>"></td></tr>
<tr><td>Senior I rubric:</td><td><%= AdminSetupHelper.getRubricOptions(1) %></td></tr>
<tr><td>Senior II rubric:</td><td><%= AdminSetupHelper.getRubricOptions(2) %></td></tr>
<tr><td>Deliverables due date:</td><td><input type="date" name="deliv_date" value="<%= esc(GenUtil.date2String(cm.getDeliverableDueDate())) %>"></td></tr>
<tr><td>Senior exhibition date:</td><td><input type="date" name="senior_date" value="<%= esc(GenUtil.date2String(cm.getSeniorDate())) %>"></td></tr>
<tr><td>Grades due date:</td><td><input type="date" name="grades_date" value="<%= esc(GenUtil.date2String(cm.getGradesDueDate())) %>"></td></tr>
<tr><td>Assessment map 1:</td><td><%= AdminSetupHelper.getAssessmentMapOptions(1) %></td></tr>
<tr><td>Assessment map 2:</td><td><%= AdminSetupHelper.getAssessmentMapOptions(2) %></td></tr>
<tr><td colspan="2"><input type="submit" name="action" value="Save settings"></td></tr>
</table>
</form>

<h3>Freeze allocated proposals</h3>
<form method="post" action="admin_setup.jsp">
Semester: <%= AdminSetupHelper.getSemestersOptions() %>
<input type="submit" name="action" value="Freeze"> <input type="submit" name="action" value="Unfreeze">
</form>

<h3>Exam schedule of <%= esc(sch.getSemester()) %></h3>
<form method="post" action="admin_setup.jsp">
<input type="hidden" name="id" value="<%= sch.getId() == null ? "N/A" : esc(sch.getId()) %>">
<table>
<tr><td>ID:</td><td><%= sch.getId() == null ? "N/A" : esc(sch.getId()) %></td></tr>
<tr><td>Rooms:</td><td><input type="number" name="rooms" min="1" required value="<%= sch.getRooms() > 0 ? sch.getRooms() : "" %>"></td></tr>
<tr><td>Slots:</td><td><input type="number" name="slots" min="1" required value="<%= sch.getSlots() > 0 ? sch.getSlots() : "" %>"></td></tr>
<tr><td>Visible:</td><td><select name="isVisible"><option value="0">No</option><option value="1"<%= sch.isVisible() ? " selected" : "" %>>Yes</option></select></td></tr>
<tr><td colspan="2"><input type="submit" name="action" value="<%= sch.getId() == null ? "Create schedule" : "Update schedule" %>"></td></tr>
</table>
</form>
<p><a href="admin_schedule.jsp">Build the exam schedule</a></p>
</body>
</html>
