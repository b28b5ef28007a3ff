/*
 * Loads uploaded CSV and XML files into the database. The read methods parse comma-separated files
 * into Student, Proposal or Faculty objects, skip '#' lines and rows that fail their checks, and
 * delete the file once it has been fully read. The upload methods then insert each object through
 * a stored procedure, a plain INSERT or ProposalManager; a failed row is logged and the loop moves
 * on. The allocation methods create proposals and point students at them, and the grade methods
 * turn rows of per-rubric examiner scores into StudentGrade records. All methods are static, and
 * each method that touches the database opens and closes its own auto-commit connection through
 * DBConnection.
 */
package managers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import util.Faculty;
import util.GenUtil;
import util.Proposal;
import util.ProposalXmlParser;
import util.ScheduleSlot;
import util.Student;
import util.StudentGrade;

public class UploadManager {

    /**
     * Shared by every static method; the logger is looked up under AccountManager's class name, so
     * log lines appear under that name.
     */
    private static Logger logger = Logger.getLogger(AccountManager.class.getName());

    /**
     * Reads the file through readStudents, which deletes it, and inserts each student with a
     * single reused call to insert_student. An empty result from the parse is reported before any
     * connection is opened.
     */
    public static String uploadStudentsInfo(String fileName) {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String query = "CALL insert_student(?,?,?,?,?)";
        String msg = "Record was Inserted successfully";

        List<Student> students = readStudents(fileName);
        if (students.isEmpty()) {
            System.out.println("empty students list...");
            return "no valid student info was found...";
        }
        try {
            conn = DBConnection.getConnection();
            // With auto-commit on, each row is committed as soon as it is inserted, so earlier
            // rows stay in the database when a later one fails.
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
            return "connection/Statement to DB could not be established.";
        }

        // A row that fails does not stop the loop. msg takes that row's exception message, so the
        // success text is returned only if every row went in, and otherwise the message of the
        // last failure is returned.
        for (Iterator<Student> it = students.iterator(); it.hasNext();) {
            Student s = it.next();
            try {
                logger.info("StudentXX:" + s);
                // The parameter order (ID, first name, last name, track, email) must match
                // insert_student; readStudents reads the same values from file columns 0, 1, 2, 4
                // and 3.
                stmt.setString(1, s.getID());
                stmt.setString(2, s.getFirstName());
                stmt.setString(3, s.getLastName());
                stmt.setString(4, s.getTrack());
                stmt.setString(5, s.getEmail());

                stmt.executeUpdate();
                logger.info("record inserted...");
            } catch (Exception ex) {
                ex.printStackTrace();
                msg = ex.getMessage();
            }
        }

        try {
            if (!conn.isClosed()) {
                conn.close();
            }
            if (!stmt.isClosed()) {
                stmt.close();
            }
        } catch (Exception e) {
        }

        return msg;
    }

    /**
     * Works like uploadStudentsInfo but with the six-argument insert_faculty. It returns the
     * number of inserted rows prefixed to the message instead of the last error.
     */
    public static String uploadFaculty(String fileName) {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String query = "CALL insert_faculty(?,?,?,?,?,?)";
        String msg = " Record was Inserted successfully";

        List<Faculty> facultyList = readFaculty(fileName);
        if (facultyList.isEmpty()) {
            return "no valid faculty info was found...";
        }
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
            return "connection/Statement to DB could not be established.";
        }

        int count = 0;

        for (Iterator<Faculty> it = facultyList.iterator(); it.hasNext();) {
            Faculty s = it.next();
            try {
                logger.info("FacultyXX:" + s);
                stmt.setString(1, s.getID());
                stmt.setString(2, s.getFirstName());
                stmt.setString(3, s.getLastName());
                stmt.setString(4, s.getTrack());
                stmt.setString(5, s.getAffiliaiton());
                stmt.setString(6, s.getEmail());

                // count adds the update count of each successful call; a failing row adds nothing
                // and leaves no trace in the returned text. For example, 10 parsed rows with 2
                // failures return "8 Record was Inserted successfully" if each call reports one
                // row.
                count += stmt.executeUpdate();
                logger.info("record inserted...");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (!conn.isClosed()) {
                conn.close();
            }
            if (!stmt.isClosed()) {
                stmt.close();
            }
        } catch (Exception e) {
        }

        return count + msg;
    }

