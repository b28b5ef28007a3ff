/*
 * Sends a deliverable's stored file as a download: a session with no role is redirected to
 * login.jsp, an ID that yields no item, file name or contents goes to gen_error.jsp, and otherwise
 * the item's stream is copied to the response and both are closed.
 */
package ralridex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import managers.DeliverablesManager;
import managers.SessionManager;

import util.DeliverableItem;

/**
 * view_doc?deliv_id=...: sends the stored file of a deliverable to a logged-in user, under its file name.
 */
@WebServlet("/view_doc")
public class ViewDocServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!SessionManager.isLoggedIn(request.getSession())) {
			response.sendRedirect("login.jsp");
			return;
		}
		DeliverableItem item = DeliverablesManager.getDeliverableItem(request.getParameter("deliv_id"));
		if (item == null || item.getFileName() == null || item.getFileContents() == null) {
			response.sendRedirect("gen_error.jsp?msg=" + URLEncoder.encode("No deliverable with this ID", "UTF-8"));
			return;
		}
		String name = item.getFileName();
		response.setContentType("application/octet-stream");
		// Quotes, backslashes and line breaks in the plain filename become underscores so the
		// header stays intact; filename* holds the exact name percent-encoded, with + changed to
		// %20 because URLEncoder writes spaces as +.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + name.replaceAll("[\"\\\\\\r\\n]", "_")
				+ "\"; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		try (InputStream in = item.getFileContents(); OutputStream out = response.getOutputStream()) {
			in.transferTo(out);
		}
	}
}
