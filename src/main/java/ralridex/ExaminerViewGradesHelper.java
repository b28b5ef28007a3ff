/*
 * Supports the read-only page where faculty examiners review grades. It checks the faculty role,
 * lists the examiner's projects through getAllExaminerProjects, loads student groups, and
 * describes rubric items and examiner comments. The project list and the last rubric used for
 * descriptions are cached in the session. Examiner numbers, student groups and comments are
 * fetched from the managers on each call.
 */
package ralridex;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GradingManager;
import managers.ProposalManager;
import managers.RubricManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.ExaminerComment;
import util.GenUtil;
import util.GradeItem;
import util.Proposal;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class ExaminerViewGradesHelper {
  
  public static final String VIEW_EXAMINER_LIST_TAG="view_Student_examiner_group_tag-for-projectID";
  public static final String EXAMINER_COMMENTS_TAG="examiner_group_comment_tag";
  public static final String EXAMINER_TYPE_TAG="ExaminerViewGradesHelper_examinerNumbersmap";
  
  /**
   * Redirects to login when no one is logged in and to the error page for non-faculty; only
   * faculty get true.
   */
  public static boolean checkRole(HttpSession session,HttpServletResponse response){
    try {
      if(!SessionManager.isLoggedIn(session)){
          response.sendRedirect("./login.jsp");
          return false;
      }else if(SessionManager.isFaculty(session)){
          return true;
      }else{
          response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
          return false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  /**
   * Returns examiner 1's grade for type 1 and examiner 2's for any other type from the first entry
   * matching the rubric item; -1 when the list is null, empty or has no match.
   */
  public static float getStudentGrades(List<StudentGrade> grades,String rub_item_id, int type){
    if(grades==null||grades.isEmpty()) return -1;
    for(StudentGrade gi:grades){
      if(!gi.getRubricItemID().equals(rub_item_id)) continue;
      if(type==1) return gi.getExaminer1Grade();
      else return gi.getExaminer2Grade();
    }
    return -1;
  }
  
  /**
   * The map is keyed by "projectID-seniorType", for example "P7-1", and is fetched on every call;
   * an absent entry gives -1.
   */
  public static int getExaminerNumber(HttpSession session, String projID,String seniorType){
    String facultyID = SessionManager.getID(session);
    Map<String,String> map = ScheduleManager.getExaminerNumbers(facultyID);
    return GenUtil.parseInt(map.get(projID+"-"+seniorType), -1);
  }
  
  /**
   * Cached under its own "view_examination_assignment" key, separate from the grading page's list.
   */
  public static List<Proposal> getProjectList(HttpSession session){
    List<Proposal> map = (List<Proposal>) session.getAttribute("view_examination_assignment");
    if(map!=null) return map;
    String facultyID = SessionManager.getID(session);
    map = ProposalManager.getAllExaminerProjects(facultyID);
    session.setAttribute("view_examination_assignment", map);
    return map;
  }
  
  public static Student[] getStudentList(String projectID){
    return GradingManager.getStudentsByProjectId(projectID);
  }
  
  /**
   * Only one rubric is cached, and it is replaced whenever the item is not in it, so alternating
   * between items of two rubrics reloads on each switch. The result is the item name followed by
   * its maximum grade in parentheses.
   */
  public static String getRubricItemDescription(HttpSession session,String rubricItemID){
    Rubric r = (Rubric) session.getAttribute("CURRENT_PROCESSED_RUBRIC");
    if(r==null||r.getGradeItemByID(rubricItemID)==null){
      r = RubricManager.getRubricByRubricItemID(rubricItemID);
      session.setAttribute("CURRENT_PROCESSED_RUBRIC", r);
    }
    GradeItem ri = r.getGradeItemByID(rubricItemID);
    return String.format("%s,(%s)",ri.getItemName(),ri.getMaxGrade());
  }
  
  public static String getExaminerComments(HttpSession session,ExaminerComment ec){
    //TODO comments are repeated... cahe it in the session...
    return GradingManager.getCommentsByExaminer(ec);
  }
  
  
}