    /**
     * Parses the file with readProjects and hands each proposal to
     * ProposalManager.insertProposal2. count is raised only when that call returns without
     * throwing.
     */
    public static String uploadProjects(String fileName) {

        String msg = " Records was Inserted to projects successfully";

        List<Proposal> propList = readProjects(fileName);

        if (propList.isEmpty()) {
            return "no valid Project info was found...";
        }

        int count = 0;

        for (Iterator<Proposal> it = propList.iterator(); it.hasNext();) {
            Proposal s = it.next();
            try {
                logger.info("Project:" + s);
                ProposalManager.insertProposal2(s);
                logger.info("record inserted...");
                count++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return count + msg;
    }

    /**
     * Parses a student CSV with columns ID, first name, last name, email, track and deletes the
     * file after the whole file has been read. If reading throws, the rows parsed so far are
     * returned and the file is kept.
     */
    public static List<Student> readStudents(String fileName) {
        List<Student> lst = new ArrayList<Student>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = null;

            while ((line = br.readLine()) != null) {
                logger.info("line:" + line);
                if (line.startsWith("#")) //comment
                {
                    continue;
                }
                // String.split drops trailing empty strings. A line of only commas yields length 0
                // and is skipped here, while an empty line yields one empty field and is caught by
                // the ID check below. A trailing comma also shortens the array, so "1,A,B,a@b,CS,"
                // has five fields but "1,A,B,,," has only three.
                String[] fields = line.split(",");
                if (fields == null || fields.length == 0) {
                    continue;
                }
                Student s = new Student();
                s.setID(fields[0]);
                // The ID is checked after trimming but stored untrimmed, so surrounding spaces
                // reach the database.
                if (fields[0].trim().isEmpty()) {
                    System.err.println(String.format("Recrod ignored:%s empty ID", line));
                    continue;
                }
                if (fields.length < 5) {
                    System.err.println(String.format("Recrod ignored:%s missing fields", line));
                    continue;
                }

                // First and last names are cut to their first 30 characters. A 35-character name
                // keeps characters 0 to 29.
                if (fields[1].length() > 30) {
                    fields[1] = fields[1].substring(0, 30);
                }
                s.setFirstName(fields[1]);
                if (fields[2].length() > 30) {
                    fields[2] = fields[2].substring(0, 30);
                }

                s.setLastName(fields[2]);
                s.setEmail(fields[3]);
                s.setTrack(fields[4]);

                lst.add(s);
                logger.info("Student-1:" + s);
                System.out.println("Student-11:" + s);
            }
            // The file is deleted only after a full successful read. A failed delete is only
            // logged, and the parsed list is still returned.
            br.close();
            File f = new File(fileName);
            boolean b = f.delete();
            if (!b) {
                logger.info(fileName + " was not cleaned...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses a project CSV with columns title, faculty ID, semester. All three are trimmed, and
     * any extra fields after the third are ignored.
     */
    public static List<Proposal> readProjects(String fileName) {
        List<Proposal> lst = new ArrayList<Proposal>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = null;

            while ((line = br.readLine()) != null) {
                logger.info("line:" + line);
                if (line.startsWith("#")) //comment
                {
                    continue;
                }
                String[] fields = line.split(",");
                if (fields == null || fields.length == 0) {
                    continue;
                }
                Proposal s = new Proposal();
                // A blank title is rejected before the length check, so "  ,F1" is reported as an
                // empty title rather than as missing fields.
                s.setTitle(fields[0].trim());
                if (s.getTitle().isEmpty()) {
                    System.err.println(String.format("Recrod ignored:%s empty Title", line));
                    continue;
                }
                System.out.println("len:"+fields.length);
                if (fields.length < 3) {
                    System.err.println(String.format("Recrod ignored:%s missing fields", line));
                    continue;
                }

                s.setFacultyID(fields[1].trim());
                s.setSemester(fields[2].trim());
                lst.add(s);


            }
            br.close();
            File f = new File(fileName);
            boolean b = f.delete();
            if (!b) {
                logger.info(fileName + " was not cleaned...");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses a faculty CSV with six columns: ID, first name, last name, email, track, affiliation.
     * Unlike readStudents, names are not shortened and no object is created for a rejected row.
     * The file is deleted after a full read.
     */
    public static List<Faculty> readFaculty(String fileName) {
        List<Faculty> lst = new ArrayList<Faculty>();
        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = null;

            while ((line = br.readLine()) != null) {
                logger.info("line:" + line);
                if (line.startsWith("#")) //comment
                {
                    continue;
                }
                String[] fields = line.split(",");
                if (fields == null || fields.length == 0) {
                    continue;
                }

                if (fields[0].trim().isEmpty()) {
                    System.err.println(String.format("Recrod ignored:%s empty ID", line));
                    continue;
                }
                if (fields.length < 6) {
                    System.err.println(String.format("Recrod ignored:%s missing fields", line));
                    continue;
                }

                Faculty s = new Faculty();

                s.setID(fields[0]);

                s.setFirstName(fields[1]);

                s.setLastName(fields[2]);

                s.setEmail(fields[3]);
                s.setTrack(fields[4]);
                s.setAffiliaiton(fields[5]);

                lst.add(s);
                logger.info("faculty-1:" + s);
                System.out.println("faculty-11:" + s);
            }
            br.close();
            File f = new File(fileName);
            boolean b = f.delete();
            if (!b) {
                logger.info(fileName + " was not cleaned...");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lst;
    }

    /**
     * Parses one proposal from an XML file and inserts it with the insert_proposal2 stored
     * function. On any failure, in parsing or in the database, the exception message is returned
     * instead of the success text.
     */
    public static String uploadProposal(String xmlFileName) {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        // Parameter 1 is the function's return value. Inputs 2 to 8 are faculty ID, objectives,
        // abstract, track, title, tools and semester, in that order.
        String query = "{?=CALL insert_proposal2(?,?,?,?,?,?,?)}"; // inserts the proposal and returns its new id

        String msg = "Record was Inserted successfully";
        Proposal prop = null;
        try {
            prop = ProposalXmlParser.parseProposal(xmlFileName);
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query);

            // The returned value is registered but not read here, so the caller gets only a status
            // message.
            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            stmt.setString(2, prop.getFacultyID());
            stmt.setString(3, prop.getObjectives());
            stmt.setString(4, prop.getAbstract());
            stmt.setString(5, prop.getTrack());
            stmt.setString(6, prop.getTitle());
            stmt.setString(7, prop.getTools());
            stmt.setString(8, prop.getSemester());

            stmt.executeUpdate();
            logger.info("record inserted...");
        } catch (Exception ex) {
            ex.printStackTrace();
            msg = ex.getMessage();
        } finally {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
                if (!stmt.isClosed()) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }

        return msg;
    }

    /**
     * Inserts a proposal straight into proposal_t with the ID the caller set on the object, rather
     * than one generated by insert_proposal2. The column list fixes the bind order, which differs
     * from the stored function's argument order.
     */
    public static String uploadProposal(Proposal prop) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String query = "INSERT INTO proposal_t (proposal_id, faculty_id,track, objectives,abstract ,title,semester,tools)" + " VALUES (?,?,?,?,?,?,?,?)";

        String msg = "Record was Inserted successfully";
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareStatement(query);

            stmt.setString(1, prop.getProposalID());
            stmt.setString(2, prop.getFacultyID());
            stmt.setString(3, prop.getTrack());
            stmt.setString(4, prop.getObjectives());
            stmt.setString(5, prop.getAbstract());
            stmt.setString(6, prop.getTitle());
            stmt.setString(7, prop.getSemester());
            stmt.setString(8, prop.getTools());

            stmt.executeUpdate();
            logger.info("record inserted...");
        } catch (Exception ex) {
            ex.printStackTrace();
            msg = ex.getMessage();
        } finally {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
                if (!stmt.isClosed()) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }

        return msg;
    }

    /**
     * Calls insert_deliverable with a random key of the form "id:" plus a random int, streams a
     * local file as the binary argument, and prints the value the function returns.
     */
    public static String testBlob() {

        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String query = "{?=CALL insert_deliverable(?,?)}";

        String msg = "Record was Inserted successfully";
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query);

            stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            FileInputStream fis = new FileInputStream(new File("c:\\abc.txt"));

            // new Random().nextInt() can be negative or repeat, so the key has a form like
            // "id:-123" and is not guaranteed unique.
            stmt.setString(2, "id:" + new Random().nextInt());
            stmt.setBinaryStream(3, fis);

            stmt.executeUpdate();
            String res = stmt.getString(1);
            System.out.println("res:" + res);

        } catch (Exception ex) {
            ex.printStackTrace();
            msg = ex.getMessage();
        } finally {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
                if (!stmt.isClosed()) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }

        return msg;

    }

    /**
     * Opens the named file and passes the reader to the overload below. An error while opening is
     * returned as the exception message instead of a report.
     */
    public static String adminUploadProposalAndAllocation(String fn) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(fn));
            return adminUploadProposalAndAllocation(br);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }

    }

