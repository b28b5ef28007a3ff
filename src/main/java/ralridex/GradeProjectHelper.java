package ralridex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.GradingManager;
import managers.RubricManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.Proposal;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class GradeProjectHelper {
  
  /**
   * Unlike the examiner helpers, this admits any logged-in user who is not a student.
   */
  public static boolean checkRole(HttpSession session,HttpServletResponse response){
    try {
      if(!SessionManager.isLoggedIn(session)){
          response.sendRedirect("./login.jsp");
          return false;
      }else if(!SessionManager.isStudent(session)){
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
  
  public static Map<String,List<Proposal>> getProjectList(HttpSession session){
    Map<String,List<Proposal>> map = (Map<String,List<Proposal>>) session.getAttribute("examination_assignment");
    if(map!=null) return map;
    map  = new HashMap<String,List<Proposal>>();
    String facultyID = SessionManager.getID(session);
    List<Proposal> list;
    // Coordinators get every examined proposal (empty ID with the flag true); other users get only
    // their own.
    if(SessionManager.isCoordinator(session))
      list = ScheduleManager.getExaminedProposoals("",true);
    else 
      list = ScheduleManager.getExaminedProposoals(facultyID,false);
    // Builds semester → proposals, keeping the manager's order within each semester.
    for(Proposal p:list){
      String semester = p.getSemester();
      List<Proposal> lst = map.get(semester);
      if(lst==null){
        lst = new ArrayList<Proposal>();
        lst.add(p);
        map.put(semester, lst);
      }else{
        lst.add(p);
      }
    }
    session.setAttribute("examination_assignment", map);
    return map;
  }
  
  public static Student[] getStudentList(HttpSession session,HttpServletRequest req){
    String projectID = req.getParameter("proposal");
    // Keyed by project ID alone, unlike the examiner helper's "id-seniortype" key.
    Map<String,Student[]> map = (Map<String,Student[]>) session.getAttribute("Student_group_tag-for-projectID");
    if(map!=null){
      if(map.containsKey(projectID)) return map.get(projectID);
    }
    if(map==null) map = new HashMap<String, Student[]>();
    Student[] list = GradingManager.getStudentsByProjectId(projectID);
    map.put(projectID, list);
    session.setAttribute("Student_group_tag-for-projectID", map);
    return list;
  }
  
  public static Rubric[] getRubrics(){
     return new Rubric[]{ConstantsManager.getInstance().getRubricSeniorI(),
                        ConstantsManager.getInstance().getRubricSeniorII()};
  }
  
  public static Rubric[] getRubrics(HttpSession session){
    Rubric[] rubrics = (Rubric[]) session.getAttribute("Rubrics_for_gradding_ectID");
    if(rubrics==null){
      //TODO get the rubrics from the ids insterad...
      rubrics = new Rubric[2];
      // Same order as getRubrics(), but each rubric is loaded by its configured ID through
      // RubricManager.
      rubrics[0] = RubricManager.getRubricById(ConstantsManager.getInstance().getSeniorIRubric());
      rubrics[1] = RubricManager.getRubricById(ConstantsManager.getInstance().getSeniorIIRubric());
      session.setAttribute("Rubrics_for_gradding_ectID", rubrics);
    }
    return rubrics;
  }
  
  /**
   * Returns examiner 1's grade from the first entry matching the item. It returns 0 when nothing
   * matches, unlike the -1 used by the examiner helpers, so an absent grade reads the same as a
   * zero.
   */
  public static float getStudentGrade(List<StudentGrade> grades,String rub_item_id){
    if(grades==null||grades.isEmpty()) return 0;
    for(StudentGrade gi:grades){
      if(gi.getRubricItemID().equals(rub_item_id)) return gi.getExaminer1Grade();
    }
    return 0;
  }
  
}
