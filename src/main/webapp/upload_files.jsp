<%@ page contentType="text/html; charset=UTF-8" import="ralridex.UploadResourceHelper,managers.ConfigManager,managers.UploadManager,java.nio.file.*,javax.servlet.http.Part" %>
<% if (!UploadResourceHelper.checkRole(session, response)) return; %>
<%@ include file="header.jspf" %>
<%!
	static final String[][] KINDS = {
		{ "students", "Students", "id,first,last,email,track" },
		{ "faculty", "Faculty", "id,first,last,email,track,affiliation" },
		{ "projects", "Projects", "title,facultyID,semester" },
		{ "allocations", "Allocations", "proposalID,studentID,studentID,... (one proposal a line)" },
		{ "proposals", "Proposals with their students", "the students' IDs (starting with 20), one a line, then the proposal as semester,facultyID,title; then the next proposal's students, ..." },
		{ "grades", "Grades", "first line: senior type (1 or 2),rubricItemID,rubricItemID,...; then a semester line (e.g. 2015-sp); then one line a student: "
				+ "studentID, examiner 1's grades (one an item), one column that is not read, examiner 2's grades (one an item)" },
	};
%>
<%
	String msg = null;
	boolean html = false;
	String kind = request.getParameter("kind");
	String contentType = request.getContentType();
	if ("POST".equals(request.getMethod()) && contentType != null && contentType.startsWith("multipart/form-data")) {
		Part part = request.getPart("file");
		String name = part == null ? null : part.getSubmittedFileName();
		if (name == null || name.isEmpty() || kind == null) {
			msg = "ERROR: choose the kind of file and the file to upload";
		} else {
			// own name in the upload folder (the guidelines and deliverables' files live there too), ending with the file's base name
			Path file = Files.createTempFile(Paths.get(ConfigManager.getInstance().getUploadFolder()), "upload-",
					"-" + Paths.get(name).getFileName());
			try {
				Files.copy(part.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
				String fn = file.toString();
				if (kind.equals("students")) msg = UploadManager.uploadStudentsInfo(fn);
				else if (kind.equals("faculty")) msg = UploadManager.uploadFaculty(fn);
				else if (kind.equals("projects")) msg = UploadManager.uploadProjects(fn);
				else if (kind.equals("allocations")) { msg = UploadManager.adminUploadAllocation(fn); html = true; }
				else if (kind.equals("proposals")) { msg = UploadManager.adminUploadProposalAndAllocation(fn); html = true; }
				else if (kind.equals("grades")) { msg = UploadManager.uploadGrades(fn); if (msg.isEmpty()) msg = "The grades file was processed: check the grades."; }
				else msg = "ERROR: unknown kind of file";
			} finally {
				Files.deleteIfExists(file); // the students', faculty and projects' readers delete it themselves
			}
		}
	}
%>
<h2>Bulk uploads</h2>
<% if (msg != null) { %><p><b>Result (<%= esc(kind) %>):</b></p>
<%-- the allocation readers report in HTML --%>
<div><%= html ? msg : esc(msg) %></div><% } %>

<form method="post" action="upload_files.jsp" enctype="multipart/form-data">
<table>
<tr><td>Kind of file:</td><td><select name="kind">
<% for (String[] k : KINDS) { %><option value="<%= k[0] %>"<%= k[0].equals(kind) ? " selected" : "" %>><%= k[1] %></option>
<% } %></select></td></tr>
<tr><td>CSV file:</td><td><input type="file" name="file" accept=".csv,.txt" required></td></tr>
<tr><td colspan="2"><input type="submit" value="Upload"></td></tr>
</table>
</form>

<h3>File formats</h3>
<p>Comma-separated, one record a line; lines starting with # are comments. In the students, faculty and projects
files a line with too few fields is skipped. Students and faculty added here log in with their ID as their first
password; those whose ID is known already are updated.</p>
<table border="1">
<tr><th>Kind</th><th>Lines</th></tr>
<% for (String[] k : KINDS) { %><tr><td><%= k[1] %></td><td><%= esc(k[2]) %></td></tr>
<% } %>
</table>
<p>Example of a grades file (rubric items 1-1 and 1-2):</p>
<pre>1,1-1,1-2
2015-sp
2015001,40,45,0,38,42</pre>
</body>
</html>
