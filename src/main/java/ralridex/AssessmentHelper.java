/*
 * Keeps assessment-editing state in the HTTP session and leaves storage to AssessmentManager and
 * rubric lookups to RubricManager and ConstantsManager. The sheet being edited, an outcome counter
 * and the loaded list of sheets each live under their own session key. getSheets loads the list
 * once, and resetSheetList clears it so the next call reloads it. Insert and delete methods return
 * the manager's result message unchanged.
 */
package ralridex;

import javax.servlet.http.HttpSession;

import managers.AssessmentManager;
import managers.ConstantsManager;
import managers.RubricManager;

import util.AssessmentMap;
import util.AssessmentSheet;
import util.Rubric;

public class AssessmentHelper {

	
	/**
	 * Session attribute keys for the outcome counter, the sheet being edited and the cached sheet
	 * list.
	 */
	static final String OUTCOME_COUNTER_TAG = "outcome counter tag";
	static final String ASSESSMENT_SHEET_TAG = "assessment sheet tag";
	static final String ASSESSMENT_SHEET_LIST_TAG = "assessment sheet list tag";
	
	public static AssessmentSheet getCurrAssessmentSheet(HttpSession session){
		// Returns null until setSheet stores a sheet, and again after removeSheet.
		return (AssessmentSheet)session.getAttribute(ASSESSMENT_SHEET_TAG);
	}
	
	//returns the current counter
	//if the session does not set value, it will then set the value to 1
	public static int getOutcomeCounter(HttpSession session){
		Integer counter = (Integer) session.getAttribute(OUTCOME_COUNTER_TAG);
		if (counter == null){
			counter = 1; //initial value
			session.setAttribute(OUTCOME_COUNTER_TAG, counter);
		}
		return counter;
	}
	
	/**
	 * Overwrites the stored counter; getOutcomeCounter returns this value until it is set again.
	 */
	public static void setOutcomeCounter(HttpSession session, int counter){
		session.setAttribute(OUTCOME_COUNTER_TAG, counter);
	}
	
	
	public static void removeSheet(HttpSession session){
		session.removeAttribute(ASSESSMENT_SHEET_TAG);
	}
	
	public static void setSheet(HttpSession session, AssessmentSheet sheet){
		session.setAttribute(ASSESSMENT_SHEET_TAG, sheet);
	}
	
	public static String getCurrSemester(){
		return ConstantsManager.getInstance().getCurrentSemester();
	}
	
	
	public static String insertAssessment(AssessmentSheet sheet){
		return AssessmentManager.getManager().insertAssessmentSheet(sheet);
	}
	
	public static void resetSheetList(HttpSession session){
		session.removeAttribute(ASSESSMENT_SHEET_LIST_TAG);
	}
	
	public static AssessmentSheet[] getSheets(HttpSession session){
		AssessmentSheet[] sheets = (AssessmentSheet[]) session.getAttribute(ASSESSMENT_SHEET_LIST_TAG);
		
		if (sheets == null){
			sheets = AssessmentManager.getManager().getAssessmentSheets();
			session.setAttribute(ASSESSMENT_SHEET_LIST_TAG, sheets);
		}
		
		return sheets;
	}
	
	public static AssessmentSheet getSheetByID(HttpSession session, String id)
	{
		// Searches the session's cached list, loading it first if needed, and returns
		// AssessmentSheet.EMPTY_SHEET rather than null when no ID matches.
		AssessmentSheet[] sheets = getSheets(session);
		
		for (AssessmentSheet s : sheets){
			if (s.getID().equals(id))
				return s;
		}
		return AssessmentSheet.EMPTY_SHEET;
	}
	
	
	//get assessment of a given semester
	public static AssessmentMap getSemesterMap(int index){
		return AssessmentManager.getManager().getCurrAssessmentMap(index);
	}
	
	public static Rubric[] getRubrics(){
		
		Rubric[] rubrics = new Rubric[2]; //rubric for seniors I and II
		rubrics = RubricManager.getAllRubrics();
		
		return rubrics;
	}
	
	public static Rubric getRubric(int index){
		if (index == 0) 
			return ConstantsManager.getInstance().getRubricSeniorI();
		
		return ConstantsManager.getInstance().getRubricSeniorII();
	}
	
	public static String insertOutcomeMapping(AssessmentMap map){
		return AssessmentManager.getManager().insertAssessmentMapping(map);
	}
	
	public static String removeAssessSheet(String sheetID){
		return AssessmentManager.getManager().deleteAssessmentSheet(sheetID);
	}

	public static AssessmentMap[] getMappingDetails(){
		return AssessmentManager.getManager().getAllMappings();
	}
	
	public static String removeAssessMapping(String mappingID){
		return AssessmentManager.getManager().deleteAssessMapping(mappingID);
	}
}
