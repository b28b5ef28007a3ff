<%@ page contentType="text/html; charset=UTF-8" import="ralridex.ViewScheduleHelper,managers.ConstantsManager,managers.ProposalManager,util.Schedule,util.ScheduleSlot,java.util.Map" %>
<% if (!ViewScheduleHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%
	// the coordinator may have made the schedule visible or resized it since this session cached it
	session.removeAttribute(ViewScheduleHelper.VIEW_SCHEDULE_TAG);
	String current = ConstantsManager.getInstance().getCurrentSemester();
	String semester = request.getParameter("semester");
	Schedule sch = ViewScheduleHelper.getSchedule(session);
	Schedule[] all = ViewScheduleHelper.getPrevSchedules();
	if (semester != null && !semester.equals(current)) {
		sch = null;
		for (Schedule s : all)
			if (semester.equals(s.getSemester()))
				sch = s;
	}
	boolean coordinator = SessionManager.isCoordinator(session);
%>
<h2>Exam schedule of <%= esc(semester == null ? current : semester) %></h2>
<% if (sch == null || sch.getId() == null) { %>
<p>There is no schedule for this semester.</p>
<% } else if (!sch.isVisible() && !coordinator) { %>
<p>The schedule is not published yet.</p>
<% } else {
	if (!sch.isVisible()) { %><p>(Not visible to students and faculty yet.)</p><% }
	Map<String, ScheduleSlot> slots = ViewScheduleHelper.getScheduleSlots(sch.getSemester());
%>
<table border="1">
<tr><td></td><% for (int j = 0; j < sch.getRooms(); j++) { %><th>Room <%= j + 1 %></th><% } %></tr>
<% for (int i = 0; i < sch.getSlots(); i++) { %>
<tr><th>Slot <%= i + 1 %></th>
<%	for (int j = 0; j < sch.getRooms(); j++) {
		ScheduleSlot ss = slots.get(i + "-" + j);
		if (ss == null)
			ss = new ScheduleSlot();
		ViewScheduleHelper.setScheduleSlot(ss);
%>
<td><% if (!ss.getProjectID().isEmpty()) { %><%= esc(ss.getProjectID()) %> <%= esc(ProposalManager.getProposalByID(ss.getProjectID()).getTitle()) %> (Senior <%= esc(ss.getSenior()) %>)<br><% } %>
Examiner 1: <%= esc(ss.getExaminer1()) %><br>Examiner 2: <%= esc(ss.getExaminer2()) %></td>
<%	} %>
</tr>
<% } %>
</table>
<% } %>
<h3>Earlier semesters</h3>
<ul>
<% for (Schedule s : all)
	if (!s.getSemester().equals(current) && (s.isVisible() || coordinator)) { %>
<li><a href="view_schedule.jsp?semester=<%= esc(s.getSemester()) %>"><%= esc(s.getSemester()) %></a></li>
<% } %>
</ul>
<% if (semester != null) { %><p><a href="view_schedule.jsp">Current schedule</a></p><% } %>
</body>
</html>