    /**
     * Reads blocks made of student-ID lines followed by one proposal line and builds an HTML table
     * with one insert_alloc report per proposal. Each student ID must come before the proposal
     * line it belongs to.
     */
    public static String adminUploadProposalAndAllocation(BufferedReader br) {
        StringBuffer report = new StringBuffer(2012);
        report.append("<table border='1'>");
        try {

            String line = null;

            List<String> students = new ArrayList<String>();
            while ((line = br.readLine()) != null) {
                System.out.println("line:" + line);
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                // A trimmed line that starts with "20" and has no comma counts as a student ID.
                // Any other line is taken as "semester,facultyID,title".
                if (line.trim().startsWith("20") && !line.contains(",")) {
                    students.add(line.trim());
                } else {
                    String[] prop = line.trim().split(",");
                    // The students collected so far go to this proposal and the list is then
                    // cleared. Student lines after the last proposal line are never passed to
                    // insert_alloc.
                    report.append(insert_alloc(students.toArray(new String[]{}), prop));
                    students.clear();
                }
            }
            br.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            report.append("<tr><td>Error:").append(ex.getMessage()).append("</td></tr>");


        } finally {
            // br is also closed in the try, so here it is closed a second time; any exception from
            // that close is ignored.
            try {
                br.close();
            } catch (Exception e) {
            }
        }
        return report.append("</table>").toString();
    }

