package managers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import util.DeliverableItem;
import util.DeliverableItemDetails;

/**
 * This class is responsible for interacting with the database. And 
 * is used to insert, delete and search deliverables from the DB. 
 * 
 *
 */
public class DeliverablesManager{
	private static Logger logger = Logger.getLogger( DeliverablesManager.class.getName());
	
	/**
	 * Inserts a given {@link DeliverableItem} into the database using a stored procedure named "insert_deliverable"
	 * The given {@link DeliverableItem} is allowed to contain a file name with/without a space and file content.
	 * 
	 * @param item - The {@link DeliverableItem} to be inserted *.
	 * 
	 * @return String result - The result of the insertion statement into the DB. 
	 * "Record was Inserted successfully" for successful insertion.
	 * 
	 */
	public static String insertDeliverable(DeliverableItem item){
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		// The first placeholder is the procedure's return value, so the six inputs are bound at
		// indexes 2 to 7 and the new deliverable ID comes back at index 1.
		String query = "{ ? = CALL insert_deliverable(?,?,?,?,?,?)}";
		String msg = "Record was Inserted successfully";
		
		// A null item or file name throws here and is caught below, so the caller gets the failure
		// message instead of an exception.
		try{
			// replace spaces in the file name with underscores.
			if(item.getFileName().contains(" ")){
				// This changes the caller's item as well as the stored name, so "final report.pdf"
				// is saved and kept on the item as "final_report.pdf".
				item.setFileName(item.getFileName().replace(" ", "_"));
			}
			// obtain database connection
			conn = DBConnection.getConnection();
			// With auto-commit on, the insert is committed as soon as it runs, and nothing here
			// rolls it back if a later step fails.
			conn.setAutoCommit(true);
			
			stmt = conn.prepareCall(query);
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR); // for out-parameter (deliverable id)
			stmt.setString(2, item.getProjectID()); // Set project ID
			stmt.setString(3, item.getSeniorType()); // Set senior type
			stmt.setString(4, item.getFileName()); // Set file name
			stmt.setBinaryStream(5, item.getFileContents()); // Set file Contents
			stmt.setString(6, item.getFileLength()); // Set file length
			stmt.setString(7, item.getName()); // Set part
			stmt.executeUpdate();
			
			logger.info( "record inserted...");
			
			// The out parameter can only be read after the call has run; the ID is also written
			// back onto the caller's item.
			String id = stmt.getString(1);
			item.setID(id);
			
			// For an ID of 42 the message becomes "Record was Inserted successfully with id:42".
			msg += " with id:" + id;
			
		}catch(Exception ex){
			ex.printStackTrace();
			msg = "connection/Statement to DB could not be established.";
			return msg;
		}finally{
			// Errors while closing are swallowed, so the message chosen in the try or catch block
			// is always the one returned.
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return msg;
	}
	/**
	 * Deletes an existing {@link DeliverableItem} from the database using a DELETE statement.
	 * The {@link DeliverableItem} to be deleted is identified by its ID
	 * 
	 * @param delivID - The {@link DeliverableItem} ID to be deleted.
	 * 
	 * @return String result - The result of the delete statement from the DB. 
	 * "Record was removed successfully" for successful delete.
	 */
	public static String removeDeliverable(String delivID){
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String query = "DELETE FROM deliverables_t WHERE id=?";
		String msg = "Record was removed successfully";
		
		try{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, delivID);
			// The row count is not checked, so an ID that matches no row still reports success.
			stmt.executeUpdate();
			
			logger.info("record deleted....");
		}catch(Exception ex){
			ex.printStackTrace();
			msg = "connection/Statement to DB could not be established.";
			return msg;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return msg;
	}
	/**
	 * Searches for deliverables associated with the provided projectID.
	 * The result returned is a list of {@link DeliverableItem} contain 
	 * the ID, the ProjectID, the Part, the FileName, the FileLength, 
	 * and the SeniorType of the item.
	 * 
	 * @param projectID - The project ID to be searched.
	 * 
	 * @return List<DeliverableItem> - The list of {@link DeliverableItem} that match the projectID.
	 * An empty list if no item is found
	 */
	public static List<DeliverableItem> searchDeliverables(String projectID){
		List<DeliverableItem> list = new ArrayList<DeliverableItem>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The file content column is not selected, so these items carry no file contents; they are
		// ordered by senior type.
		String query = "SELECT id, project_id, part, file_name, file_length, senior_type FROM deliverables_t WHERE project_id = ? ORDER BY senior_type";
		String msg = "Record was exectued successfully";
		
		try{
			// obtain DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareCall(query);
			stmt.setString(1, projectID);
			rs = stmt.executeQuery();
			while (rs.next()){
				// get a single deliverable detail
				DeliverableItem item = new DeliverableItem();
				
				item.setID(rs.getString(1)); // set deliverable ID
				item.setProjectID(rs.getString(2)); // set the project ID
				item.setName(rs.getString(3)); // set part
				item.setFileName(rs.getString(4)); // set file name
				item.setFileLength(rs.getString(5)); // set file lenght
				item.setSeniorType(rs.getString(6)); // set senior type
				
				// add the deliverable to the list
				list.add(item);
			}
		}catch(Exception ex){
			// On error the rows read so far are returned, so an empty list can mean either no
			// match or a failure.
			ex.printStackTrace();
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return list;
	}
	/**
	 * Retrieves a {@link DeliverableItem} from the database by its ID. 
	 * The method uses a prepared statement to retrieve a deliverable
	 * 
	 * @param delivID - The id of the {@link DeliverableItem} to be retrieved.
	 * 
	 * @return {@link DeliverableItem} - The retrieved item. An empty item if not found, null on error.
	 */
	public static DeliverableItem getDeliverableItem(String delivID){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String query = "SELECT file_name, file_length, file_content FROM deliverables_t WHERE id=?";
		String msg = "Record was exectued successfully";
		// The item is created before the query, so an unknown ID yields an empty item; null is
		// returned only on an exception.
		DeliverableItem item = new DeliverableItem();
		
		try{
			// gets DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			// sets a DB statement
			stmt = conn.prepareCall(query);
			stmt.setString(1, delivID);
			rs = stmt.executeQuery();
			if(rs.next()){
				// set deliverable item file content
				item.setFileContents(fileContents(rs)); // reads the BLOB content
				item.setFileName(rs.getString(1)); // set file name
				item.setFileLength(rs.getString(2)); // set file length
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return item;
	}
	/**
	 * Retrieves a (@link DeliverableItem) from the database by its examinerID
	 * 
	 * @param facultyID - The {@link Faculty} ID.
	 * 
	 * @return {@link DeliverableItemDetails} - the retrieved items. Null on error.
	 */
	public static DeliverableItemDetails[] getDeliverableItems4Examiner(String facultyID){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The WHERE condition on D.project_id drops proposals that have no deliverable. DISTINCT
		// keeps one row per deliverable when the faculty member is examiner in more than one slot
		// for the same project.
		String query = "SELECT DISTINCT D.file_name, D.file_length, D.file_content, P.proposal_id, P.title , D.senior_type, D.part, D.id FROM schedule_slot_t S, proposal_t P LEFT Join deliverables_t D on P.proposal_id=D.project_id  WHERE D.project_id=S.project_id AND       ( S.examiner1_id=? OR S.examiner2_id=? ) Order By P.proposal_id";
		String msg = "Record was exectued successfully";
		List<DeliverableItemDetails> list = new ArrayList<DeliverableItemDetails>();
		
		try{
			// obtain DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareCall(query);
			// The same faculty ID is bound twice so that it matches either examiner slot.
			stmt.setString(1, facultyID);
			stmt.setString(2, facultyID);
			
			rs = stmt.executeQuery();
			while(rs.next()){
				// creates a single deliverable item details
				DeliverableItemDetails item = new DeliverableItemDetails();
				// Column 3 must be read while the cursor is on this row; the contents are copied
				// into memory.
				item.getItem().setFileContents(fileContents(rs));
				item.getItem().setFileName(rs.getString(1));
				item.getItem().setFileLength(rs.getString(2));
				// Column 4 fills both the project ID and the proposal ID, since the join makes
				// them equal.
				item.getItem().setProjectID(rs.getString(4));
				item.getProp().setProposalID(rs.getString(4));
				item.getProp().setTitle(rs.getString(5));
				item.getItem().setSeniorType(rs.getString(6));
				// Column 8 is the deliverable ID and column 7 is the part, so these two calls do
				// not follow column order.
				item.getItem().setID(rs.getString(8));
				item.getItem().setName(rs.getString(7));
				
				list.add(item); // adds the deliverable item details to the list
 			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		// No matching rows give an empty array, not null.
		return list.toArray( new DeliverableItemDetails[0]);
	}
	/**
	 * Retrieves a (@link DeliverableItem) from the database by its advisorID
	 * 
	 * @param facultyID - the {@link Faculty} ID.
	 * 
	 * @return {@link DeliverableItemDetails} - the retrieved items. Null on error.
	 */
	public static DeliverableItemDetails[] getDeliverableItems4Advisor(String facultyID){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// This is an inner join, so only deliverables whose proposal has this faculty ID as its
		// advisor are returned.
		String query = "SELECT D.file_name, D.file_length, D.file_content, P.proposal_id, P.title , D.senior_type, D.part, D.id FROM deliverables_t D, proposal_t P WHERE D.project_id=P.proposal_id AND P.faculty_id=? Order By P.proposal_id";
		String msg = "Record was exectued successfully";
		List<DeliverableItemDetails> list = new ArrayList<DeliverableItemDetails>();
		
		try{
			// obtain DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareCall(query);
			stmt.setString(1, facultyID);
			
			rs = stmt.executeQuery();
			while(rs.next()){
				// creates a single deliverable item details
				DeliverableItemDetails item = new DeliverableItemDetails();
				item.getItem().setFileContents(fileContents(rs));
				item.getItem().setFileName(rs.getString(1));
				item.getItem().setFileLength(rs.getString(2));
				item.getItem().setProjectID(rs.getString(4));
				item.getProp().setProposalID(rs.getString(4));
				item.getProp().setTitle(rs.getString(5));
				item.getItem().setSeniorType(rs.getString(6));
				item.getItem().setID(rs.getString(8));
				item.getItem().setName(rs.getString(7));
				
				list.add(item); // adds the deliverable item details to the list
 			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return list.toArray( new DeliverableItemDetails[0]);
	}
	
	/**
	 * Retrieves a list of {@link DeliverableItemDetails} from the database.
	 * This is only used for an admin user to retrieve all deliverables.
	 * 
	 * @return {@link DeliverableItemDetails} - List containing the retrieved items. Null on error.
	 */
	public static DeliverableItemDetails[] getDeliverableItems4Admin(){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Every deliverable that has a proposal is returned, and each one's file content is loaded
		// into memory.
		String query = "SELECT D.file_name, D.file_length, D.file_content, P.proposal_id, P.title , D.senior_type, D.part, D.id FROM deliverables_t D, proposal_t P WHERE D.project_id=P.proposal_id Order By P.proposal_id";
		String msg = "Record was exectued successfully";
		List<DeliverableItemDetails> list = new ArrayList<DeliverableItemDetails>();
		
		try{
			// obtain DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareCall(query);
			rs = stmt.executeQuery();
			while(rs.next()){
				// creates a single deliverable item details
				DeliverableItemDetails item = new DeliverableItemDetails();
				item.getItem().setFileContents(fileContents(rs));
				item.getItem().setFileName(rs.getString(1));
				item.getItem().setFileLength(rs.getString(2));
				item.getItem().setProjectID(rs.getString(4));
				item.getProp().setProposalID(rs.getString(4));
				item.getProp().setTitle(rs.getString(5));
				item.getItem().setSeniorType(rs.getString(6));
				item.getItem().setID(rs.getString(8));
				item.getItem().setName(rs.getString(7));
				
				list.add(item); // adds the deliverable item details to the list
 			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return list.toArray( new DeliverableItemDetails[0]);
	}
	
	/**
	 * Retrieves a list of {@link DeliverableItemDetails} from the database based on their projectID and seniorType.
	 * This is only used for an admin user to retrieve all deliverables.
	 * 
	 * @return {@link DeliverableItemDetails} - List containing the retrieved items. Null on error.
	 */
	public static DeliverableItemDetails[] getDeliverableItems4Admin(String projectID, String seniorType){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Both filters must match exactly; if either argument is null the query matches no rows.
		String query = "SELECT D.file_name, D.file_length, D.file_content, P.proposal_id, P.title , D.senior_type, D.part, D.id FROM deliverables_t D, proposal_t P WHERE D.project_id=P.proposal_id AND D.project_id=? AND D.senior_type=? Order By P.proposal_id";
		String msg = "Record was exectued successfully";
		List<DeliverableItemDetails> list = new ArrayList<DeliverableItemDetails>();
		
		try{
			// obtain DB connection
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, projectID);
			stmt.setString(2, seniorType);
			
			rs = stmt.executeQuery();
			while(rs.next()){
				// creates a single deliverable item details
				DeliverableItemDetails item = new DeliverableItemDetails();
				item.getItem().setFileContents(fileContents(rs));
				item.getItem().setFileName(rs.getString(1));
				item.getItem().setFileLength(rs.getString(2));
				item.getItem().setProjectID(rs.getString(4));
				item.getProp().setProposalID(rs.getString(4));
				item.getProp().setTitle(rs.getString(5));
				item.getItem().setSeniorType(rs.getString(6));
				item.getItem().setID(rs.getString(8));
				item.getItem().setName(rs.getString(7));
				
				list.add(item); // adds the deliverable item details to the list
 			}
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}finally{
			try{
				if(!conn.isClosed()) conn.close();
				if(!stmt.isClosed()) stmt.close();
			}catch(Exception e){}
		}
		
		return list.toArray( new DeliverableItemDetails[0]);
	}

	/** the BLOB content of the row (column 3), read while the result set is still open */
	private static InputStream fileContents(ResultSet rs) throws SQLException{
		byte[] bytes = rs.getBytes(3);
		// A SQL NULL content column gives a null stream, not an empty one.
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}
}
