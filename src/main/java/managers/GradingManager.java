/*
 * Reads and writes senior-project grades and examiner comments through JDBC. Each static method
 * opens its own connection from DBConnection and closes it before returning. The read methods join
 * the student, grade, proposal, schedule-slot and rubric tables, fold the flat result rows into
 * Student objects that collect StudentGrade entries, and return arrays or lists. The write methods
 * call stored procedures that hand back each new grade ID through an output parameter, which is
 * copied onto the StudentGrade passed in. Calls share no state except the logger, and failures
 * become log lines, empty results or a message string rather than thrown exceptions.
 */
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

import util.ExaminerComment;
import util.Student;
import util.StudentGrade;

/**
 * Holds only static methods and keeps no per-call state, so the methods may be called in any
 * order.
 */
public class GradingManager {

    /**
     * Shared by every method; read failures are reported here at info level instead of being
     * propagated.
     */
    private static Logger logger = Logger.getLogger(GradingManager.class.getName());

    /**
     * Returns every student of the given project with all grades of every senior type. Because of
     * the LEFT JOIN, a student with no grade rows still appears, with no grades attached. Students
     * are gathered in a HashMap keyed by student ID, so the returned array is not in SQL order.
     */
    public static Student[] getStudentsByProjectId(String projectID){
        // Columns 1-5 describe the student and 6-12 the grade. The reads below use these
        // positions, so reordering the SELECT list means renumbering every getString/getFloat
        // call.
        String query = "SELECT S.student_id, S.project_id,S.f_name, S.l_name,"
                + "        S.track, G.grade_id, G.senior_type, G.rubric_item_id,"
                + "        G.advisor_grade, G.examiner1_grade, G.examiner2_grade,"
                + "        G.semester FROM student_t S LEFT JOIN grades_t G "
                + " ON S.student_id=G.student_id WHERE S.project_id=? ORDER BY G.senior_type, G.rubric_item_id ";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Holds one entry per student ID. A student with several grade rows is seen once per row
        // and reuses the entry built from its first row.
        Map<String,Student> map = new HashMap<String,Student>();

        try{
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setString(1,projectID);
            rs = stmt.executeQuery();
            // Each row is one (student, grade) pair, and the student fields are copied only the
            // first time that ID is seen.
            while(rs.next()){  
            	String studentID = rs.getString(1);
            	Student s;
            	if(map.containsKey(studentID)){
            		s = map.get(studentID);
            	}else{
            		s = new Student();
            		map.put(studentID, s);
            		s.setID(studentID);
            		s.setProjectID(rs.getString(2));
            		s.setFirstName(rs.getString(3));
            		s.setLastName(rs.getString(4));
            		s.setTrack(rs.getString(5));
            	}
            	
            	StudentGrade grade = new StudentGrade();
            	grade.setGradeID(rs.getString(6));
            	grade.setSeniorType(rs.getString(7));
            	grade.setRubricItemID(rs.getString(8));
            	// getFloat yields 0 for a SQL NULL, so a grade not yet entered by that grader
            	// reads as 0.
            	grade.setAdvisorGrade(rs.getFloat(9));
            	grade.setExaminer1Grade(rs.getFloat(10));
            	grade.setExaminer2Grade(rs.getFloat(11));
            	grade.setSemester(rs.getString(12));
            	//ignore if grade is not set
            	if(grade.getGradeID() != null){
            		s.setGrades(grade);	
            	}
            }
          
        }catch(Exception ex){
        	// A failure midway through the rows ends the loop, and the students read so far are
        	// still returned.
        	logger.info("exception in running query:" + query + "--> " + projectID + ":" + ex);
        }finally{
        	// Errors while closing are ignored; the statement is closed before its result set, and
        	// the connection last.
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        // An empty project, or a query that failed before the first row, yields an empty array
        // rather than null.
        return map.values().toArray(new Student[]{});
    }
    /**
     * Works like the one-argument version, but grades are limited to one senior type. The filter
     * sits in the ON clause rather than the WHERE clause, so a student with no grade of that type
     * is still returned, with no grades, instead of being dropped.
     */
    public static Student[] getStudentsByProjectId(String projectID,
			String seniorType) {
		String query = "SELECT S.student_id, S.project_id,S.f_name, S.l_name,"
                + "        S.track, G.grade_id, G.senior_type, G.rubric_item_id,"
                + "        G.advisor_grade, G.examiner1_grade, G.examiner2_grade,"
                + "        G.semester FROM student_t S LEFT JOIN grades_t G "
                + " ON S.student_id=G.student_id AND G.senior_type=? WHERE S.project_id=? "
                + "ORDER BY G.senior_type, G.rubric_item_id ";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Map<String,Student> map = new HashMap<String,Student>();
        try{
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            // The senior-type placeholder comes first in the SQL text (inside ON) and the project
            // placeholder second (in WHERE), which is why parameter 2 is bound before parameter 1.
            stmt.setString(2,projectID);
            stmt.setString(1,seniorType);
            rs = stmt.executeQuery();
            while(rs.next()){  
            	String studentID = rs.getString(1);
            	Student s;
            	if(map.containsKey(studentID)){
            		s = map.get(studentID);
            	}else{
            		s = new Student();
            		map.put(studentID, s);
            		s.setID(studentID);
            		s.setProjectID(rs.getString(2));
            		s.setFirstName(rs.getString(3));
            		s.setLastName(rs.getString(4));
            		s.setTrack(rs.getString(5));
            	}
            	
            	StudentGrade grade = new StudentGrade();
            	grade.setGradeID(rs.getString(6));
            	grade.setSeniorType(rs.getString(7));
            	grade.setRubricItemID(rs.getString(8));
            	grade.setAdvisorGrade(rs.getFloat(9));
            	grade.setExaminer1Grade(rs.getFloat(10));
            	grade.setExaminer2Grade(rs.getFloat(11));
            	grade.setSemester(rs.getString(12));
            	//ignore if grade is not set
            	if(grade.getGradeID() != null){
            		s.setGrades(grade);	
            	}
            }
          
        }catch(Exception ex){
        	logger.info("exception in running query:" + query + "--> " + projectID + ":" + ex);
        }finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        return map.values().toArray(new Student[]{});
	}

	/**
	 * Returns one project's students with one senior type's grades, as seen by an examiner who
	 * must be examiner1 or examiner2 of a schedule slot for that project; otherwise no rows match
	 * and the array is empty. The rubric item ID field receives a label built from the item name
	 * and maximum grade, e.g. an item named Design with max 10 becomes "Design(10)".
	 */
	public static Student[] getStudentsOfExaminer(String examinerID, String  projectID, String seniorType){
        // In FLOOR(grade * (id = ?)), a true comparison multiplies as 1 and a false one as 0, so
        // only the caller's own examiner column keeps a value, rounded down. Example: with grades
        // 7.6 and 8.4 and the caller as examiner2, columns 9 and 10 read 0 and 8.
        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track, G.grade_id,"
        		+ " G.senior_type, concat(RI.item_name,'(' , RI.max_grade , ')'), "
        		+ "G.advisor_grade,"
                + " FLOOR(G.examiner1_grade * (SS.examiner1_id = ?)),"
                + " FLOOR(G.examiner2_grade * (SS.examiner2_id = ?)), "
                + " G.semester FROM grades_t G, student_t S, schedule_slot_t SS, Rubric_Item_t RI"
                + " WHERE G.student_id = S.student_id AND "
                + "      SS.project_id=S.project_id AND "
                + "      G.rubric_item_id=RI.item_id AND "
                + "      ? in (SS.examiner1_id, SS.examiner2_id) AND "
                + "      S.project_id=? AND G.senior_type=? Order by SS.project_id,G.rubric_item_id";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Map<String,Student> map = new HashMap<String,Student>();
        try{
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            // Placeholders 1-3 all take the examiner ID: two for the column masks and one for the
            // IN membership test. Placeholders 4 and 5 are the project and the senior type.
            stmt.setString(1,examinerID);
            stmt.setString(2,examinerID);
            stmt.setString(3,examinerID);
            stmt.setString(4,projectID);
            stmt.setString(5,seniorType);
            
            rs = stmt.executeQuery();
            while(rs.next()){  
            	String studentID = rs.getString(1);
            	Student s;
            	if(map.containsKey(studentID)){
            		s = map.get(studentID);
            	}else{
            		s = new Student();
            		map.put(studentID, s);
            		s.setID(studentID);
            		// The project ID comes from the argument because the query does not select it.
            		s.setProjectID(projectID);
            		s.setFirstName(rs.getString(2));
            		s.setLastName(rs.getString(3));
            		s.setTrack(rs.getString(4));
            	}
            	
            	StudentGrade grade = new StudentGrade();
            	grade.setGradeID(rs.getString(5));
            	grade.setSeniorType(rs.getString(6));
            	grade.setRubricItemID(rs.getString(7));
            	grade.setAdvisorGrade(rs.getFloat(8));
            	grade.setExaminer1Grade(rs.getFloat(9));
            	grade.setExaminer2Grade(rs.getFloat(10));
            	grade.setSemester(rs.getString(11));
            	// Among the read methods only this one stamps the student ID on each grade, and
            	// insertExaminerGrades reads that value through item.getStudentID().
            	grade.setStudentID(studentID);
            	// Unlike the project-wide reads there is no null-ID check here, since the inner
            	// joins return only existing grade rows.
            	s.setGrades(grade);	
            }
          
        }catch(Exception ex){
        	logger.info("exception in running query:" + query + "--> " + projectID + ":" + ex);
        }finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        return map.values().toArray(new Student[]{});
    }
	/**
	 * Returns a project's students with one senior type's grades, but only when the given faculty
	 * member is the proposal's faculty_id; for anyone else the join yields no rows and the array
	 * is empty. All three grades are returned unmasked, and the rubric item field again holds the
	 * "name(max)" label.
	 */
	public static Student[] getStudentsOfAdvisor(String advisorID, String  projectID, String seniorType){
        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track, G.grade_id,"
        		+ " G.senior_type, concat(RI.item_name,'(' , RI.max_grade , ')'), "
        		+ "G.advisor_grade, G.semester, G.examiner1_grade, G.examiner2_grade"
        		+ " FROM proposal_t P, grades_t G, student_t S, Rubric_Item_t RI WHERE "
        		+ "G.student_id = S.student_id AND G.rubric_item_id=RI.item_id "
        		+ "AND S.project_id=? AND S.project_id=P.proposal_id AND"
        		+ " P.faculty_id=? AND G.senior_type=? Order by S.project_id,G.rubric_item_id";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Map<String,Student> map = new HashMap<String,Student>();
        try{
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            // The bindings follow the placeholder order: project, faculty, senior type.
            stmt.setString(1,projectID);
            stmt.setString(2,advisorID);
            stmt.setString(3,seniorType);
            
            rs = stmt.executeQuery();
            while(rs.next()){  
            	String studentID = rs.getString(1);
            	Student s;
            	if(map.containsKey(studentID)){
            		s = map.get(studentID);
            	}else{
            		s = new Student();
            		map.put(studentID, s);
            		s.setID(studentID);
            		s.setProjectID(projectID);
            		s.setFirstName(rs.getString(2));
            		s.setLastName(rs.getString(3));
            		s.setTrack(rs.getString(4));
            	}
            	
            	StudentGrade grade = new StudentGrade();
            	grade.setGradeID(rs.getString(5));
            	grade.setSeniorType(rs.getString(6));
            	grade.setRubricItemID(rs.getString(7));
            	grade.setAdvisorGrade(rs.getFloat(8));
            	// Column 9 here is the semester and columns 10-11 are the examiner grades, a
            	// different layout from the examiner query above.
            	grade.setSemester(rs.getString(9));
            	grade.setExaminer1Grade(rs.getFloat(10));
            	grade.setExaminer2Grade(rs.getFloat(11));
            	s.setGrades(grade);	
            }
          
        }catch(Exception ex){
        	logger.info("exception in running query:" + query + "--> " + projectID + ":" + ex);
        }finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        return map.values().toArray(new Student[]{});
    }
	
	/**
	 * Loads one student's grades for one senior type across the joined proposal and rubric tables.
	 * A Student object is always returned. When nothing matches, or the query fails before the
	 * first row, its fields stay as a freshly built Student has them.
	 */
	public static  Student getStudentGrades(String  studentID, String seniorType) {
		  String query = "SELECT S.student_id, S.f_name, S.l_name, S.track, P.proposal_id, G.grade_id,"
		  		+ " G.senior_type,  concat(RI.item_name,'(' , RI.max_grade , ')'), "
		  		+ "G.advisor_grade, G.semester, G.examiner1_grade, G.examiner2_grade"
		  		+ " FROM proposal_t P, grades_t G, student_t S, Rubric_Item_t RI WHERE "
        		+ "G.student_id = S.student_id AND G.rubric_item_id=RI.item_id "
        		+ "AND S.project_id=P.proposal_id AND "
		  		+ "G.senior_type=? AND S.student_id=? Order by S.project_id,G.rubric_item_id";
	        Connection conn = null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        Student s = new Student();
	        try {
				conn = DBConnection.getConnection();
				stmt = conn.prepareStatement( query );
				stmt.setString( 1, seniorType );
				stmt.setString( 2, studentID );

				rs = stmt.executeQuery();
				while ( rs.next() ) {
					// The first row fills the student fields and later rows only add grades. The
					// project ID comes from the proposal row (column 5).
					if ( s.getID() == null ) {

						s.setID( studentID );
						s.setFirstName( rs.getString( 2 ) );
						s.setLastName( rs.getString( 3 ) );
						s.setTrack( rs.getString( 4 ) );
						s.setProjectID( rs.getString( 5 ) );
					}

					StudentGrade grade = new StudentGrade();
					grade.setGradeID( rs.getString( 6 ) );
					grade.setSeniorType( rs.getString( 7 ) );
					grade.setRubricItemID( rs.getString( 8 ) );
					grade.setAdvisorGrade( rs.getFloat( 9 ) );
					grade.setSemester( rs.getString( 10 ) );
					grade.setExaminer1Grade( rs.getFloat( 11 ) );
					grade.setExaminer2Grade( rs.getFloat( 12 ) );
					s.setGrades( grade );
				}

			} catch ( Exception ex ) {
				logger.info( "exception in running query:" + query + "--> " + studentID + ":" + ex );
			} finally {
				if ( stmt != null )
					try {
						stmt.close();
					} catch ( Exception e ) {
					}
				if ( rs != null )
					try {
						rs.close();
					} catch ( Exception e ) {
					}
				if ( conn != null )
					try {
						conn.close();
					} catch ( Exception e ) {
					}
			}
			return s;
		}
	
	/**
	 * Returns every student with grades of one senior type in one semester; the grades carry raw
	 * rubric item IDs rather than labels. Unlike the map-based readers, the list keeps the SQL
	 * order, which is by student ID.
	 */
	public static Student[] getStudentsGrades(String semester, String seniorType){
	        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track,"
	        		+ " P.proposal_id, G.grade_id, G.rubric_item_id,"
	        		+ " G.advisor_grade, G.semester, G.examiner1_grade, G.examiner2_grade"
	        		+ " FROM proposal_t P, grades_t G, student_t S WHERE "
	        		+ "G.student_id = S.student_id "
	        		+ "AND S.project_id=P.proposal_id AND"
	        		+ " G.senior_type=? AND G.semester=? Order by G.student_id";
	        Connection conn = null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        // This is a list rather than a map, so grouping relies on row order instead of lookup
	        // by ID.
	        List<Student> students = new ArrayList<Student>();
	        try{
	            conn = DBConnection.getConnection();
	            stmt = conn.prepareStatement(query);
	            stmt.setString(1,seniorType);
	            stmt.setString(2,semester);
	            
	            rs = stmt.executeQuery();
	            Student s = null;
	            // Each row is compared only with the previous row's student, which works because
	            // ORDER BY G.student_id keeps a student's rows together. For example, rows for A,
	            // A, B give two students holding two grades and one grade.
	            while(rs.next()){  
	            	String sid = rs.getString(1);
	            	if(s == null || !s.getID().equals(sid)){
	            		s = new Student();
	            		students.add(s);
	            		s.setID(sid);
	            		s.setFirstName(rs.getString(2));
	            		s.setLastName(rs.getString(3));
	            		s.setTrack(rs.getString(4));
	            		s.setProjectID(rs.getString(5));
	            	}
	            	
	            	StudentGrade grade = new StudentGrade();
	            	grade.setGradeID(rs.getString(6));
	            	// The senior type is not selected, so every grade is stamped with the
	            	// argument.
	            	grade.setSeniorType(seniorType);
	            	grade.setRubricItemID(rs.getString(7));
	            	grade.setAdvisorGrade(rs.getFloat(8));
	            	grade.setSemester(rs.getString(9));
	            	grade.setExaminer1Grade(rs.getFloat(10));
	            	grade.setExaminer2Grade(rs.getFloat(11));
	            	s.setGrades(grade);	
	            }
	          
	        }catch(Exception ex){
	        	logger.info("exception in running query:" + query + "--> " + semester + ":" + ex);
	        }finally{
	        	if(stmt != null) try{stmt.close();}catch(Exception e){}
	        	if(rs != null) try{rs.close();}catch(Exception e){}
	        	if(conn != null) try{conn.close();}catch(Exception e){}
	        }
	        return students.toArray(new Student[]{});
	    }
	
	
	
	 /**
	  * Searches grades with three optional filters: a substring match on student ID or either
	  * name, a semester, and a senior type. A filter given as an empty string is replaced by (1=1)
	  * and its parameter is not bound. A null argument throws a NullPointerException before the
	  * try block, because isEmpty is called on it.
	  */
	 public static Student[] getStudentsGrades(String studentName,String semester, String seniorType){
	        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track,"
	        		+ " P.proposal_id, G.grade_id, G.rubric_item_id,"
	        		+ " G.advisor_grade, G.semester, G.examiner1_grade, G.examiner2_grade, G.senior_type"
	        		+ " FROM proposal_t P, grades_t G, student_t S WHERE "
	        		+ "G.student_id = S.student_id "
	        		+ "AND S.project_id=P.proposal_id AND "
	        		+ " %s AND %s AND %s"
	        		+ " Order by G.student_id, G.senior_type";
	        
	        // The pattern is tested against three columns, so it needs three bound copies.
	        String nameCondition="(S.student_id LIKE ? || S.f_name LIKE ? || S.l_name LIKE ?)";
	        if(studentName.isEmpty()){
	        	nameCondition = " (1=1) ";
	        }
	        
	        String semesterCondition="(G.semester=?)";
	        if(semester.isEmpty()){
	        	semesterCondition = " (1=1) ";
	        }
	        
	        String srCondition="(G.senior_type=?)";
	        if(seniorType.isEmpty()){
	        	srCondition = " (1=1) ";
	        }
	        
	        // The format slots are filled in the order name, senior type, semester. The bindings
	        // below must follow the same order, because the placeholder indexes depend on which
	        // conditions remain.
	        query = String.format(query, nameCondition, srCondition, semesterCondition);
	        System.out.println("querh:" + query);
	        Connection conn = null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        List<Student> students = new ArrayList<Student>();
	        try{
	            conn = DBConnection.getConnection();
	            stmt = conn.prepareStatement(query);
	            // ind tracks the next free placeholder. Example: name "li", semester "" and senior
	            // type "2" bind %li% at 1, 2 and 3 and "2" at 4, with no semester parameter.
	            int ind=1;
	            if(!studentName.isEmpty()){
	            	// The surrounding % signs turn the search text into a contains match; any % or
	            	// _ typed in the text also acts as a wildcard.
	            	String v = "%"+studentName+"%";
	            	stmt.setString(ind++,v);
		            stmt.setString(ind++,v);
		            stmt.setString(ind++,v);
	            }
	            if(!seniorType.isEmpty()){
	            	stmt.setString(ind++,seniorType);
	            }
	            if(!semester.isEmpty()){
	            	stmt.setString(ind++,semester);
	            }
	            System.out.println(stmt.toString());
	            rs = stmt.executeQuery();
	            Student s = null;
	            while(rs.next()){  
	            	String sid = rs.getString(1);
	            	// Grouping by consecutive rows depends on ORDER BY G.student_id; the secondary
	            	// order by senior type keeps each student's grades of one type together.
	            	if(s == null || !s.getID().equals(sid)){
	            		s = new Student();
	            		students.add(s);
	            		s.setID(sid);
	            		s.setFirstName(rs.getString(2));
	            		s.setLastName(rs.getString(3));
	            		s.setTrack(rs.getString(4));
	            		s.setProjectID(rs.getString(5));
	            	}
	            	
	            	StudentGrade grade = new StudentGrade();
	            	grade.setGradeID(rs.getString(6));
	            	// The senior type is read from column 12 because the filter may be off, in
	            	// which case grades of several types are mixed.
	            	grade.setSeniorType(rs.getString(12));
	            	grade.setRubricItemID(rs.getString(7));
	            	grade.setAdvisorGrade(rs.getFloat(8));
	            	grade.setSemester(rs.getString(9));
	            	grade.setExaminer1Grade(rs.getFloat(10));
	            	grade.setExaminer2Grade(rs.getFloat(11));
	            	s.setGrades(grade);	
	            }
	          
	        }catch(Exception ex){
	        	logger.info("exception in running query:" + query + "--> " + semester + ":" + ex);
	        	System.out.println("exception in running query:" + query + "--> " + semester + ":" + ex);
	        }finally{
	        	if(stmt != null) try{stmt.close();}catch(Exception e){}
	        	if(rs != null) try{rs.close();}catch(Exception e){}
	        	if(conn != null) try{conn.close();}catch(Exception e){}
	        }
	        return students.toArray(new Student[]{});
	    }
	
	/**
	 * Performs the same search as the three-argument version, further restricted to students whose
	 * project proposal belongs to the given faculty member. The restriction is an IN subquery on
	 * student IDs.
	 */
	public static Student[] getStudentsGrades(String studentName,String semester, String seniorType, String facultyID){
        
        
        
        String nameCondition="(S.student_id LIKE ? || S.f_name LIKE ? || S.l_name LIKE ?)";
        if(studentName.isEmpty()){
        	nameCondition = " (1=1) ";
        }
        
        String semesterCondition="(G.semester=?)";
        if(semester.isEmpty()){
        	semesterCondition = " (1=1) ";
        }
        
        String srCondition="(G.senior_type=?)";
        if(seniorType.isEmpty()){
        	srCondition = " (1=1) ";
        }
        
        
        String q = "(SELECT student_id from proposal_t P, student_t S WHERE P.proposal_id = S.project_id AND P.faculty_id=?)";
        
        // The subquery reuses the aliases P and S in its own scope. Its faculty placeholder is
        // always present and is the last one in the text.
        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track,"
        		+ " P.proposal_id, G.grade_id, G.rubric_item_id,"
        		+ " G.advisor_grade, G.semester, G.examiner1_grade, G.examiner2_grade, G.senior_type"
        		+ " FROM proposal_t P, grades_t G, student_t S WHERE "
        		+ "G.student_id = S.student_id "
        		+ "AND S.project_id=P.proposal_id AND "
        		+ " %s AND %s AND %s AND "
        		+" S.student_id in ( "
        			+"SELECT S.student_id from proposal_t P, student_t S "
        			+ " WHERE P.proposal_id = S.project_id AND P.faculty_id=? )"
        		+ " Order by G.student_id, G.senior_type";
        
        query = String.format(query, nameCondition, srCondition, semesterCondition);
        System.out.println("querh:" + query);
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Student> students = new ArrayList<Student>();
        try{
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            int ind=1;
            if(!studentName.isEmpty()){
            	String v = "%"+studentName+"%";
            	stmt.setString(ind++,v);
	            stmt.setString(ind++,v);
	            stmt.setString(ind++,v);
            }
            if(!seniorType.isEmpty()){
            	stmt.setString(ind++,seniorType);
            }
            if(!semester.isEmpty()){
            	stmt.setString(ind++,semester);
            }
            // The faculty ID takes whatever index is left: 1 when no filter is set, up to 6 when
            // all three are set.
            stmt.setString(ind,facultyID);
            System.out.println(stmt.toString());
            rs = stmt.executeQuery();
            Student s = null;
            while(rs.next()){  
            	String sid = rs.getString(1);
            	if(s == null || !s.getID().equals(sid)){
            		s = new Student();
            		students.add(s);
            		s.setID(sid);
            		s.setFirstName(rs.getString(2));
            		s.setLastName(rs.getString(3));
            		s.setTrack(rs.getString(4));
            		s.setProjectID(rs.getString(5));
            	}
            	
            	StudentGrade grade = new StudentGrade();
            	grade.setGradeID(rs.getString(6));
            	grade.setSeniorType(rs.getString(12));
            	grade.setRubricItemID(rs.getString(7));
            	grade.setAdvisorGrade(rs.getFloat(8));
            	grade.setSemester(rs.getString(9));
            	grade.setExaminer1Grade(rs.getFloat(10));
            	grade.setExaminer2Grade(rs.getFloat(11));
            	s.setGrades(grade);	
            }
          
        }catch(Exception ex){
        	logger.info("exception in running query:" + query + "--> " + semester + ":" + ex);
        	System.out.println("exception in running query:" + query + "--> " + semester + ":" + ex);
        }finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        return students.toArray(new Student[]{});
    }
	
	
	


	 
	 
	 /**
	  * Labels rubric items as "name(max)" and returns only grades that match a rubric item. Rows
	  * are ordered by project, then student, then item, so students of one project end up next to
	  * each other in the list.
	  */
	 public static Student[] getStudentsGradesxx(String semester, String seniorType){
	        String query = "SELECT S.student_id, S.f_name, S.l_name, S.track,"
	        		+ " P.proposal_id, G.grade_id, G.senior_type, "
	        		+ " concat(RI.item_name,'(' , RI.max_grade , ')'), G.advisor_grade,"
	                + " G.semester, G.examiner1_grade, G.examiner2_grade"
	                + " FROM proposal_t P, grades_t G, student_t S, Rubric_Item_t RI"
	                + " WHERE G.student_id = S.student_id AND"
	                + " G.rubric_item_id=RI.item_id AND"
	                + " S.project_id=P.proposal_id AND"
	                + " G.senior_type=? AND"
	                + " G.semester=?"
	                + " Order by S.project_id,S.student_id,G.rubric_item_id";
	        Connection conn = null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;
	        List<Student> students = new ArrayList<Student>();
	        try{
	            conn = DBConnection.getConnection();
	            stmt = conn.prepareStatement(query);
	            stmt.setString(1,seniorType);
	            stmt.setString(2,semester);
	            
	            rs = stmt.executeQuery();
	            Student s = null;
	            while(rs.next()){  
	                // A new Student begins whenever the ID differs from the previous row's.
	                // Ordering by project before student still keeps a student's rows contiguous
	                // as long as that student ID appears under a single project.
	                if(s == null || !s.getID().equals(rs.getString(1))){
	            		s = new Student();
	            		students.add(s);
	            		s.setID(rs.getString(1));
	            		s.setFirstName(rs.getString(2));
	            		s.setLastName(rs.getString(3));
	            		s.setTrack(rs.getString(4));
	            		s.setProjectID(rs.getString(5));
	            	}
	            	
	            	StudentGrade grade = new StudentGrade();
	            	grade.setGradeID(rs.getString(6));
	            	grade.setSeniorType(rs.getString(7));
	            	grade.setRubricItemID(rs.getString(8));
	            	grade.setAdvisorGrade(rs.getFloat(9));
	            	grade.setSemester(rs.getString(10));
	            	grade.setExaminer1Grade(rs.getFloat(11));
	            	grade.setExaminer2Grade(rs.getFloat(12));
	            	s.setGrades(grade);	
	            }
	          
	        }catch(Exception ex){
	        	logger.info("exception in running query:" + query + "--> " + semester + ":" + ex);
	        }finally{
	        	if(stmt != null) try{stmt.close();}catch(Exception e){}
	        	if(rs != null) try{rs.close();}catch(Exception e){}
	        	if(conn != null) try{conn.close();}catch(Exception e){}
	        }
	        return students.toArray(new Student[]{});
	    }
	/**
	 * Looks up the comment for the project, examiner and senior type held in ec, writes it into ec
	 * and returns it. Only the first matching row is used. When nothing matches or the query
	 * fails, ec is left unchanged and whatever comment it already held is returned.
	 */
	public static String getCommentsByExaminer(ExaminerComment ec) {
		String query = "SELECT comments FROM examiner_comments_t WHERE "
				+ "project_id=? AND examiner_id=? AND senior_type=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, ec.getProjectID());
			stmt.setString(2, ec.getExaminerID());
			stmt.setString(3,ec.getSeniorType());
			
			rs = stmt.executeQuery();
			if(rs.next()){
				ec.setComment(rs.getString(1));
			}
		}catch(Exception ex){
			logger.info("exception in running query:" + query + "--> " + ec + ":" + ex);
		}finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
		return ec.getComment();
	}

