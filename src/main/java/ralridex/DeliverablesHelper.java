/*
 * Serves the student deliverables page. It removes a deliverable when the request asks for it,
 * renders the logged-in student's project deliverables as an HTML table with view and remove
 * links, and reports the deliverable due-date and senior-stage state. The table, senior-type and
 * proposal methods take the project ID from the student that SessionManager holds in the session,
 * so they need a logged-in student. Each remove link in the table points back to
 * manage_deliverable.jsp with action=remove, which handleRemove then picks up.
 */
package ralridex;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.DeliverablesManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.DeliverableItem;
import util.GenUtil;
import util.Proposal;

public class DeliverablesHelper {
  
  /**
   * Acts only when action=remove; any other request returns without writing anything, so the page
   * renders normally. Both branches redirect to the generic error page with a back link to
   * manage_deliverable.jsp, showing either the manager's returned message or an ID error.
   */
  public static void handleRemove(HttpServletRequest req,HttpServletResponse res){
    String action = req.getParameter("action");
    if(action!=null&&action.equals("remove")){
      String delivID = req.getParameter("deliv_id");
      try {
        if(delivID!=null){
          String msg = DeliverablesManager.removeDeliverable(delivID);
          res.sendRedirect(String.format("gen_error.jsp?msg=%s&back=manage_deliverable.jsp", msg));
        }else{
          res.sendRedirect("gen_error.jsp?msg=invalid/empty ID&back=manage_deliverable.jsp");
        }
      } catch (Exception ex) {
        // Failures from the manager or the redirect are only printed, so the caller gets no
        // signal.
        ex.printStackTrace();
      } 
    }
  } 
  
  public static String getDeliverablesTable(HttpSession session){
    String projID = SessionManager.getLoggedInStudent(session).getProjectID();
    StringBuilder sb = new StringBuilder(10230);    
    List<DeliverableItem> list = DeliverablesManager.searchDeliverables(projID);
    System.out.println("size of deliv:"+list.size());
    // With no deliverables nothing is appended, so the caller gets an empty string rather than an
    // empty table.
    if(!list.isEmpty()){
      sb.append("<table border='1'>");
      sb.append("<TR><TH>ITEM ID").append("</th>");
      sb.append("<Th>Name").append("</th>");
      sb.append("<Th>Project ID").append("</th>");
      sb.append("<Th>File Name").append("</th>");
      sb.append("<Th>File Length").append("</th>");
      sb.append("<Th>Senior(1/2)").append("</th></tr>");
    }else{
      return sb.toString();
    }
    for(DeliverableItem item:list){
      String iname = item.getFileName();
      // Only the displayed text is shortened; for example a 35-character name shows as its first
      // 30 characters plus "...", while the link still uses the item ID.
      if(iname.length()>30) iname = iname.substring(0, 30)+"...";
      sb.append("<TR>");
      sb.append("<TD>").append(item.getID()).append("</td>");
      // Only the name and file name go through escapeHtml; ID, project ID, length and senior type
      // are appended as they are.
      sb.append("<TD>").append(ViewDeliverableHelper.escapeHtml(item.getName())).append("</td>");
      sb.append("<TD>").append(item.getProjectID()).append("</td>");
      sb.append("<TD>").append("<a href=\"view_doc?deliv_id=").append(item.getID()).append("\">")
              .append(ViewDeliverableHelper.escapeHtml(iname)).append("</a>").append("</td>");
      sb.append("<TD>").append(item.getFileLength()).append("</td>");
      sb.append("<TD>").append(item.getSeniorType()).append("</td>");
      // This remove column has no heading cell, so each row has seven cells under six headings.
      sb.append(String.format("<TD><a href=\"manage_deliverable.jsp?action=remove&deliv_id=%s\">remove</a></td>",item.getID()));
      sb.append("</TR>");
    }
    sb.append("</table>");
    return sb.toString();
  }
  
  public static boolean isOverDue(){
    Date date = ConstantsManager.getInstance().getDeliverableDueDate();
    return GenUtil.isOverDue(date);
  }
  
  /**
   * Returns 1 when the proposal's semester is the current semester, 2 when it is the senior-2
   * semester, and 0 otherwise or when the student has no project. The current semester is tested
   * first, so if both settings match the result is 1.
   */
  public static int getSeniortype(HttpSession session){
    ConstantsManager cm = ConstantsManager.getInstance();
    String projID = SessionManager.getLoggedInStudent(session).getProjectID();
    if(projID!=null){
      Proposal prop = ProposalManager.getProposalByID(projID);
      if(prop.getSemester().equals(cm.getCurrentSemester()))
        return 1;
      else if (cm.getSenior2Semester().equals(prop.getSemester()))
        return 2;
      else 
        return 0;
    }
    else   
      return 0;   
  }
  
  /**
   * Passes the project ID straight to ProposalManager without the null check used in
   * getSeniortype.
   */
  public static Proposal getProposal(HttpSession session){
    String propID = SessionManager.getLoggedInStudent(session).getProjectID();
    return ProposalManager.getProposalByID(propID);
  }
  
}
