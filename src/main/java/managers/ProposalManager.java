package managers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import util.Faculty;
import util.GenUtil;
import util.Proposal;
import util.Student;
import util.StudentSearchRecord;

/**
 * @brief Used to manage proposal records and retrieve Proposal objects
 */

public class ProposalManager {
	
	/**
	 * Query failures in this class are logged at INFO level and not rethrown.
	 */
	private static Logger logger = Logger.getLogger(ProposalManager.class.getName());
	
	/**
	 * Used to retrieve all proposals of a faculty for which allocation is allowed.
	 * These are the unfrozen proposals of the current submission semester that are either
	 * not allocated or allocated to fewer than 4 students.
	 * @param facultyID - The faculty ID whose proposals will be retrieved	
	 * @return returns a List<Proposal> object. 
	 */
	public static List<Proposal> getAllocatableProposalsByFaculty(String facultyID)
	{
		String semester = ConstantsManager.getInstance().getProposalSemester();
		System.out.println("Semester:" + semester);
		// Proposals with no students never appear in the grouped subquery; the is_allocated='0'
		// branch covers them. The limit of 4 is the same as the one allocateProposal enforces.
		String query = "SELECT P.proposal_id, P.track, P.objectives, P.abstract ,P.title, P.semester, P.tools, P.is_frozen "+
							"FROM proposal_t P "+
							"WHERE P.semester=? AND P.is_frozen='0' AND P.faculty_id =? "+
							"AND ( P.is_allocated='0' "+
								"OR P.proposal_id in ( "+
										"SELECT S.project_id FROM student_t S WHERE  S.project_id = P.proposal_id "+
										"GROUP BY S.project_id HAVING count(*) < 4 ))";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			// The indexes follow the placeholders in the query text: semester is the first ?,
			// facultyID the second, whatever order the calls are in.
			stmt.setString(2,facultyID);
			stmt.setString(1, semester);
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setFacultyID(facultyID);
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				// A null or empty is_frozen value throws here. The catch below then ends the loop,
				// and the rows read so far are still returned.
				prop.setIsFrozen(rs.getString(8).charAt(0));	
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "--> " + facultyID +":"+ ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	
	
	/**
	 * Used to retrieve all unfrozen proposals of the current submission semester that are either
	 * not allocated or allocated to fewer than 4 students.
	 * @return returns a List<Proposal> object. 
	 */
	public static List<Proposal> getCurrentFreeProposals()
	{
		// The join with constants_t picks the current proposal semester inside SQL instead of
		// binding it from ConstantsManager.
		String query = "SELECT P.proposal_id, P.track, P.objectives, P.abstract, P.title,"+
				   "P.semester,P.tools,P.faculty_id, P.is_frozen  FROM proposal_t P, constants_t C "+
					"WHERE P.is_frozen='0' AND const_id='proposal_semester' AND const_value = semester "+ 
					"AND (P.is_allocated='0' OR  4> (SELECT count(*) FROM student_t S " +
					"WHERE S.project_id=P.proposal_id )) ORDER BY proposal_id DESC";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setIsFrozen(rs.getString(9).charAt(0));			
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	
	
	/**
	 * Used to retrieve the current unallocated proposals of a specific faculty. (Current proposals are those in the
	 * submission semester.)
	 * @param facultyID - the faculty ID whose current proposals will be retrieved.
	 * @return returns a List<Proposal> object. 
	 */
	public static List<Proposal> getCurrentProposals(String facultyID)
	{
		// Unlike getAllocatableProposalsByFaculty, frozen proposals are included here.
		String query = "SELECT proposal_id, track, objectives, abstract, title,semester,tools,faculty_id,"+
					   "is_frozen  FROM proposal_t, constants_t WHERE is_allocated='0' AND const_id='proposal_semester' AND  "+
					   "const_value = semester AND faculty_id=?"+
					   "ORDER BY proposal_id DESC";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1,facultyID);
			
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setIsFrozen(rs.getString(9).charAt(0));
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		} finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	

	/**
	 * Used to search for proposals.
	 * @param facultyID - The faculty ID of the proposal if present.
	 * @param isFrozen - the freeze status of the proposal if present.
	 * @param isAllocated - the allocation status of the proposal. 
	 * @param semester- the semester in which the proposal was submitted
	 * @return returns a List<Proposal> object. 
	 */
	
	public static List<Proposal> searchProposals(String facultyID, String isFrozen, String isAllocated, String semester)
	{
		// Each filter left null stays "1=1", which matches every row. This keeps the fixed
		// four-slot AND chain valid. Only column names from this code enter the SQL text; the
		// caller's values are always bound as parameters.
		String strTemp = "%s=?";
		String facultyStr = "1=1";
		String isFrozenStr = "1=1";
		String isAllocatedStr = "1=1";
		String semesterStr = "1=1";
		List<String> params = new ArrayList<String>();
		
		if ( facultyID != null)
		{ facultyStr = String.format(strTemp, "faculty_id"); params.add(facultyID); }
		if ( isFrozen != null)
		{ isFrozenStr = String.format(strTemp, "is_frozen"); params.add(isFrozen); }
		if ( isAllocated != null)
		{ isAllocatedStr = String.format(strTemp, "is_allocated"); params.add(isAllocated); }
		if (semester != null)
		{ semesterStr = String.format(strTemp, "semester"); params.add(semester); }
		
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
					   "semester,tools,faculty_id, is_allocated, is_frozen  FROM proposal_t WHERE %s AND %s AND %s AND %s "+
					   "ORDER BY proposal_id DESC";
		String msg = "Record was Inserted successfully";
		
		// The format arguments must stay in the same order as the params.add calls above. The loop
		// binds value i to placeholder i+1.
		query = String.format(query, facultyStr, isFrozenStr, isAllocatedStr, semesterStr);
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			// bind the search values in the order their conditions appear in the query
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0));
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		} finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	
	/**
	 * Used to search for projects using one or more of the arguments
	 * @param faculty - The faculty ID, first name or last name of the faculty supervising the project.
	 * @param isAllocated - the allocation status of the proposal. 
	 * @param semester- the semester in which the proposal was submitted
	 * @param title - the project title
	 * @param projectID -  the project ID
	 * @return returns a array of projects. 
	 */
	
	public static Proposal[] searchProjects(String faculty, String isAllocated, String semester,String title, String projectID)
	{
		String strTemp = "%s=?";
		String facultyStr = "1=1";
		String isAllocatedStr = "1=1";
		String semesterStr = "1=1";
		String titleStr = "1=1";
		String projStr = "1=1";
		List<String> params = new ArrayList<String>();
		
		if ( faculty != null)
		{ facultyStr = 	" ( P.faculty_id LIKE ? OR F.f_name LIKE ? OR F.l_name LIKE ?)";
		  params.add("%" + faculty + "%"); params.add("%" + faculty + "%"); params.add("%" + faculty + "%"); }
		
		if ( projectID != null)
		{ projStr = " ( P.proposal_id LIKE ? ) "; params.add("%" + projectID + "%"); }
		
		if ( title != null)
		{ titleStr = " ( P.title LIKE ? ) "; params.add("%" + title + "%"); }
		
		if ( isAllocated != null)
		{ isAllocatedStr = String.format(strTemp, "is_allocated"); params.add(isAllocated); }
		
		if (semester != null)
		{ semesterStr = String.format(strTemp, "semester"); params.add(semester); }
		
		String query = "SELECT P.proposal_id, P.track, P.objectives, P.abstract, P.title," 			+
						"P.semester,P.tools, concat(F.f_name,', ', F.l_name,'(',F.faculty_id,')')," +
						" P.is_allocated, P.is_frozen "+
						"FROM proposal_t P , faculty_t F " +
						" WHERE P.faculty_id=F.faculty_id AND %s AND %s AND %s AND %s AND %s "+
					   "ORDER BY proposal_id DESC";
		String msg = "Record was Inserted successfully";
		
		// The argument order is faculty, project, title, allocation, semester, the same order in
		// which params were added.
		query = String.format(query, facultyStr, projStr,titleStr, isAllocatedStr, semesterStr);
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			// bind the search values in the order their conditions appear in the query
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0));
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		} finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list.toArray(new Proposal[0]);
	}
	
	
	/**
	 * Used to search for students using one or more of the arguments
	 * @param student - The student ID, first name or last name.
	 * @param faculty - The faculty ID, first name or last name of the faculty supervising the project.
	 * @param semester- the semester of the student
	 * @param title - the project title
	 * @param projectID -  the project ID
	 * @return returns an array of student search records. 
	 */
	public static StudentSearchRecord[] searchStudents(String student,String faculty,String semester,String title, String projectID)
	{
		String strTemp = "%s=?";
		String facultyStr = "1=1";
		String studentStr = "1=1";
		String semesterStr = "1=1";
		String titleStr = "1=1";
		String projStr = "1=1";
		List<String> params = new ArrayList<String>();
		// the student condition comes last in the query, so its values are bound last
		List<String> studentParams = new ArrayList<String>();
		
		if ( faculty != null)
		{ facultyStr = 	" ( F.faculty_id LIKE ? OR F.f_name LIKE ? OR F.l_name LIKE ?)";
		  params.add("%" + faculty + "%"); params.add("%" + faculty + "%"); params.add("%" + faculty + "%"); }
		
		if ( projectID != null)
		{ projStr = " ( P.proposal_id LIKE ? ) "; params.add("%" + projectID + "%"); }
		
		if ( title != null)
		{ titleStr = " ( P.title LIKE ? ) "; params.add("%" + title + "%"); }
		
		if ( student != null)
		{ studentStr = " (S.student_id LIKE ? OR S.f_name LIKE ? OR S.l_name LIKE ? ) ";
		  studentParams.add("%" + student + "%"); studentParams.add("%" + student + "%"); studentParams.add("%" + student + "%"); }
		
		if (semester != null)
		{ semesterStr = String.format(strTemp, "S.semester"); params.add(semester); }
		
		params.addAll(studentParams);
		
		// The first three %s slots sit inside the subquery W and the last two in the outer WHERE,
		// so params holds faculty, project and title values, then semester, then the student
		// values. That order must match the format arguments below and the placeholders in the
		// text.
		String query = "SELECT S.student_id, S.f_name, S.l_name, S.track, W.semester,  "+ 
				"W.proposal_id, W.title, W.f_name, W.l_name,W.faculty_id  "+
				"FROM student_t S LEFT JOIN " +
				"( Select F.faculty_id, F.f_name, F.l_name, " +
                "           P.proposal_id, P.title, P.semester " +
                "           FROM faculty_t F, Proposal_t P " +
                "           WHERE P.faculty_id=F.faculty_id AND " +
                "                 %s AND %s AND %s ) W " +
                "                  ON W.proposal_id=S.project_id " +
				" WHERE %s AND %s AND W.faculty_id IS NOT NULL && W.proposal_id IS NOT NULL";
		
		String msg = "Record was retrieved successfully";
		
		query = String.format(query,facultyStr, projStr, titleStr, semesterStr, studentStr);
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<StudentSearchRecord> list = new ArrayList<StudentSearchRecord>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			// bind the search values in the order their conditions appear in the query
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Student s = new Student();
				s.setID(rs.getString(1));
				s.setFirstName(rs.getString(2));
				s.setLastName(rs.getString(3));
				s.setTrack(rs.getString(4));
				// Column 5 is W.semester, so the student's semester here is the proposal's
				// semester. The semester filter, by contrast, is applied to S.semester.
				s.setSemester(rs.getString(5));

				Proposal prop = new Proposal();
				prop.setProposalID(rs.getString(6));
				prop.setTitle(rs.getString(7));

				Faculty f = new Faculty();
				f.setFirstName(rs.getString(8));
				f.setLastName(rs.getString(9));
				f.setID(rs.getString(10));
				
				StudentSearchRecord ssr = new StudentSearchRecord();
				ssr.setFaculty(f);
				ssr.setProposal(prop);
				ssr.setStudent(s);
				
				list.add(ssr);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		} finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list.toArray(new StudentSearchRecord[0]);
	}
	
	
	/**
	 * Used to retrieve allocated projects submitted during a particular semester
	 * @param semester - the semester 
	 * @param seniorType - "2" to use the senior 2 semester derived from the given semester.
	 * @return returns an array of Proposal objects. 
	 */
	public static Proposal[] getprojectsPerSemester(String semester,String seniorType)
	{
		// seniorType must not be null, because this call sits outside the try and would throw to
		// the caller. Any value other than "2" uses the semester as given.
		if (seniorType.equals("2"))
		{
			semester = GenUtil.calculateSenior2Semester(semester);
			System.out.println("senior 2 semester:" + semester);
		}
		
		String query = "SELECT proposal_id, title,semester,faculty_id " +
				"FROM proposal_t WHERE semester=? AND is_allocated='1' ORDER BY proposal_id DESC";
							
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, semester);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTitle(rs.getString(2));
				prop.setSemester(rs.getString(3));
				prop.setFacultyID(rs.getString(4));
				list.add(prop);
			}
			// Returning inside the try still runs the finally block. An exception leads instead to
			// the empty array at the end.
			return list.toArray(new Proposal[0]);
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return new Proposal[0];
	}


	/**
	 * Used to build lists of proposals that will be presented to the coordinator
	 * when building schedules. The proposals are the allocated ones of the current and senior 2 semesters.
	 */

	public static List<Proposal> getProposals4Schedule()
	{
		String currSemester = ConstantsManager.getInstance().getCurrentSemester();
		// Both semesters are bound to one IN list. If they are equal, the query simply matches
		// that one semester.
		String seniorIIsemester = ConstantsManager.getInstance().getSenior2Semester();
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
				   "semester,tools,faculty_id, is_allocated, is_frozen  "+ 
				   "FROM proposal_t WHERE is_allocated='1' "+
				   "AND semester in (?,?) ORDER BY proposal_id DESC";

		String msg = "Record was retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, currSemester);	
			stmt.setString(2, seniorIIsemester);	

			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				list.add(prop);
			}
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;

	}


	/**
	 * Used to retrieve projects under a faculty supervision and are in the current semester and senior 2 semester.
	 * @param facultyID - The ID of the faculty
	 * @return returns a list of Proposal objects. 
	 */
	public static List<Proposal> getCurrentAdvisorProjects(String facultyID)
	{
		String sem1 = ConstantsManager.getInstance().getCurrentSemester();
		String sem2 = ConstantsManager.getInstance().getSenior2Semester();
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
				   "semester,tools,faculty_id, is_allocated, is_frozen  "+
				   "FROM proposal_t WHERE faculty_id=? AND semester in (?,?) "+
				   "AND is_allocated='1'";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();
		
		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1,facultyID);
			stmt.setString(2, sem1);
			stmt.setString(3, sem2);
			
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));				
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	
	/**
	 * Used to retrieve all allocated projects under a faculty supervision regardless of semester.
	 * @param advisorID - The ID of the faculty
	 * @return returns a list of Proposal objects. 
	 */
	public static List<Proposal> getAdvisorProjects(String advisorID)
	{
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
				   "semester,tools,faculty_id, is_allocated, is_frozen  "+
				   "FROM proposal_t WHERE faculty_id=?"+
				   " AND is_allocated='1'";
		String msg = "Record was retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1,advisorID);

			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0)); 
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	
	/**
	 * Used to retrieve projects that a faculty is scheduled to examine in the current schedule
	 * @param facultyID - The ID of the faculty
	 * @return returns a list of Proposal objects. 
	 */
	public static List<Proposal> getCurrentExaminerProjects(String facultyID)
	{
		// This runs outside the try, so a failure getting the current schedule reaches the caller
		// instead of yielding an empty list.
		String schedID = ScheduleManager.getCurrentSchedule().getId();
		String query = "SELECT P.proposal_id, P.track, P.objectives, P.abstract, P.title,"+
				   "P.semester,P.tools,P.faculty_id, P.is_allocated, P.is_frozen  "+
				   "FROM proposal_t P, schedule_slot_t SS "+
				   "WHERE P.proposal_id=SS.project_id AND P.faculty_id <>? AND (SS.examiner1_id=? OR SS.examiner2_id=?) "+
				   " AND SS.sched_id=?";
		String msg = "Record was retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1,facultyID);
			stmt.setString(2, facultyID);
			stmt.setString(3, facultyID);
			stmt.setString(4, schedID);

			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}

	
	/**
	 * Used to retrieve all projects that a faculty examined regardless of schedule and semester.
	 * @param facultyID - The ID of the faculty
	 * @return returns a list of Proposal objects. 
	 */
	public static List<Proposal> getAllExaminerProjects(String facultyID)
	{
		// DISTINCT is needed because the same project can fill slots in several schedules. Without
		// it, each such slot would add a duplicate.
		String query = "SELECT distinct P.proposal_id, P.track, P.objectives, P.abstract, P.title,"+
				   "P.semester,P.tools,P.faculty_id, P.is_allocated, P.is_frozen  "+
				   "FROM proposal_t P, schedule_slot_t SS "+
				   "WHERE P.proposal_id=SS.project_id AND P.faculty_id <>? AND (SS.examiner1_id=? OR SS.examiner2_id=?)";
		String msg = "Record was retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1,facultyID);
			stmt.setString(2, facultyID);
			stmt.setString(3, facultyID);

			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}

	/**
	 * Used to retrieve proposal record by proposal ID. Empty proposal returned if proposal is not found.
	 * @param propID - The proposal ID
	 * @return returns a single proposal object. 
	 */
	public static Proposal getProposalByID(String propID)
	{   
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
				"semester,tools,faculty_id, is_allocated, is_frozen  "+
				"FROM proposal_t WHERE proposal_id=? ";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1 , propID);
			rs = stmt.executeQuery();
			// Only the first matching row is read, and any further rows are ignored.
			if( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				return prop;
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		// The empty proposal is returned both when no row matches and when the query fails.
		return Proposal.EMPTY_PROPOSAL;
	}


	/**
	 * Used to retrieve the project on which a student is working. Empty proposal returned if proposal is not found
	 * @param studentID - The student ID
	 * @return returns a single proposal object. 
	 */
	public static Proposal getStudentProject(String studentID)
	{  
		String query = "SELECT P.proposal_id, P.track, objectives, P.abstract, P.title,"+
						"P.semester,P.tools,P.faculty_id, P.is_allocated, P.is_frozen  "+
						"FROM proposal_t P, student_t S "+
						"WHERE P.proposal_id=S.project_id and S.student_id=?";
		String msg = "Record was Inserted successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1 , studentID);
			rs = stmt.executeQuery();
			if( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setAllocated(rs.getString(9).charAt(0));
				prop.setIsFrozen(rs.getString(10).charAt(0)); 
				return prop;
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		// The empty proposal is returned when the student has no project, the ID is unknown, or
		// the query fails.
		return Proposal.EMPTY_PROPOSAL;
	}

	/**
	 * Used to build lists of semesters for proposals that will be presented to the administrator.
	 * @return returns an array of semesters. 
	 */
	public static String [] getProposalSemesters4Admin()
	{
		String query = "SELECT DISTINCT semester FROM proposal_t "+
				"ORDER BY semester DESC";
		String msg = "Record was retrieved successfully";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		List<String> list = new ArrayList<String>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while( rs.next() )
				list.add(rs.getString(1));				
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list.toArray(new String[0]);

	}


	/**
	 * Used to retrieve proposals submitted by a faculty and to be presented to the faculty
	 * @param facultyID - The faculty ID.
	 * @return returns a list Proposal objects. 
	 */
	public static List<Proposal> getMyProposals(String facultyID)
	{  
		String query = "SELECT proposal_id, track, objectives, abstract, title,"+
				"semester,tools,faculty_id,is_frozen  "+
				"FROM proposal_t WHERE faculty_id=? ORDER BY proposal_id DESC ";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Proposal> list = new ArrayList<Proposal>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1 , facultyID);
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTrack(rs.getString(2));
				prop.setObjectives(rs.getString(3));
				prop.setAbstract(rs.getString(4));
				prop.setTitle(rs.getString(5));
				prop.setSemester(rs.getString(6));
				prop.setTools(rs.getString(7));
				prop.setFacultyID(rs.getString(8));
				prop.setIsFrozen(rs.getString(9).charAt(0)); 
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}
		}
		return list;
	}
	

	/**
	 * Used to retrieve all proposals that have a faculty, grouped by faculty ID, for the administrator.
	 * @return returns a map from faculty ID to that faculty's proposals. 
	 */
	public static Map<String,List<Proposal>> getProposals4Admin()
	{
		String query = "SELECT P.proposal_id, P.title, P.semester, P.faculty_id,is_allocated, is_frozen " +
					"FROM proposal_t P WHERE faculty_id IS NOT NULL ORDER BY P.faculty_id ";
		String msg = "Records were retrieved successfully";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		Map<String,List<Proposal>> records = new HashMap<String,List<Proposal>>();

		try
		{
			conn = DBConnection.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);
			while( rs.next() )
			{
				Proposal prop = new Proposal(); 
				prop.setProposalID(rs.getString(1));
				prop.setTitle(rs.getString(2));
				prop.setSemester(rs.getString(3));
				prop.setFacultyID(rs.getString(4));
				prop.setAllocated(rs.getString(5).charAt(0));
				prop.setIsFrozen(rs.getString(6).charAt(0));  
				// The first proposal of a faculty creates that faculty's list, and later ones are
				// appended to it.
				List<Proposal> list = records.get(prop.getFacultyID());
				if ( list == null)
				{
					list = new ArrayList<Proposal>();
					records.put(prop.getFacultyID(),list);
				}
				list.add(prop);
			}			
		}		
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
		} finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}}
		return records;
	}

	/**
	 * Allocate a proposal to 1 or more students.  
	 * @param studentIDs - The student IDs: up to 4
	 * @param proposalID - The proposal ID
	 * @return returns status message 
	 */
	public static String allocateProposal( String[] studentIDs, String proposalID)
	{  
		String query1 = "{? = CALL get_num_students_per_project(?)}";
		// The is_frozen='0' condition makes the update affect no row for a frozen or unknown
		// proposal. The zero count then stops the method before any student is touched.
		String query = "UPDATE proposal_t SET is_allocated='1' WHERE proposal_id = ? AND is_frozen='0'";
		String query2 = "UPDATE student_t SET project_id = ? WHERE student_id =?";
	
		String msg = "Record was Inserted/Update successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;

		try
		{
			conn = DBConnection.getConnection();
			cstmt = conn.prepareCall(query1);
			// The function result is registered as DECIMAL and read back with getInt, so only its
			// whole-number part is used.
			cstmt.registerOutParameter(1, java.sql.Types.DECIMAL);
			cstmt.setString(2, proposalID);
			cstmt.execute();
			int allocations = cstmt.getInt(1);
			// allocations is the count before this request's students are added.
			System.out.println("allocations:" + allocations);
			// The stored function gives the number of students already on the project, and the
			// request is refused if the total would pass 4. Example: 3 allocated + 2 requested = 5
			// is refused; 2 + 2 = 4 is accepted. On refusal no row is changed.
			if ( ( allocations + studentIDs.length) > 4){ 
				msg = String.format("%s %s%d", 
						"Project can only be allocated to at most 4 students.",
						"Current number of allocations:",allocations);
			}else
			{
				stmt = conn.prepareStatement(query);
				stmt.setString(1 , proposalID);
				int c = stmt.executeUpdate();
				if ( c != 0)
				{
					// The first statement is closed before the variable is reused. Otherwise only
					// the student update would be closed in finally.
					stmt.close();
					stmt = conn.prepareStatement(query2);
					int count = 0;
					// count counts executed updates, not matched students. An ID with no student
					// row still adds 1 to the reported number.
					for ( String studentID : studentIDs)
					{
						stmt.setString(1 , proposalID);
						stmt.setString(2 , studentID);
						stmt.executeUpdate();
						count++;			
					}
					msg = (count + " students were allocated project:" + proposalID);
				}
				else
				{
					msg = ("Error: allocation failed...");
				}
			}
		}
		catch(Exception ex)
		{
			// The logged query is always the proposal update, whichever of the three statements
			// failed.
			logger.info("exception in running query:" + query + "-->" + ex);
			msg = ("Error: allocation failed...");
		}
		finally
		{
			if ( cstmt != null)
			{
				try { cstmt.close(); } catch(Exception e) {}
			}
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}}
		return msg;
	}

	/**
	 * Freeze/unfreeze editing of all allocated proposals of a semester.  
	 * @param semester - The semester
	 * @param isFreeze - indicator signaling whether to freeze or unfreeze the proposals.
	 * true --> freeze.
	 * @return returns status message 
	 */
	public static String setFrozenBySemester( String semester, boolean isFreeze)
	{  
		// Only allocated proposals of the semester change. is_frozen is written as "1" or "0", the
		// same flag values the queries above test.
		String query = "UPDATE proposal_t SET is_frozen=? WHERE semester=? AND is_allocated='1'";
		
		String msg = "Record was Inserted/Update successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = DBConnection.getConnection();
			
			stmt = conn.prepareStatement(query);
			if (isFreeze)stmt.setString(1 , "1");
			else stmt.setString(1 , "0");
			
			stmt.setString(2, semester);		
			// A semester with no allocated proposals changes no row and still returns the success
			// message.
			stmt.executeUpdate();								
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
			msg =  "Freezing/unFreezing failed...";
		}
		finally
		{
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}}
		return msg;
	}

	
	/**
	 * Release students from their projects. 
	 * @param studentIDs - The IDs of the students.
	 * @return returns a status message
	 */
	public static String releaseStudents(String[] studentIDs)
	{  
		String query = "{CALL release_student(?)}";
		
		String msg = "Record was Inserted/Update successfully";
		Connection conn = null;
		PreparedStatement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;

		try
		{
			conn = DBConnection.getConnection();
			
			cstmt = conn.prepareCall(query);
			// One callable statement is reused for every student. A failure stops the loop, and
			// students already released are not undone here.
			for ( String studentID : studentIDs){
				cstmt.setString(1, studentID );
				cstmt.execute();
			}
			// The message gives no count of released students.
			msg =" students were released ...";
		}
		catch(Exception ex)
		{
			logger.info("exception in running query:" + query + "-->" + ex);
			msg = "Error: release failed...";
		}
		finally
		{
			if ( cstmt != null)
			{
				try { cstmt.close(); } catch(Exception e) {}
			}
			if ( stmt != null)
			{
				try { stmt.close(); } catch(Exception e) {}
			}
			if ( rs != null)
			{
				try { rs.close(); } catch(Exception e) {}
			}
			if ( conn != null)
			{
				try { conn.close(); } catch(Exception e) {}
			}}
		return msg;
	}
	

	/**
	 * Used to insert a proposal record. The proposal ID is generated and returned by the database.
	 * @param prop the Proposal object representing the proposal information
	 * @return returns a status message indicating success
	 */
	public static String insertProposal(Proposal prop)
	{
		Connection conn = null;
		CallableStatement stmt =null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully";
		try
		{
			conn = DBConnection.getConnection();
			// With auto-commit on, each statement commits by itself.
			conn.setAutoCommit(true);
			String sql = "{? = call insert_proposal (?,?,?,?,?,?)}";
			stmt = conn.prepareCall(sql);
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			stmt.setString(2,prop.getFacultyID());
			stmt.setString(3,prop.getObjectives());
			stmt.setString(4,prop.getAbstract());
			stmt.setString(5,prop.getTrack());
			stmt.setString(6,prop.getTitle());
			stmt.setString(7,prop.getTools());
			stmt.execute();
			// Output parameter 1 is the ID generated by the database. It is written back into prop
			// so the caller can read it. On failure prop keeps its old ID and msg holds the
			// exception message.
			String propID = stmt.getString(1);
			logger.info("record inserted with id:" + propID+ " ...");
			prop.setProposalID(propID);
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			// If getConnection or prepareCall failed, conn or stmt is null. The resulting
			// exception is swallowed by the inner catch.
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	/**
	 * Used to insert a proposal record including its semester. The proposal ID is generated and returned by the database.
	 * @param prop the Proposal object representing the proposal information
	 * @return returns a status message indicating success. This version used by administrator.
	 */
	public static String insertProposal2(Proposal prop)
	{
		Connection conn = null;
		CallableStatement stmt =null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully";
		try
		{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			// This admin variant also passes the semester, as parameter 8, instead of letting the
			// function set it.
			String sql = "{? = call insert_proposal2 (?,?,?,?,?,?,?)}";
			stmt = conn.prepareCall(sql);
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			stmt.setString(2,prop.getFacultyID());
			stmt.setString(3,prop.getObjectives());
			stmt.setString(4,prop.getAbstract());
			stmt.setString(5,prop.getTrack());
			stmt.setString(6,prop.getTitle());
			stmt.setString(7,prop.getTools());
			stmt.setString(8,prop.getSemester());
			stmt.execute();
			String propID = stmt.getString(1);
			logger.info("record inserted with id:" + propID+ " ...");
			prop.setProposalID(propID);
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	/**
	 * Used to update an existing unallocated and unfrozen proposal record
	 * @param prop the Proposal object representing the proposal information
	 * @return returns a status message
	 */
	public static String updateProposal(Proposal prop)
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully";
		try
		{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			String sql = "UPDATE proposal_t set objectives=?, abstract=?, track=?,title=?,tools=?, semester=? " +
					"WHERE proposal_id=? AND is_allocated='0' AND is_frozen='0' ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,prop.getObjectives());
			stmt.setString(2,prop.getAbstract());
			stmt.setString(3,prop.getTrack());
			stmt.setString(4,prop.getTitle());
			stmt.setString(5,prop.getTools());
			stmt.setString(6, prop.getSemester());
			stmt.setString(7,prop.getProposalID());
			
			int count = stmt.executeUpdate();
			logger.info(count + " records were updated/inserted with id:" + prop.getProposalID() + " ...");
			if (count == 0) msg = "Error: the proposal is allocated or frozen, it was not updated...";
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	
	/**
	 * Used to update an existing unallocated proposal record by admin
	 * @param prop the Proposal object representing the proposal information
	 * @return returns a status message
	 */
	public static String updateProposalByAdmin(Proposal prop)
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String msg = "Record was Inserted successfully";
		try
		{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			String sql = "UPDATE proposal_t set objectives=?, abstract=?, track=?,title=?,tools=?, faculty_id=?, semester=? " +
					"WHERE proposal_id=? AND is_allocated='0'";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,prop.getObjectives());
			stmt.setString(2,prop.getAbstract());
			stmt.setString(3,prop.getTrack());
			stmt.setString(4,prop.getTitle());
			stmt.setString(5,prop.getTools());
			stmt.setString(6, prop.getFacultyID());
			stmt.setString(7,prop.getSemester());
			stmt.setString(8,prop.getProposalID());
			
			int count = stmt.executeUpdate();
			logger.info(count + " records were updated/inserted with id:" + prop.getProposalID() + " ...");
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	
	/**
	 * Used to delete a specific unallocated proposal
	 * @param proposal_id the proposal ID of the proposal to be deleted
	 * @return returns a status message
	 */
	public static String deleteProposal(String proposal_id)
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String msg = "Record was Removed successfully";
		try
		{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			// Allocated proposals are never deleted. The success message is returned even when no
			// row matched.
			String sql = "DELETE FROM proposal_t WHERE proposal_id=? AND is_allocated='0'";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1,proposal_id);
			
			stmt.executeUpdate();	
			logger.info("record deleted with id:" + proposal_id + " ...");
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	
	/**
	 * Used to allocate one or more students to a proposal
	 * @param proposal_id the proposal ID of the proposal to be allocated
	 * @param studentIDs array of student IDs to be allocated to the project
	 * @return returns "1" on success, otherwise a status message
	 */
	public static String allocateProposal(String proposal_id, String[] studentIDs)
	{
		// This overload checks neither the 4-student limit nor the frozen flag. It reports success
		// as "1" and anything else as a message.
		Connection conn = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs = null;
		String msg = "1";
		try
		{
			conn = DBConnection.getConnection();
			conn.setAutoCommit(true);
			
			String sql = "UPDATE student_t SET project_id=? WHERE student_id=?";
			String sql2 = "UPDATE proposal_t SET is_allocated='1' WHERE proposal_id=?";
			int count= 0;
			// IDs are trimmed before binding, so surrounding spaces in form input do not defeat
			// the equality match. A null proposal_id or student ID ends in the catch below.
			proposal_id = proposal_id.trim();
			for (String id : studentIDs)
			{
				// One statement is prepared per student, so the previous one is closed first. Only
				// the last one is left for the finally block.
				if ( stmt != null) stmt.close(); // the previous student's statement
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, proposal_id);
				stmt.setString(2, id.trim());		
				count +=stmt.executeUpdate();	
			}
			// count sums the rows the student updates actually changed. Example: 3 IDs with 2
			// existing students gives count 2, and the proposal is still marked allocated. With no
			// match at all, the proposal stays unallocated.
			if ( count != 0)//at least 1 student should've been updated
			{
				stmt2 = conn.prepareStatement(sql2);
				stmt2.setString(1, proposal_id);
				
					stmt2.executeUpdate();	
					logger.info("Proposal_id:" + proposal_id+ " is allocated...");
				
			}else{
				msg = proposal_id + " was not allocated";
			}
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			msg = ex.getMessage();
		}
		finally
		{
			try
			{
				if ( !conn.isClosed())
				{  conn.close(); }
				if ( !stmt.isClosed())
				{  stmt.close(); }
				// stmt2 is null when no student row was changed, hence the extra null check.
				if (stmt2 != null && !stmt2.isClosed())
				{  stmt2.close(); }

			} catch (Exception e) {}
		}
		return msg;
	}
	
	
	
}