	/**
	 * Lists every examiner's comment for one project and senior type, each wrapped in a new
	 * ExaminerComment that also copies the two arguments. An empty list means nothing was found or
	 * the query failed.
	 */
	public static List<ExaminerComment> getCommentsByProjectID(String projectID, String seniorType) {
		String query = "SELECT comments, examiner_id FROM examiner_comments_t WHERE "
				+ "project_id=? AND senior_type=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// This list is returned even after a failure, holding any comments read before the error.
		List<ExaminerComment> list = new ArrayList<ExaminerComment>();
		try {
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, projectID);
			stmt.setString(2,seniorType);
			
			rs = stmt.executeQuery();
			while(rs.next()){
				ExaminerComment ec = new ExaminerComment();
				ec.setComment(rs.getString(1));
				ec.setExaminerID(rs.getString(2));
				ec.setProjectID(projectID);
				ec.setSeniorType(seniorType);
				list.add(ec);				
			}
		}catch(Exception ex){
			logger.info("exception in running query:" + query + "--> " + ex);
		}finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
		return list;
	}
    /**
     * Saves one grader's grades for a set of students, plus that grader's comment, as a single
     * transaction: with auto-commit off, nothing is committed until the grade calls and the
     * comment call all succeed. examiner chooses which grade field is sent and is also passed to
     * the procedure; any value other than 0 or 1 sends the examiner2 grade. Returns the success
     * text with the new IDs, or the exception message on failure.
     */
    public static String insertExaminerGrades(StudentGrade[][] items, ExaminerComment ec, int examiner){
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        // Parameter 1 is the VARCHAR grade ID returned by the function. Parameters 2-7 are senior
        // type, rubric item, grade, examiner number, student ID and semester.
        String query1 = "{?=CALL insert_examiner_grade(?,?,?,?,?,?)}";
        String query2 = "{CALL insert_examiner_comment(?,?,?,?)}";
        String msg = "Record was Inserted successfully";
        
        try{
            conn = DBConnection.getConnection();
            conn.setAutoCommit(false);
            stmt = conn.prepareCall(query1);
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            String ids="";
            // items is walked row by row; each row's own length bounds the inner loop, so rows may
            // differ in length.
            for(int i=0;i<items.length;i++){
            	for(int j=0;j<items[i].length;j++){
            		StudentGrade item = items[i][j];
	            	stmt.setString(2, item.getSeniorType());
	            	stmt.setString(3, item.getRubricItemID());
	            	// examiner 0 is the advisor, 1 and 2 are the examiners
	            	if(examiner==0){
	            		stmt.setFloat(4, item.getAdvisorGrade());
	            	}else if(examiner==1){
	            		stmt.setFloat(4, item.getExaminer1Grade());
	            	}else{
	            		stmt.setFloat(4, item.getExaminer2Grade());
	            	}
	            	stmt.setInt(5, examiner);
	            	stmt.setString(6, item.getStudentID());
	            	stmt.setString(7, item.getSemester());
	            	stmt.executeUpdate();
	            	logger.info("record inserted...");
	            	// The returned ID is written back onto the caller's StudentGrade and
	            	// collected, e.g. IDs 41 and 42 give "41,42,".
	            	String id = stmt.getString(1);
	            	item.setGradeID(id);
	            	ids += id+",";
            	}
            }
            // inserting comments
            stmt = conn.prepareCall(query2);
        	// The comment call runs on the same connection, so it belongs to the same transaction
        	// as the grades.
        	stmt.setString(1, ec.getProjectID());
        	stmt.setString(2, ec.getExaminerID());
        	stmt.setString(3, ec.getSeniorType());
        	stmt.setString(4, ec.getComment());
        	stmt.executeUpdate();
        	logger.info("record inserted...");
        	// Because the commit happens only here, a failure in any grade call or in the comment
        	// call leaves nothing stored.
        	conn.commit();
        	// There is no separator, so the result reads like "Record was Inserted
        	// successfullygrade ids:41,42,".
        	msg+="grade ids:"+ids;
        }catch(Exception ex){
            ex.printStackTrace();
            // Rollback discards any grades inserted earlier in this call. A failure of the
            // rollback itself is ignored, so the original message is still returned.
            try{conn.rollback();}catch(Exception e){}
            // The error message, not the success text, goes back to the caller, so callers must
            // tell the two apart by content.
            return ex.getMessage();
        }finally{
            try{
                if(!conn.isClosed()){conn.close();}
                if(!stmt.isClosed()){stmt.close();}
            }catch(Exception e){
                
            }
        }
        return msg;
    }
	/**
	 * Stores the advisor, examiner1 and examiner2 grades of each item as three separate calls to
	 * the same procedure, with examiner numbers 0, 1 and 2. Auto-commit is on, so each call
	 * commits on its own, and an error stops the loop with the earlier calls already saved.
	 */
	public static String insertAllGrades(List<StudentGrade> items){
    	
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String query1 = "{?=CALL insert_examiner_grade(?,?,?,?,?,?)}";
        String msg = "Record was Inserted successfully";
        
        try{
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query1);
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            String ids="";
            for(StudentGrade item:items){
	            // Parameters 2, 3, 6 and 7 do not change across an item's three calls, so they are
	            // bound once per item.
	            stmt.setString(2, item.getSeniorType());
            	stmt.setString(3, item.getRubricItemID());
	            stmt.setString(6, item.getStudentID());
	            stmt.setString(7, item.getSemester());
            	for(int i=0;i<3;i++){
            		if(i==0){
	            		stmt.setFloat(4, item.getAdvisorGrade());
	            	}else if(i==1){
	            		stmt.setFloat(4, item.getExaminer1Grade());
	            	}else{
	            		stmt.setFloat(4, item.getExaminer2Grade());
	            	}
	            	stmt.setInt(5, i);
	            	
	            	stmt.executeUpdate();
	            	logger.info("record inserted...");
	            	String id = stmt.getString(1);
	            	// Each call overwrites the item's grade ID, so the item ends with the ID from
	            	// the examiner2 call. Two items produce six IDs in the message.
	            	item.setGradeID(id);
	            	ids += id+",";
	            	logger.info("record inserted...");
            	}
            	
            }
            msg+="grade ids:"+ids;
        }catch(Exception ex){
            ex.printStackTrace();
            return ex.getMessage();
        }finally{
            try{
                if(!conn.isClosed()){conn.close();}
                if(!stmt.isClosed()){stmt.close();}
            }catch(Exception e){
                
            }
        }
        return msg;
    }
	
	/**
	 * Inserts a single grade through insert_student_grade, which takes eight inputs after the
	 * returned ID. Parameter 5 is always sent as 0, while parameters 6 and 7 carry the item's
	 * examiner grades.
	 */
	public static String insertGrade(StudentGrade item){
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String query1 = "{?=CALL insert_student_grade(?,?,?,?,?,?,?,?)}";

        String msg = "Record was Inserted successfully";
        
        try{
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query1);
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            // grade id is passed as null
            stmt.setNull(2, java.sql.Types.VARCHAR);
	        stmt.setString(3, item.getSeniorType());
	        stmt.setString(4, item.getRubricItemID());
	        stmt.setFloat(5, 0);
	        stmt.setFloat(6, item.getExaminer1Grade());
	        stmt.setFloat(7, item.getExaminer2Grade());
	        stmt.setString(8, item.getStudentID());
	        stmt.setString(9, item.getSemester());
            
        	stmt.executeUpdate();
        	logger.info("record inserted...");
        	String id = stmt.getString(1);
        	item.setGradeID(id);
        	// On success, msg is replaced rather than appended to, e.g. "new grade 57 was
        	// inserted".
        	msg = "new grade "+id+" was inserted";
            
        }catch(Exception ex){
            ex.printStackTrace();
            return ex.getMessage();
        }finally{
            try{
                if(!conn.isClosed()){conn.close();}
                if(!stmt.isClosed()){stmt.close();}
            }catch(Exception e){
                
            }
        }
        return msg;
    }
	
	/**
	 * Lists each distinct semester value found in the grades table, in whatever order the database
	 * returns them.
	 */
	public static String[] getSemesters(){
        String query = "SELECT DISTINCT semester FROM grades_t ";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        // Returning from inside the try still runs the finally block, so resources are closed on
        // success too. The empty array at the end is reached only after a failure.
        List<String> list = new ArrayList<String>();
        try{
            conn = DBConnection.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while(rs.next()){  
            	list.add(rs.getString(1));
            }
            return list.toArray(new String[]{});
          
        }catch(Exception ex){
        	logger.info("exception in running query:" + query + "--> " + ex);
        }finally{
        	if(stmt != null) try{stmt.close();}catch(Exception e){}
        	if(rs != null) try{rs.close();}catch(Exception e){}
        	if(conn != null) try{conn.close();}catch(Exception e){}
        }
        return new String[]{};
    }
}
