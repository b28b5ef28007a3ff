package managers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import util.AssessMapEntry;
import util.AssessmentMap;
import util.AssessmentSheet;
import util.LearningOutcome;

/**
 * This class handles all database operations related to assessment sheets (AssessmentSheet)
 * and assessment mappings(AssessmentMap).
 */
public class AssessmentManager {
	private static Logger logger = Logger.getLogger(AssessmentManager.class
			.getName());

	private static AssessmentManager instance;

	private AssessmentManager() {
		init();
	}

	/**
	 * Synchronized so that concurrent first calls cannot each create an instance; every caller
	 * shares the one manager.
	 */
	public synchronized static AssessmentManager getManager() {
		if (instance == null) {
			instance = new AssessmentManager();
		}
		return instance;
	}

	private void init() {

	}

	/**
	 * Returns one of the two configured current mappings.
	 * @param index 2 for the second configured mapping, anything else for the first
	 * @return the mapping object, or null if it is not found.
	 */
	public AssessmentMap getCurrAssessmentMap(int index) {
		// This loads every mapping with its sheet and rubric just to pick one, so it costs a full
		// getAllMappings call. It returns null when neither configured ID matches.
		AssessmentMap[] sheets=getAllMappings();
		String mapID=ConstantsManager.getInstance().getAssessmentMap1();
		// Only 2 selects the second mapping; 1, 0, negative or any other value falls back to the
		// first.
		if(index==2){
			mapID=ConstantsManager.getInstance().getAssessmentMap2();
		}
		for(AssessmentMap as:sheets){
			if(as.getMappingID().equals(mapID)){
				return as;
			}
		}
		return null;
	}

