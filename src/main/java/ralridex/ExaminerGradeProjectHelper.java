/*
 * Backs the faculty examiner grading page. It checks the faculty role, lists the examiner's
 * current projects, loads student groups and earlier comments, and turns the posted grade form
 * into StudentGrade records saved through GradingManager. Lookups are cached in the HttpSession
 * under the tag constants and fixed attribute names, so repeated page loads skip the managers.
 * After saving, handleSave clears the group and comment entries so the next view reloads them. The
 * rubric_index parameter (0 or 1) picks the rubric and also sets the senior type used in cache
 * keys and saved records.
 */
package ralridex;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.GradingManager;
import managers.ProposalManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.ExaminerComment;
import util.GenUtil;
import util.GradeItem;
import util.Proposal;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class ExaminerGradeProjectHelper {
  
  public static final String EXAMINER_LIST_TAG="Student_examiner_group_tag-for-projectID";
  public static final String EXAMINER_TYPE_TAG="Type_examiner_projects";
  public static final String EXAMINER_COMMENTS_TAG="examiner_group_comment_tag";
  
  /**
   * Redirects to login when no one is logged in and to the error page for logged-in non-faculty,
   * returning false in both cases; a failed redirect is printed and also yields false.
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
   * The map holds examiner numbers as strings keyed by project ID and is loaded once per session;
   * nothing in this class removes it. A missing or unparsable entry gives -1.
   */
  public static int getExaminerNumber(HttpSession session, String projID){
    String facultyID = SessionManager.getID(session);
    Map<String,String> map = (Map<String,String>) session.getAttribute(EXAMINER_TYPE_TAG);
    if(map==null){
      map = ScheduleManager.getExaminerNumber4Grading(facultyID);
      session.setAttribute(EXAMINER_TYPE_TAG, map);
    }
    return GenUtil.parseInt(map.get(projID), -1);
  }
  
  /**
   * Cached under "ex_examination_assignment" for the rest of the session.
   */
  public static List<Proposal> getProjectList(HttpSession session){
    List<Proposal> map = (List<Proposal>) session.getAttribute("ex_examination_assignment");
    if(map!=null) return map;
    String facultyID = SessionManager.getID(session);
    map = ProposalManager.getCurrentExaminerProjects(facultyID);
    session.setAttribute("ex_examination_assignment", map);
    return map;
  }
  
  public static Student[] getStudentList(HttpSession session,HttpServletRequest req){
    String projectID = req.getParameter("proposal");
    // Combines project and senior type; for example project "P7" with rubric_index 1 gives "P7-2",
    // so senior 1 and senior 2 groups are cached separately.
    String key = projectID+"-"+getSeniorType(req);
    Map<String,Student[]> map = (Map<String,Student[]>) session.getAttribute(EXAMINER_LIST_TAG);
    if(map!=null){
      if(map.containsKey(key)) return map.get(key);
    }
    if(map==null) map = new HashMap<String, Student[]>();
    Student[] list = GradingManager.getStudentsByProjectId(projectID, getSeniorType(req)+"");
    map.put(key, list);
    session.setAttribute(EXAMINER_LIST_TAG, map);
    return list;
  }
  
  public static String getExaminerComments(HttpSession session,ExaminerComment ec){
    String comment = (String) session.getAttribute(ec.getKey());
    // A null result is not a usable cache hit, so a project without comments is fetched again on
    // every call.
    if(comment==null){
      comment = GradingManager.getCommentsByExaminer(ec);
      session.setAttribute(ec.getKey(), comment);
    }
    return comment;
  }
  
  /**
   * Returns the grade of the first entry for the rubric item: examiner 1's grade for type 1 and
   * examiner 2's for any other type. Returns -1 for a null or empty list or when no entry matches.
   */
  public static float getStudentGrades(List<StudentGrade> grades,String rub_item_id, int type){
    if(grades==null||grades.isEmpty()) return -1;
    for(StudentGrade gi:grades){
      if(!gi.getRubricItemID().equals(rub_item_id)) continue;
      if(type==1){
        System.out.println("Grade1:"+gi.getExaminer1Grade());
        return gi.getExaminer1Grade();
      }else{
        System.out.println("Grade2:"+gi.getExaminer2Grade());
        return gi.getExaminer2Grade();
      }
    }
    return -1;
  }
  
  /**
   * rubric_index 0 gives senior type 1, 1 gives 2, and a missing or other value gives 0.
   */
  public static int getSeniorType(HttpServletRequest req){
    int seniorType = 0;
    int rubricIndex = GenUtil.parseInt(req.getParameter("rubric_index"), -1);
    if(rubricIndex==1){
      seniorType=2;
    }else if( rubricIndex==0){
      seniorType=1;
    }
    return seniorType;
  }
  
  /**
   * Returns a message for the page: "Error:" or "invalid grade" text on rejection, or "MSG:" plus
   * the manager's result after inserting.
   */
  public static String handleSave(HttpSession session,HttpServletRequest req){
    //1- create a student grades bins..
    String currSemester = ConstantsManager.getInstance().getCurrentSemester();//TODO, get this from the proposal...
    Student[] group = getStudentList(session,req);
    int seniorType = getSeniorType(req);
    int exType = -1;
    int rubricIndex = GenUtil.parseInt(req.getParameter("rubric_index"), -1);
    if(rubricIndex==1){
      seniorType=2;
    }
    // A missing rubric_index parses to -1 and is rejected before it is used to index the rubric
    // array.
    if(rubricIndex==-1){
      return "Error: Invalid Rubric";
    }
    if(group.length==0){
      return "Error: No students in this project";
    }
    Rubric rubric = ConstantsManager.getInstance().getRubrics()[rubricIndex];
    int index = 0;
    StudentGrade[][] grades = new StudentGrade[group.length][rubric.getGradeItems().size()];
    for(Student s:group){
      // exType is read per student, and the value from the last student is the one passed to
      // insertExaminerGrades.
      exType = getExaminerNumber(session,s.getProjectID());
      int index2 = 0;
      for(GradeItem gi:rubric.getGradeItems()){
        // Form fields are named "<studentIndex>_<itemIndex>"; for example the second rubric item
        // of the first student is "0_1".
        String id = index+"_"+index2;
        String gs = req.getParameter(id);
        float grade = GenUtil.parseFloat(gs, -1);
        // A missing or unparsable grade parses to -1 and fails, as does anything above the item's
        // maximum. The method returns before anything is inserted, so the whole form is discarded.
        if(grade<0||grade>gi.getMaxGrade()){
          return "invalid grade:"+gs+". Grade is rolled back.";//TODO : highlight that grade in the UI
        }
        StudentGrade sg = new StudentGrade();
        sg.setStudentID(s.getID());
        // When exType is neither 1 nor 2, no grade is set on the record.
        if(exType==1){
          sg.setExaminer1Grade(grade);
        }else if(exType==2){
          sg.setExaminer2Grade(grade);
        }//else -1 ...
        sg.setRubricItemID(gi.getItemID());
        sg.setSemester(currSemester);
        sg.setSeniorType(seniorType+"");
        grades[index][index2]=sg;
        index2++;
      } 
      index++;
    }
    //2- create an examiner comment
    ExaminerComment ec = new ExaminerComment();
    ec.setComment(req.getParameter("comments"));
    ec.setExaminerID(SessionManager.getID(session));
    // The group was checked non-empty above, so the first student's project identifies the group.
    ec.setProjectID(group[0].getProjectID());
    ec.setSeniorType(seniorType+"");
    //3-call insert grades method
    String str = GradingManager.insertExaminerGrades(grades, ec, exType);
    // Drops the cached groups and this comment so the next page load reads the saved data; the
    // examiner-number map stays cached.
    session.removeAttribute(EXAMINER_LIST_TAG);
    session.removeAttribute(ec.getKey());
    return "MSG:"+str;
  }
  
  public static boolean isOverDue(){
    Date date = ConstantsManager.getInstance().getGradesDueDate();
    return GenUtil.isOverDue(date);
  }
  
}
