package ralridex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managers.AssessmentManager;
import managers.GradingManager;
import managers.RubricManager;

import util.AssessMapEntry;
import util.AssessmentMap;
import util.AssessmentReportEntry;
import util.AssessmentSheet;
import util.GradeItem;
import util.LearningOutcome;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class AssessmentReportHelper {
  
  public static String[] getSemesters(){
    return GradingManager.getSemesters();
  } 
  
  public static AssessmentMap[] getAllMapping(){
    return AssessmentManager.getManager().getAllMappings();
  }
  
  public static AssessmentMap[] getMapping(String semester){
    return AssessmentManager.getManager().getMappingIDs(semester);
  }
  
  /**
   * Maps each mapped outcome description to its report entry (average and standard deviation).
   */
  public static Map<String,AssessmentReportEntry> getAssessmentReport(String mapping, String semester){
    Map<String,AssessmentReportEntry> results = new HashMap<String, AssessmentReportEntry>();
    System.out.println("selected mapping:"+mapping);

    AssessmentMap am = AssessmentManager.getManager().getAssessMapping(mapping);
    // Without an assessment sheet there is nothing to report, so an empty map is returned.
    if(am.getAssessmentSheet()==null) return results;
    AssessmentSheet s = am.getAssessmentSheet();
    System.out.println("outcomes:"+s.getOutcomes());
    LearningOutcome[] oc = am.getOutcomes();
    Student[] grades = GradingManager.getStudentsGrades(semester,s.getSeniorType());//all should have the same rubric...
    // With no students the result stays empty. This also keeps calculateAvg from dividing by zero.
    if(grades.length==0) return results;
    // The rubric comes from the first grade of the first student, so every student is assumed to
    // share one rubric. That first student needs at least one grade.
    Rubric r = RubricManager.getRubricByRubricItemID(grades[0].getGrades().get(0).getRubricItemID());
    System.out.println("Grade items:"+r.getGradeItems().size());
    System.out.println("senior II:"+grades.length);
    StringBuilder sb = new StringBuilder();
    for(LearningOutcome o:oc){
      sb.delete(0, sb.length());
      System.out.println(o.getDesc());
      if(am.getMappedItems(o.getId())==null){
        System.out.println("outcome:"+o.getDesc()+"--> Mapping was not found...");
        continue;
      }
      AssessmentReportEntry reportEntry = calculateAvg(am.getMappedItems(o.getId()),grades,r);
      reportEntry.setOutcome(o.getDesc());
      // Results are keyed by description, so two outcomes with the same description overwrite each
      // other.
      results.put(o.getDesc(), reportEntry);
    }
    return results;
  }
  
  /**
   * A student's score is the sum, over mapped rubric items, of weight × (examiner1 + examiner2) /
   * 2 / item max. For example, weight 0.5, grades 8 and 6, max 10 gives 0.5 × 0.7 = 0.35.
   */
  private static AssessmentReportEntry calculateAvg(List<AssessMapEntry> entries,Student[] grades,Rubric r){
    AssessmentReportEntry ae = new AssessmentReportEntry();
    float avg = 0;
    float std = 0;
    List<String> rubricItems = new ArrayList<String>();
    for(Student s:grades){
      List<StudentGrade> lst =  s.getGrades();
      AssessMapEntry entry = new AssessMapEntry();
      float sum = 0;
      float sum2 = 0;
      for(StudentGrade sg:lst){
        String srItem = sg.getRubricItemID();
        GradeItem gi = r.getGradeItemByID(srItem);
        entry.setRubItemId(srItem);
        float grade1 = sg.getExaminer1Grade();
        float grade2 = sg.getExaminer2Grade();
        // The probe entry has only the rubric item ID set. Grades on items not mapped to this
        // outcome are skipped.
        int index = entries.indexOf(entry);
        if(index==-1) continue;
        if(!rubricItems.contains(gi.getItemName())) rubricItems.add(gi.getItemName());
        AssessMapEntry e = entries.get(index);
        sum+=e.getWeight()*((grade1+grade2)/2/gi.getMaxGrade());
      }
      // sum2 starts at zero for each student, so std accumulates the squares of per-student
      // scores.
      sum2+=sum*sum;
      avg+=sum;
      std+=sum2;
    }
    avg = avg/grades.length;
    // This is the population deviation, sqrt(E[x²] − mean²). Float rounding can push the
    // difference slightly below zero, which would make sqrt return NaN.
    std = (float) Math.sqrt(Math.max(0, std/grades.length-avg*avg));
    ae.setRubricItems(rubricItems.toArray(new String[0]));
    ae.setAvg(avg);
    ae.setStd(std);
    return ae;
  }
  

}