	/**
	 * Returns an array of all the assessment sheets
	 */
	public AssessmentSheet[] getAssessmentSheets() {
		String query = "SELECT assess_id,description, semester, senior_type FROM assessment_sheet_t ORDER BY assess_id DESC";
		String query2="SELECT O.outcome_id , O.item_name, O.item_desc FROM assessment_sheet_t AS A, outcome_item_t AS O WHERE A.assess_id = O.assess_id AND A.assess_id=?";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;

		Statement stmt2=null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		List<AssessmentSheet> list = new ArrayList<AssessmentSheet>();
		try {
			conn = DBConnection.getConnection();
			stmt2=conn.createStatement();
			rs2=stmt2.executeQuery(query);
			while (rs2.next()) {
				AssessmentSheet sheet=new AssessmentSheet();
				sheet.setDesc(rs2.getString(2));
				sheet.setID(rs2.getString(1));
				sheet.setSemester(rs2.getString(3));
				sheet.setSeniorType(rs2.getString(4));
				// The sheet is listed before its outcomes are read. If a query fails, the sheets
				// gathered so far are still returned, and the last one may have only some of its
				// outcomes.
				list.add(sheet);
				// get results
				stmt = conn.prepareStatement(query2);
				stmt.setString(1, sheet.getID());
				rs = stmt.executeQuery();
				while (rs.next()) {
					// create object and add it to the list
					LearningOutcome o=new LearningOutcome();
					o.setId(rs.getString(1));
					o.setName(rs.getString(2));
					o.setDesc(rs.getString(3));
					sheet.addOutcome(o);
				}
				rs.close();
				stmt.close();
			}
		} catch (Exception ex) {
			logger.info("exception in running query:"
					+ query+":" + ex);
		} finally {
			// clean - close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs2 != null) {
				try {
					rs2.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return list.toArray(new AssessmentSheet[0]);
	}

	/**
	 * This method returns an assessment Sheet by ID.
	 * @param assessmentID the ID of the assessment to be retrieved.
	 * @return AssessmentSheet Object
	 */
	public AssessmentSheet getAssessmentById(String assessmentID) {
		// This is an inner join with outcome_item_t, so a sheet with no outcome rows matches
		// nothing. The caller then gets an empty AssessmentSheet, never null.
		String query = "SELECT A.assess_id, A.description, A.semester,O.outcome_id, O.item_name, O.item_desc, A.senior_type FROM assessment_sheet_t AS A, outcome_item_t AS O WHERE A.assess_id = O.assess_id AND A.assess_id=?";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		AssessmentSheet sheet = new AssessmentSheet();
		try {
			// query database
			conn = DBConnection.getConnection();
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, assessmentID);
			rs = pstmt.executeQuery();
			int count=0;
			while (rs.next()) {
				// Every row repeats the sheet columns, so they are copied only from the first row.
				// Each row adds one outcome.
				if(count==0){
					sheet.setDesc(rs.getString(2));
					sheet.setID(rs.getString(1));
					sheet.setSemester(rs.getString(3));
					sheet.setSeniorType(rs.getString(7));	
				}
				LearningOutcome lo=new LearningOutcome();
				lo.setId(rs.getString(4));
				lo.setName(rs.getString(5));
				lo.setDesc(rs.getString(6));
				sheet.addOutcome(lo);
				count++;
			}
		} catch (Exception ex) {
			logger.info("exception in running query:"
					+ query+":" + ex);
		} finally {
			// clean - close resources
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return sheet;
	}
	/**
	 * Returns the list of available mappings.
	 * @return array of all mappings with their assessment sheet, rubric and mapped outcomes
	 */
	public AssessmentMap[] getAllMappings() {
		String query = "SELECT mapping_id, mapping_desc " +
				"FROM assess_rubric_mapping_t ";
		// The joins drop any outcome mapping whose rubric item or outcome item has no matching
		// row.
		String query2 = "SELECT O.outcome_mapping_id, O.outcome_id,O.semester, O.rubric_item_id, O.weight, R.rubric_id, OI.assess_id " +
				" FROM outcome_mapping_t O, rubric_item_t R , outcome_item_t OI " +
				" WHERE R.item_id=O.rubric_item_id AND O.mapping_id=? " +
				"AND OI.outcome_id=O.outcome_id";

		String msg = "Records were retrieved successfully";
		Connection conn = null;
		Statement stmt = null;
		List<AssessmentMap> list = new ArrayList<AssessmentMap>();
		ResultSet rs = null;

		try {
			// query database
			conn = DBConnection.getConnection();
			stmt = conn.createStatement();

			rs = stmt.executeQuery(query);
			while (rs.next()) {

				AssessmentMap am=new AssessmentMap();
				am.setMappingID(rs.getString(1));
				am.setMappingDesc(rs.getString(2));
				list.add(am);
				// get results
				PreparedStatement pstmt=conn.prepareStatement(query2);
				pstmt.setString(1, am.getMappingID());
				ResultSet rs2=pstmt.executeQuery();
				int count=0;
				while(rs2.next()){
					String rubItemID=rs2.getString(4);
					double w=rs2.getDouble(5);
					String outcomeID=rs2.getString(2);
					rs2.getString(1);
					rs2.getString(3);

					String rubricID=rs2.getString(6);

					String assessID=rs2.getString(7);
					// The sheet and rubric come from the first row only, so all rows of one
					// mapping are expected to share one assessment and one rubric. A mapping with
					// no rows keeps neither.
					if(count==0){
						// getAssessmentById opens its own connection, so each mapping briefly
						// holds a second connection while this one stays open.
						am.setAssessmentSheet(getAssessmentById(assessID));
						am.setRubric(RubricManager.getRubricById(rubricID));
					}
					am.mapOutcome(outcomeID, rubItemID, w);
					count++;
				}
				rs2.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			logger.info("exception in running query:"
					+ query+":" + ex);
		} finally {
			// clean - close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return list.toArray(new AssessmentMap[0]);
	}

	/**
	 * Returns the assessment mapping corresponding to a given ID.
	 * @param mappingID the mapping ID
	 * @return the respective mapping
	 */
	public AssessmentMap getAssessMapping(String mappingID) {
		String query = "SELECT " +
				"mapping_id, mapping_desc " +
				"FROM assess_rubric_mapping_t " +
				"WHERE mapping_id=?; ";
		String query2 = "SELECT " +
				"O.outcome_mapping_id, O.outcome_id,O.semester, " +
				"O.rubric_item_id, O.weight, R.rubric_id, OI.assess_id " +
				" FROM outcome_mapping_t O, rubric_item_t R , outcome_item_t OI " +
				" WHERE R.item_id=O.rubric_item_id " +
				"AND O.mapping_id=? " +
				"AND OI.outcome_id=O.outcome_id;";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		// If no mapping has this ID, the loop never runs and an empty AssessmentMap is returned,
		// not null.
		AssessmentMap am=new AssessmentMap();
		ResultSet rs = null;

		try {
			// query database
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, mappingID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				am.setMappingID(rs.getString(1));
				am.setMappingDesc(rs.getString(2));
				System.out.println("am:"+am.getMappingID());
				System.out.println("am:"+am.getMappingDesc());

				// get results
				PreparedStatement pstmt=conn.prepareStatement(query2);
				pstmt.setString(1, am.getMappingID());
				ResultSet rs2=pstmt.executeQuery();
				int count=0;
				while(rs2.next()){
					String rubItemID=rs2.getString(4);
					double w=rs2.getDouble(5);
					String outcomeID=rs2.getString(2);
					rs2.getString(1);
					rs2.getString(3);
					String rubricID=rs2.getString(6);
					String assessID=rs2.getString(7);
					// As in getAllMappings, the sheet and rubric are taken from the first outcome
					// row only.
					if(count==0){
						am.setAssessmentSheet(getAssessmentById(assessID));
						am.setRubric(RubricManager.getRubricById(rubricID));
					}
					am.mapOutcome(outcomeID, rubItemID, w);
					count++;
				}
				rs2.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			logger.info("exception in running query:"
					+ query+":" + ex);
		} finally {
			// clean - close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return am;
	}

	/**
	 * Return the list of available mappings that have been used to a certain semester.
	 * @param semester the semester to look up
	 * @return array of AssessmentMap
	 */
	public AssessmentMap[] getMappingIDs(String semester) {
		// The join with grades_t yields one row per grade, so DISTINCT is needed to list each
		// mapping once. Only mappings whose rubric items have grades in the given semester appear.
		String query = "SELECT DISTINCT AR.mapping_id, AR.mapping_desc " +
				" FROM assess_rubric_mapping_t AR, outcome_mapping_t O,grades_t G " +
				" WHERE AR.mapping_id=O.mapping_id AND  G.rubric_item_id=O.rubric_item_id AND G.semester=?";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		List<AssessmentMap> list = new ArrayList<AssessmentMap>();
		ResultSet rs = null;
		try {
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, semester);
			rs = stmt.executeQuery();
			while (rs.next()) {
				AssessmentMap am=new AssessmentMap();
				am.setMappingID(rs.getString(1));
				am.setMappingDesc(rs.getString(2));
				list.add(am);
			}
			// Returning inside try still runs the finally block, so resources are closed. Any
			// failure falls through to the empty array below.
			return list.toArray(new AssessmentMap[0]);
		} catch (Exception ex) {
			logger.info("exception in running query:"
					+ query+":" + ex);
		} finally {
			// clean - close resources
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// no-op
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return new AssessmentMap[0];
	}

	/**
	 * Persists a new assessment sheet.
	 * @param sheet the sheet to store together with its outcomes
	 * @return String value of the message.
	 */
	public String insertAssessmentSheet(AssessmentSheet sheet) {
		Connection conn = null;
		CallableStatement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully"; 

		String sql2 = "insert into outcome_item_t (outcome_id, item_name,assess_id,item_desc) values (?,?,?,?)";

		try {
			conn = DBConnection.getConnection();
			// Manual commit makes the sheet row from insert_assessment and all of its outcome rows
			// succeed or roll back together.
			conn.setAutoCommit(false);

			String sql = "{? = call insert_assessment (?,?)}";
			stmt = conn.prepareCall(sql);
			stmt.registerOutParameter(1,java.sql.Types.VARCHAR); // new assessment ID
			stmt.setString(2, sheet.getDesc());
			stmt.setString(3, sheet.getSeniorType());
			stmt.execute(); 

			// The stored function produces the new ID, and the outcome IDs are built from it, so
			// it must run before any outcome insert.
			String assessID = stmt.getString(1);

			logger.info("record inserted with id:" + assessID + " ...");

			pstmt = conn.prepareStatement(sql2);
			List<LearningOutcome> items=sheet.getOutcomes();
			int count=1;
			for(LearningOutcome item:items){
				// Outcome IDs are the sheet ID plus a 1-based position in list order. For example,
				// sheet "A7" with three outcomes gives "A7-1", "A7-2" and "A7-3".
				String itemID=assessID+"-"+count;
				pstmt.setString(1, itemID);
				pstmt.setString(2,item.getName());
				pstmt.setString(3, assessID);
				pstmt.setString(4, item.getDesc());
				count++;
				pstmt.executeUpdate();
			}
			conn.commit();
		}catch (Exception ex) {
			ex.printStackTrace();
			try { conn.rollback(); } catch (Exception e) { /* no-op */ }
			// The caller receives the success text or the exception message; no other status is
			// returned.
			msg = ex.getMessage();
		} finally {
			try {
				// clean - close resources
				if (!conn.isClosed()) {
					conn.close();
				}
				if (!stmt.isClosed()) {
					stmt.close();
				}
				if (!pstmt.isClosed()) {
					pstmt.close();
				}
			} catch (Exception e) {
				// no-op
			}
		}
		return msg;
	}
	
	/**
	 * Persists a deletion to the db. Checks if it is in use first.
	 * @param sheet the sheet to remove
	 * @return String value of the message.
	 */
	public String deleteAssessmentSheet(AssessmentSheet sheet){
		return deleteAssessmentSheet(sheet.getID());
	}
	/**
	 * Persists a deletion to the db. Checks if it is in use first.
	 * @param sheetID the ID of the sheet to remove
	 * @return String value of the message.
	 */
	public String deleteAssessmentSheet(String sheetID){
		Connection conn = null;
		CallableStatement pstmt = null;
		ResultSet rs = null;
		String msg = "Record was Removed successfully";


		String sql2 = "{? = CALL DELETE_ASSESSMENT(?)}";

		try {
			conn = DBConnection.getConnection();
			// Autocommit is on, so the stored function's work is committed as soon as it executes.
			conn.setAutoCommit(true);
			pstmt = conn.prepareCall(sql2);
			pstmt.registerOutParameter(1,java.sql.Types.VARCHAR); // "0" when the sheet is still in use
			pstmt.setString(2, sheetID);
			pstmt.execute();
			String res=pstmt.getString(1);
			// Only "0" is treated as refusal. Any other result is reported with the success
			// message.
			if(res.equals("0")){
				msg="Assessment cannot be removed because it has mapped outcomes!";	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			msg = ex.getMessage();
		} finally {
			try {
				// clean - close resources
				if (!conn.isClosed()) {
					conn.close();
				}
			
				if (!pstmt.isClosed()) {
					pstmt.close();
				}
			} catch (Exception e) {
				// no-op
			}
		}
		return msg;	
	}

	/**
	 * Persists a deletion to the db. Checks if it is in use first.
	 * @param mappingID the ID of the mapping to remove
	 * @return String value of the message.
	 */
	public String deleteAssessMapping(String mappingID){
		Connection conn = null;
			CallableStatement pstmt = null;
		ResultSet rs = null;
		String msg = "Record was Removed successfully";


		String sql2 = "{? = CALL DELETE_ASSESS_MAPPING(?)}";

		try {
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			pstmt = conn.prepareCall(sql2);
			// Autocommit is on here too, so the deletion takes effect when the call executes.
			pstmt.registerOutParameter(1,java.sql.Types.VARCHAR); // "0" when the mapping is still in use
			pstmt.setString(2, mappingID);
			pstmt.execute();
			String res=pstmt.getString(1);
			// As with sheets, any result other than "0" counts as a successful removal.
			if(res.equals("0")){
				msg="Mapping cannot be removed because it has mapped outcomes!";	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			msg = ex.getMessage();
		} finally {
			try {
				// clean - close resources
				if (!conn.isClosed()) {
					conn.close();
				}
			
				if (!pstmt.isClosed()) {
					pstmt.close();
				}
			} catch (Exception e) {
				// no-op
			}
		}
		return msg;	
	}
	
	/**
	 * Saves a new mapping of assessment outcomes to rubric items.
	 * @param aMap the mapping to store
	 * @return String value of the message.
	 */
	public String insertAssessmentMapping(AssessmentMap aMap) {
		Connection conn = null;
		CallableStatement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully"; 

		String sql2 = "insert into outcome_mapping_t  " +
		"(outcome_mapping_id,outcome_id, mapping_id, rubric_item_id, weight," +
		"semester)  " +
		"values (?,?,?,?,?,?)";

		try {
			conn = DBConnection.getConnection();
			// Manual commit keeps the new mapping row and all of its outcome_mapping_t rows in one
			// transaction, and the catch block rolls them back.
			conn.setAutoCommit(false);

			String sql = "{? = call insert_assess_mapping(?)}";
			stmt = conn.prepareCall(sql);
			stmt.registerOutParameter(1,java.sql.Types.VARCHAR); // new mapping ID
			stmt.setString(2, aMap.getMappingDesc());
			stmt.execute();   

			String mappingID = stmt.getString(1);

			logger.info("record inserted with id:" + mappingID + " ...");

			pstmt = conn.prepareStatement(sql2);
			Iterator<String> iter=aMap.getMappedOutcomes(); 
			int count=1;
			while(iter.hasNext()){
				String outcomeID=iter.next();
				// Parameters 2 and 3 are set once per outcome and stay bound for every entry
				// inserted in the inner loop. Only parameters 1, 4, 5 and 6 change per row.
				pstmt.setString(2, outcomeID);
				pstmt.setString(3, mappingID);
				List<AssessMapEntry> entries=aMap.getMappedItems(outcomeID);
				for(AssessMapEntry entry:entries){

					// The counter runs across all outcomes, not per outcome. For mapping "M3",
					// where outcome X has two items and outcome Y has one, the IDs are "M3-1",
					// "M3-2" and "M3-3".
					String omID=mappingID+"-"+count;
					pstmt.setString(1,omID);
					pstmt.setString(4, entry.getRubItemId());
					pstmt.setDouble(5,entry.getWeight());
					// The semester always comes from the current configured semester at insert
					// time, not from the mapping object.
					pstmt.setString(6,ConstantsManager.getInstance().getCurrentSemester());
					count++;
					pstmt.executeUpdate();
				}
			}
			conn.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			try { conn.rollback(); } catch (Exception e) { /* no-op */ }
			msg = ex.getMessage();
		} finally {
			try {
				// clean - close resources
				if (!conn.isClosed()) {
					conn.close();
				}
				if (!stmt.isClosed()) {
					stmt.close();
				}
				if (!pstmt.isClosed()) {
					pstmt.close();
				}
			} catch (Exception e) {
				// no-op
			}
		}
		return msg;
	}

}