    /**
     * Each line holds a proposal ID followed by student IDs. The first field and the array
     * GenUtil.subStrArray builds from index 1 go to ProposalManager.allocateProposal. Only results
     * other than "1" are added to the report.
     */
    public static String adminUploadAllocation(String fileName) {
        BufferedReader br = null;
        StringBuffer report = new StringBuffer(1024);
        report.append("<br>Result:");
        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = null;
            while ((line = br.readLine()) != null) {
                System.out.println("line:" + line);
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }

                String[] fields = line.split(",");

                String res = ProposalManager.allocateProposal(fields[0], GenUtil.subStrArray(fields, 1));
                if (!res.equals("1")) {
                    report.append(res).append("\n");
                }

            }
            br.close();
            report.append(". End of Report. <br>");
            // The end marker is added only when the whole file is processed. After an exception
            // the partial report is returned without it.
            return report.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return report.toString();
    }

    /**
     * Creates a proposal from prop = {semester, facultyID, title} and then sets project_id on each
     * listed student. Returns an HTML table that records the new ID and the result for each
     * student.
     */
    public static String insert_alloc(String[] students, String[] prop) {
        Connection conn = null;
        PreparedStatement stmt = null;
        CallableStatement cstmt = null;
        ResultSet rs = null;
        String query = "{?=CALL insert_proposal2(?,?,?,?,?,?,?)}";
        String query2 = "UPDATE student_t SET project_id=? WHERE student_id=?";
        String query3 = "UPDATE proposal_t SET is_allocated='1' WHERE proposal_id=?";
        int allocated = 0;
        StringBuffer report = new StringBuffer(2012);
        report.append("<table border='1'>");

        System.out.println("Processing proposal:" + Arrays.toString(prop));
        System.out.println("Processing proposal:" + Arrays.toString(students));
        try {
            report.append("<tr><td>Processing proposal:").append(Arrays.toString(prop));
            report.append("<tr><td>Processing proposal:").append(Arrays.toString(students));
            conn = DBConnection.getConnection();
            // Auto-commit means the new proposal and each student update are committed on their
            // own. An exception partway through leaves the proposal and any students already
            // updated in place.
            conn.setAutoCommit(true);
            cstmt = conn.prepareCall(query);
            stmt = conn.prepareStatement(query2);

            cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmt.setString(2, prop[1].trim()); // facultyID
            // Objectives, abstract, track and tools are stored as SQL NULL; only faculty, title
            // and semester come from the file.
            cstmt.setNull(3, java.sql.Types.VARCHAR);
            cstmt.setNull(4, java.sql.Types.VARCHAR);
            cstmt.setNull(5, java.sql.Types.VARCHAR);
            cstmt.setString(6, prop[2].trim()); //title
            cstmt.setNull(7, java.sql.Types.VARCHAR); //tools
            cstmt.setString(8, prop[0].trim()); //sem
            cstmt.execute();
            // The new proposal ID comes back in out parameter 1 and becomes the value of
            // project_id for each student.
            String propId = cstmt.getString(1);
            report.append("<tr><td>proposal was added, id:" + propId).append("</td></tr>\n");
            System.out.println("Prop id:" + propId);
            for (String stId : students) {
                stmt.setString(1, propId);
                stmt.setString(2, stId);
                System.out.println("Setting:student:" + stId + " with project:" + propId);
                // ret is the number of student_t rows changed. An unknown student ID gives 0 and
                // is reported as not allocated.
                int ret = stmt.executeUpdate();
                allocated += ret;
                if (ret == 1) {
                    report.append("<tr><td>student:").append(stId).append("was allocated to:").append(propId).append("</td></tr>\n");
                } else {
                    report.append("<trd><td>student:").append(stId).append("was NOT allocated to:").append(propId).append("</td></tr>\n");
                }
            }
            // For example, with three IDs of which two exist, allocated is 2, and the proposal is
            // flagged is_allocated='1'. With none matching, the flag is left untouched.
            if (allocated != 0) { // at least one student: the proposal is allocated
                // stmt is replaced by the query3 statement, so the finally block closes this one.
                stmt = conn.prepareStatement(query3);
                stmt.setString(1, propId);
                stmt.executeUpdate();
            }
        } catch (Exception ex) {
            System.out.println("error:" + ex.toString());
            System.out.println("Error processing:" + Arrays.toString(students));
            System.out.println("Error processing:" + Arrays.toString(prop));
            report.append("<tr><td>Error:").append(ex.getMessage()).append("</td></tr>");

        } finally {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
                if (!stmt.isClosed()) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return report.append("</table>").toString();
    }

    /**
     * Header line first: its first field is the senior type and the remaining fields are rubric
     * item IDs. After that, a line with no comma starts a semester and a comma line holds one
     * student's grades. Returns an empty string on success or "Error: " plus the message.
     */
    public static String uploadGrades(String fileName) {
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(fileName));
            String line = null;
            String semester = null;
            String senior = null;
            List<String> studentIDs = new ArrayList<String>();
            String[] rubricIDs = null;
            boolean isFirst = true;
            List<StudentGrade> grades = new ArrayList<StudentGrade>();


            while ((line = br.readLine()) != null) {

                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#")) {
                    continue;
                }

                // Only the first non-empty line that is not a comment is used as the header. Every
                // later comma line is read as grades.
                if (isFirst) {
                    rubricIDs = line.split(",");
                    isFirst = false;
                    continue;
                }

                if (!line.contains(",")) {
                    // When a new semester line appears, the grades gathered under the previous
                    // semester are written with insertAllGrades before the list is cleared. This
                    // keeps each batch under one semester value.
                    if (semester == null) {
                        semester = line;
                    } else {
                        System.out.println(grades);
                        GradingManager.insertAllGrades(grades);
                        grades.clear();
                        semester = line;
                    }
                    continue;
                }

                // With R header fields, examiner 1 grades are in fields 1..R-1 and examiner 2
                // grades in fields R+1..2R-1; field R is not read. For example, header "1,a,b,c"
                // (R=4) reads row "S1,8,9,7,x,6,7,8" as a:8/6, b:9/7, c:7/8.
                String[] fields = line.split(",");
                String studentID = fields[0];
                int index = 1;
                for (int i = 1; i < rubricIDs.length; i++) {
                    StudentGrade sg1 = new StudentGrade();
                    sg1.setStudentID(studentID);
                    sg1.setSeniorType(rubricIDs[0]);
                    sg1.setSemester(semester);
                    // A non-numeric grade, or a row shorter than 2R, throws and ends the whole
                    // upload with an error. Grades already flushed for earlier semesters stay in
                    // the database.
                    sg1.setExaminer1Grade(Float.parseFloat(fields[index]));
                    sg1.setExaminer2Grade(Float.parseFloat(fields[index + rubricIDs.length]));
                    sg1.setRubricItemID(rubricIDs[i]);
                    grades.add(sg1);
                    index++;
                }



            }
            // The last semester's grades are flushed here, because no further semester line
            // triggers it.
            System.out.println(grades);
            GradingManager.insertAllGrades(grades);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "Error: " + ex.getMessage();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Reads a grades file whose first line is the senior type: 2 means 7 rubric items, anything
     * else means 6. It builds ScheduleSlot rows for each change of examiner pair, inserts all
     * slots first and then inserts each grade one by one. The returned text has one line per slot
     * and per grade.
     */
    public static String readGrades(String fileName) {
        StringBuffer report = new StringBuffer(10230);
        List<StudentGrade> lst = new ArrayList<StudentGrade>();
        BufferedReader br = null;
        try {
            int seniorType = 1;
            String[] rubricIDs = {"", "2015-sp-r-002"};
            String rubricID = "2015-sp-r-001-";
            int N = 6;
            br = new BufferedReader(new FileReader(fileName));
            seniorType = Integer.parseInt(br.readLine());
            if (seniorType == 2) {
                N = 7;
                rubricID = "2015-sp-r-002-";
            }
            String line = null;
            List<String> studentIDs = new ArrayList<String>();
            String semester = null;

            List<ScheduleSlot> ssList = new ArrayList<ScheduleSlot>();

            int row = 0;
            int col = 0;

            // Senior type 2 fills slots backwards from row 4, column 4; every other type fills
            // forwards from row 0, column 0. Each semester line resets the position.
            if (seniorType == 2) {
                col = 4;
                row = 4;
            }

            while ((line = br.readLine()) != null) {

                line = line.trim();
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }

                String[] fields = line.split(",");

                // A single-field line sets the semester for the rows that follow.
                if (fields.length == 1) {
                    semester = fields[0];
                    col = 0;
                    row = 0;

                    if (seniorType == 2) {
                        col = 4;
                        row = 4;
                    }
                    continue;
                }

                // A valid row has 2N+3 fields: student ID, examiner 1, N grades, examiner 2, N
                // grades. For N=6 that is 15 fields, with examiner 2 at index 8; other rows are
                // printed and skipped.
                if (fields.length != 2 * N + 3) {
                    System.out.println("line:" + line);
                    continue;
                }

                ScheduleSlot ss = new ScheduleSlot();
                ss.setExaminer1(fields[1]);
                ss.setExaminer2(fields[N + 2]);
                ss.setSchedId(semester + "-s-001");
                ss.setSenior(seniorType+"");
                // A new slot is created only when the examiner pair differs from the previous
                // slot's pair. Consecutive rows with the same two examiners share one slot, and
                // that slot takes its project from the first student.
                if (ssList.isEmpty() || !ss.getExaminer1().equals(ssList.get(ssList.size() - 1).getExaminer1()) || !ss.getExaminer2().equals(ssList.get(ssList.size() - 1).getExaminer2())) {

                    ssList.add(ss);
                    // Room ID is the row and time-slot ID is the column. For type 1, six pairs in
                    // turn get (0,0),(0,1),(0,2),(0,3),(0,4),(1,0); for type 2 they get
                    // (4,4),(4,3),(4,2),(4,1),(4,0),(3,4).
                    ss.setRoomId(row + "");
                    ss.setTimeSlotId(col + "");
                    if (seniorType == 2) {
                        if (--col == -1) {
                            row--;
                            col = 4;
                        }
                    } else {
                        if (++col == 5) {
                            row++;
                            col = 0;
                        }
                    }

                }

                for (int i = 0; i < N; i++) {
                    StudentGrade sg = new StudentGrade();
                    sg.setSemester(semester);
                    sg.setStudentID(fields[0]);
                    sg.setExaminer1Grade(Float.parseFloat(fields[i + 2]));
                    sg.setExaminer2Grade(Float.parseFloat(fields[i + N + 3]));
                    // Rubric item IDs are formed by appending 1..N to the prefix, for example the
                    // prefix followed by "3" for the third grade.
                    sg.setRubricItemID(rubricID + (i + 1));
                    sg.setSeniorType(seniorType+"");
                    lst.add(sg);

                    //assuming student has project
                    if (ss.getProjectID() == null) {
                        // The project is looked up only while the slot has none, so it is fetched
                        // once per row at most. A student without a project leaves it null and the
                        // lookup is tried again for the next grade.
                        ss.setProjectID(ProposalManager.getStudentProject(fields[0]).getProposalID());
                        if (ss.getProjectID() == null) {
                            System.out.println("student id:" + fields[0] + " has not project");
                        }
                    }

                }



            }
            br.close();
            for (ScheduleSlot sss : ssList) {
                System.out.println("inserting:"+sss);
                try
                {
                    // Slots are inserted before any grade. The first slot that fails ends the
                    // method with the report so far, and no grades are inserted.
                    sss = ScheduleManager.updateSchedule(sss);
                    report.append("new ScheduleSlot inserted:" + sss.getId()).append("\n");
                }catch (Exception ex){
                    report.append("slot:").append(sss).append(" was not inserted.\n");
                    return report.toString();
                }
            }


            for (StudentGrade sg : lst){
                try
                {

                    // Each grade is inserted on its own. A failure adds a "not inserted" line and
                    // moves on to the next grade.
                    String msg = GradingManager.insertGrade(sg);
                    System.out.println(sg);
                    report.append(msg).append("\n");
                }catch (Exception ex){
                    report.append("grade:").append(sg).append(" was not inserted.\n");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return report.toString();
    }

    /**
     * Runs readGrades on a fixed local file path and ignores the report it returns.
     */
    public static void main(String[] args) throws Exception {
        String fn = "D:\\Users\\user1\\Documents\\NetBeansProjects\\senior_project\\resources\\grades_s2.csv";
        UploadManager.readGrades(fn);
    }
}
