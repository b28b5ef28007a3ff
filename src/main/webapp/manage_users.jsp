<%@ page contentType="text/html; charset=UTF-8" import="ralridex.AdminSetupHelper,managers.AddUserHelper,util.Student,util.Faculty" %>
<% if (!AdminSetupHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%!
	/** a field of AddUserHelper's forms (named after student_fields/faculty_fields), trimmed */
	static String field(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? null : value.trim();
	}
%>
<%
	String msg = null;
	String action = request.getParameter("action");
	String id = field(request, "ID");
	String studentForm = AddUserHelper.generateStudentForm();
	String facultyForm = AddUserHelper.generateFacultyForm();
	if (action != null && action.endsWith(" Student")) {
		if (action.equals("Update Student")) {
			Student s = new Student();
			s.setID(id);
			s.setFirstName(field(request, "First Name"));
			s.setLastName(field(request, "Last Name"));
			s.setEmail(field(request, "email"));
			s.setTrack(field(request, "Track"));
			msg = id == null || id.isEmpty() ? "ERROR: the ID is required" : AddUserHelper.handleUpdateStudent(s);
		}
		Student s = AddUserHelper.handleViewStudent(id);
		if (AddUserHelper.isNullStudent(s))
			msg = msg != null ? msg : "No student has the ID " + id;
		else
			studentForm = AddUserHelper.generateStudentForm(s);
	} else if (action != null && action.endsWith(" Faculty")) {
		if (action.equals("Update Faculty")) {
			Faculty f = new Faculty();
			f.setID(id);
			f.setFirstName(field(request, "First Name"));
			f.setLastName(field(request, "Last Name"));
			f.setEmail(field(request, "email"));
			f.setTrack(field(request, "Track"));
			f.setAffiliaiton(field(request, "Affiliation"));
			msg = id == null || id.isEmpty() ? "ERROR: the ID is required" : AddUserHelper.handleUpdateFaculty(f);
		}
		Faculty f = AddUserHelper.handleViewFaculty(id);
		if (f.getID() == null)
			msg = msg != null ? msg : "No faculty member has the ID " + id;
		else
			facultyForm = AddUserHelper.generateFacultyForm(f);
	}
	String user = request.getParameter("user");
	String searchID = request.getParameter("search_id");
	String searchName = request.getParameter("search_name");
	boolean search = "Search".equals(action);
%>
<h2>Students and faculty</h2>
<% if (msg != null) { %><p><b><%= esc(msg) %></b></p><% } %>
<p>Update adds the user when the ID is new (first password: the ID), else changes the user's details.
View shows the user with the given ID.</p>

<h3>Student</h3>
<%= studentForm %>

<h3>Faculty member</h3>
<%= facultyForm %>

<h3>Search</h3>
<form method="get" action="manage_users.jsp">
<select name="user">
<option value="Student">Students</option>
<option value="Faculty"<%= "Faculty".equals(user) ? " selected" : "" %>>Faculty</option>
</select>
ID: <input type="text" name="search_id" value="<%= esc(searchID) %>">
Name: <input type="text" name="search_name" value="<%= esc(searchName) %>">
<input type="submit" name="action" value="Search"> (blank: all)
</form>
<% if (search && "Faculty".equals(user)) {
	Faculty[] list = AddUserHelper.handleSearchFaculty(searchID, searchName); %>
<p><%= list.length %> found</p>
<table border="1">
<tr><th>ID</th><th>First name</th><th>Last name</th><th>Email</th><th>Track</th><th>Affiliation</th></tr>
<% for (Faculty f : list) { %>
<tr><td><a href="manage_users.jsp?action=View+Faculty&amp;ID=<%= esc(java.net.URLEncoder.encode(f.getID(), "UTF-8")) %>"><%= esc(f.getID()) %></a></td>
<td><%= esc(f.getFirstName()) %></td><td><%= esc(f.getLastName()) %></td><td><%= esc(f.getEmail()) %></td>
<td><%= esc(f.getTrack()) %></td><td><%= esc(f.getAffiliaiton()) %></td></tr>
<% } %>
</table>
<% } else if (search) {
	Student[] list = AddUserHelper.handleSearchStudent(searchID, searchName); %>
<p><%= list.length %> found</p>
<table border="1">
<tr><th>ID</th><th>First name</th><th>Last name</th><th>Email</th><th>Track</th><th>Semester</th><th>Project</th></tr>
<% for (Student s : list) { %>
<tr><td><a href="manage_users.jsp?action=View+Student&amp;ID=<%= esc(java.net.URLEncoder.encode(s.getID(), "UTF-8")) %>"><%= esc(s.getID()) %></a></td>
<td><%= esc(s.getFirstName()) %></td><td><%= esc(s.getLastName()) %></td><td><%= esc(s.getEmail()) %></td>
<td><%= esc(s.getTrack()) %></td><td><%= esc(s.getSemester()) %></td><td><%= esc(s.getProjectID()) %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
