/*
 * Supports editing grade categories (named min/max grade ranges with definitions) for rubric
 * items. getRubrics loads every rubric in full once per session into a map keyed by rubric ID.
 * getRubricItems reads that map, so getRubrics must run first; getRubricItem reads the rubric
 * stored by setRubric. resetSession drops both attributes so the next getRubrics call reloads from
 * RubricManager.
 */
package ralridex;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import managers.RubricManager;

import util.GradeCategory;
import util.GradeItem;
import util.Rubric;

public class GradeCategoryHelper {
  
  public static GradeCategory[] getGradeCategories(String gradeItemId){
    return RubricManager.getGradeCategories(gradeItemId);
  }
  
  /**
   * Loads all rubrics once and caches them in the session by rubric ID.
   */
  public static Rubric[] getRubrics(HttpSession session){
    Map<String,Rubric> rubrics = (Map<String,Rubric>) session.getAttribute("GradeCategory_rubrics");
    if(rubrics==null){
      rubrics = new HashMap<String,Rubric>();
      // The list entries are loaded again one by one by ID, and the map stores these reloaded
      // rubrics.
      Rubric[] rubricLst = RubricManager.getRubrics().toArray(new Rubric[0]);
      for(Rubric r:rubricLst){
        Rubric rr = RubricManager.getRubricById(r.getID());
        rubrics.put(r.getID(), rr);
      }
      session.setAttribute("GradeCategory_rubrics", rubrics);
    }else{
      System.out.println("session has something...");
    }
    // Values come from a HashMap, so the returned order need not match RubricManager's list order.
    return  rubrics.values().toArray(new Rubric[0]);
  }
  
  public static GradeItem[] getRubricItems(HttpSession session,String rubricID){
    // Reads the map filled by getRubrics; the map must already be in the session.
    Rubric r = ((Map<String,Rubric>)session.getAttribute("GradeCategory_rubrics")).get(rubricID);    
    return r.getRubricItems();
  }
  
  public static GradeItem getRubricItem(HttpSession session,String itemID){
    // Reads the rubric stored by setRubric; setRubric must have been called earlier in the
    // session.
    Rubric rubric = (Rubric) session.getAttribute("GradeCategory_Curr_Rubric");
    return rubric.getGradeItemByID(itemID);//Don't call it from the DB...
  }
  
  public static void setRubric(HttpSession session,Rubric rubric){
    session.setAttribute("GradeCategory_Curr_Rubric", rubric);
  }
  
  public static void resetSession(HttpSession session){
    session.removeAttribute("GradeCategory_rubrics");
    session.removeAttribute("GradeCategory_Curr_Rubric");
  }
  
  /**
   * only a partial parsing/checking is done to save the inserted data
   * The client is responsible to provide sufficient error message
   * Note that this is done to ease up the entry by the user...
   */
  public static String handleSave(HttpServletRequest request){
    // The posted arrays are parallel rows read by index i, so grade_name, max_value and def need
    // at least as many entries as min_value.
    String msg = "The following Grades were successfully inserted/updated:";
    String[] mins = request.getParameterValues("min_value");
    String[] names = request.getParameterValues("grade_name");
    String[] maxs = request.getParameterValues("max_value");
    String[] defs = request.getParameterValues("def");
    String item_id = request.getParameter("item_id");
    boolean wasDeleted=false;
    for(int i=0;i<mins.length;i++){
      GradeCategory gc = new GradeCategory();
      // Rows with a blank name are skipped silently.
      if(names[i].trim().isEmpty()) continue;
      gc.setName(names[i]);
      gc.setDefinition(defs[i]);
      gc.setGradeItemId(item_id);
      try {
        // The max value is parsed before the min; a parse failure adds an error line and skips
        // only that row.
        gc.setMaxGrade(Float.parseFloat(maxs[i]));
      } catch (Exception ex) {
        msg += "\nErr: Invalid max value:"+maxs[i];
        continue;
      }
      try {
        gc.setMinGrade(Float.parseFloat(mins[i]));
      } catch (Exception ex) {
        msg += "\nErr: Invalid min value:"+mins[i];
        continue;
      }
      // The item's existing categories are removed once, just before the first valid row is
      // inserted. If no row is valid, the old categories stay; otherwise the saved rows replace
      // them.
      if(!wasDeleted){
        RubricManager.removeGradeCategory(item_id);
        wasDeleted=true;
      }
      RubricManager.insertGradeCategory(gc);
      msg +="\n"+gc.toString();
    }
    return msg;
  }
  
}
