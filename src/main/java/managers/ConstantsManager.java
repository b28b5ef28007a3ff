/*
 * Loads named settings rows from the constants table into a ConfigItem and serves them through
 * getters on one shared instance. getInstance creates that instance lazily, and the constructor
 * runs init, which reads every row, maps the known ids to ConfigItem setters, swaps the filled
 * item into the field, then looks up the two rubrics by the ids it just read. reconfigure writes
 * each setting through a stored procedure, adds a history row, then calls init again so the
 * getters reflect the new values. getSemesterHistory reads one past semester into a fresh
 * ConfigItem without touching the shared state.
 */
package managers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import util.ConfigItem;
import util.GenUtil;
import util.Rubric;

/**
 * ConstantsManager class retrieves and stores constants
 * It implemented as a singleton
 *
 */
public class ConstantsManager {

    /**
     * Keys matched case-sensitively against const_id by init and written back under the same names
     * by reconfigure, so changing one here must match the rows already stored.
     */
    private static final String CURR_SEMESTER_STR = "curr_semester";
    private static final String CURR_PROP_SEMESTER_STR = "proposal_semester";
    private static final String SENIOR_I_RUBRIC_STR = "senior1_rubric";
    private static final String SENIOR_II_RUBRIC_STR = "senior2_rubric";
    private static final String SENIOR_I_SEMESTER_STR = "senior1_SEMESTER";
    private static final String DELIVERABLES_DUE_DATE_STR = "deliverablesDueDate";
    private static final String SENIOR_EXHBITION_DATE_STR = "SeniorExhibitionDate";
    private static final String GRADES_DUE_DATE_STR = "Grades_Due_Date";
    private static final String ASSESSMENT_MAP_1_STR = "assessment map1";
    private static final String ASSESSMENT_MAP_2_STR = "assessment map2";
    /**
     * Current settings, replaced whole by init. If the first init fails before the swap, getters
     * read this empty item instead.
     */
    private ConfigItem configItem = new ConfigItem();
    private static ConstantsManager instance = null;
    private Rubric[] rubrics = new Rubric[2];
    /**
     * ConstantsManager: create instance of ConstantsManager
     */
    private ConstantsManager() {
        init();
    }

    /**
     *
     * @return ConstantsManager(singleton instance)
     */
    public static synchronized ConstantsManager getInstance() {
        // The method is synchronized on the class, so two first callers cannot both construct the
        // instance and run init.
        if (instance == null) {
            instance = new ConstantsManager();
        }

        return instance;
    }

    /**
     * Retrieves & set values of constants from database.
     */
    private void init() {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String query = "select const_id, const_value from constants_t";
        // filled apart and put in place whole, so that readers never see it half filled
        ConfigItem configItem = new ConfigItem();

        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.createStatement();
            // Every row of constants_t is read, and rows whose id matches none of the keys are
            // ignored.
            rs = stmt.executeQuery(query);

            // process retrieved constants
            while (rs.next()) {
                String id = rs.getString(1);
                String value = rs.getString(2);
                // Each id selects one setter. If a key appears on several rows, the last row read
                // wins. A null const_id would throw here and end the loop in the catch.
                if (id.equals(CURR_PROP_SEMESTER_STR)) {
                    configItem.setProposalSemester(value);
                } else if (id.equals(CURR_SEMESTER_STR)) {
                    configItem.setCurrSemester(value);
                } else if (id.equals(SENIOR_I_RUBRIC_STR)) {
                    configItem.setSenior1_rubric(value);
                } else if (id.equals(SENIOR_II_RUBRIC_STR)) {
                    configItem.setSenior2_rubric(value);
                } else if (id.equals(DELIVERABLES_DUE_DATE_STR)) {
                    // A null stored date stays null instead of being passed to string2Date.
                    if (value == null) {
                        configItem.setDeliverableDueDate(null);
                    } else {
                        configItem.setDeliverableDueDate(GenUtil.string2Date(value));
                    }
                } else if (id.equals(SENIOR_EXHBITION_DATE_STR)) {
                    if (value == null) {
                        configItem.setSeniorDate(null);
                    } else {
                        configItem.setSeniorDate(GenUtil.string2Date(value));
                    }
                } else if (id.equals(GRADES_DUE_DATE_STR)) {
                    if (value == null) {
                        configItem.setGradesDueDate(null);
                    } else {
                        configItem.setGradesDueDate(GenUtil.string2Date(value));
                    }
                } else if (id.equals(ASSESSMENT_MAP_1_STR)) {
                    if (value == null) {
                        configItem.setAssessmentMap1(null);
                    } else {
                        configItem.setAssessmentMap1(value);
                    }
                } else if (id.equals(ASSESSMENT_MAP_2_STR)) {
                    if (value == null) {
                        configItem.setAssessmentMap2(null);
                    } else {
                        configItem.setAssessmentMap2(value);
                    }
                }
            }//end of while
            // The swap happens only after the loop completes, so an exception while reading leaves
            // the previous item in place.
            this.configItem = configItem;
            conn.close();
            // Rubrics are looked up from the ids in the new item. Because this runs after the
            // swap, a failure here leaves the settings updated but the rubrics from the last
            // successful load.
            rubrics[0] = RubricManager.getRubricById(configItem.getSenior1_rubric());
            rubrics[1] = RubricManager.getRubricById(configItem.getSenior2_rubric());
        } catch (Exception ex) {
            // Errors are printed, not thrown, so the constructor and reloadConfiguration return
            // normally with whatever state was last set.
            System.out.println("Exception while executing the query:" + query + ":" + ex);
        } finally {
            // Each close has its own empty catch, so one failing close does not skip the others.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reload constants configuration from database.
     */
    public void reloadConfiguration() {
        // This call is not synchronized. Concurrent reloads each build their own item, and the
        // last one to swap stays.
        init();
    }

    //changes date and semester constants and adds it to history table
    /**
     * Makes changes in database for new constants.
     *
     * @param item: holds all constants in dat type
     */
    public void reconfigure(ConfigItem item) {
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        // insert_constant takes an id and a value. One callable statement is reused, with its
        // parameters reset, for each of the nine settings.
        String query = "{CALL insert_constant(?,?)}";
        String query2 = "{CALL insert_constant_history(?,?,?,?,?,?,?,?)}";

        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt = conn.prepareCall(query);
            //insert new values
            stmt.setString(1, CURR_SEMESTER_STR);
            stmt.setString(2, item.getCurrSemester());
            rs = stmt.executeQuery();

            stmt.setString(1, CURR_PROP_SEMESTER_STR);
            stmt.setString(2, item.getProposalSemester());
            rs = stmt.executeQuery();

            stmt.setString(1, SENIOR_I_RUBRIC_STR);
            stmt.setString(2, item.getSenior1_rubric());
            rs = stmt.executeQuery();

            stmt.setString(1, SENIOR_II_RUBRIC_STR);
            stmt.setString(2, item.getSenior2_rubric());
            rs = stmt.executeQuery();

            stmt.setString(1, DELIVERABLES_DUE_DATE_STR);
            // Dates are written with date2String, the counterpart of the string2Date calls that
            // init uses when it reads them back.
            stmt.setString(2, GenUtil.date2String(item.getDeliverableDueDate()));
            rs = stmt.executeQuery();

            stmt.setString(1, SENIOR_EXHBITION_DATE_STR);
            stmt.setString(2, GenUtil.date2String(item.getSeniorDate()));
            rs = stmt.executeQuery();

            stmt.setString(1, ASSESSMENT_MAP_1_STR);
            stmt.setString(2, item.getAssessmentMap1());
            rs = stmt.executeQuery();

            stmt.setString(1, ASSESSMENT_MAP_2_STR);
            stmt.setString(2, item.getAssessmentMap2());
            rs = stmt.executeQuery();

            stmt.setString(1, GRADES_DUE_DATE_STR);
            stmt.setString(2, GenUtil.date2String(item.getGradesDueDate()));
            rs = stmt.executeQuery();
            stmt.close();
            
            // Parameter order for the history row is semester, deliverable due date, grades due
            // date, exhibition date, both rubric ids, then both assessment maps.
            // getSemesterHistory reads the dates and rubric ids back by column.
            stmt = conn.prepareCall(query2);
            //add same settings to semester-history table 
            stmt.setString(1, item.getCurrSemester());
            stmt.setString(2, GenUtil.date2String(item.getDeliverableDueDate()));
            stmt.setString(3, GenUtil.date2String(item.getGradesDueDate()));
            stmt.setString(4, GenUtil.date2String(item.getSeniorDate()));
            stmt.setString(5, item.getSenior1_rubric());
            stmt.setString(6, item.getSenior2_rubric());
            stmt.setString(7, item.getAssessmentMap1());
            stmt.setString(8, item.getAssessmentMap2());
            rs = stmt.executeQuery();

            // The connection is closed before the following init, which opens its own connection
            // to reread the table and rebuild the rubrics.
            conn.close();

            //reload configuration
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failed call, the later settings and the history row are not written and init
            // is not rerun. Earlier writes stay in the table because autocommit is on, while the
            // in-memory settings keep their old values.
            System.out.println("Exception while executing the query:" + query + ":" + ex);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Retrieves values of constants for a particular semester
     * 
     * @param semester: pastsemester for which constants are retrieved
     * @return ConfigItem with constants values
     */
    public ConfigItem getSemesterHistory(String semester) {
        String query = "SELECT deliv_due_date, grades_due_date, senior_date,"
                + "s1_rubric_id, s2_rubric_id "
                + " FROM semester_history_t"
                + " WHERE semester=?  ";

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // This item is returned even when no row matches or the query fails. In that case all its
        // fields, including the semester, keep their ConfigItem defaults.
        ConfigItem item = new ConfigItem();

        try {
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setString(1, semester);

            rs = stmt.executeQuery();
            // Only the first matching row is used.
            if (rs.next()) {
                item.setCurrSemester(semester);
                // Unlike init, the stored strings here go to string2Date with no null check first.
                item.setDeliverableDueDate(GenUtil.string2Date(rs.getString(1)));
                item.setGradesDueDate(GenUtil.string2Date(rs.getString(2)));
                item.setSeniorDate(GenUtil.string2Date(rs.getString(3)));
                item.setSenior1_rubric(rs.getString(4));
                item.setSenior2_rubric(rs.getString(5));
            }

            //Here have to replace with logging
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }

        return item;
    }

    /**
     *
     * @return semester for which project is in progress
     */
    public String getCurrentSemester() {
        // Getters read the current field, so between reconfigure's writes and its init they still
        // return the old values.
        return configItem.getCurrSemester();
    }

    /**
     *
     * @return semester for which proposals are uplaoded by professors
     */
    public String getProposalSemester() {
        return configItem.getProposalSemester();
    }

    /**
     *
     * @return value of current senior1_rubric
     */
    public String getSeniorIRubric() {
        return configItem.getSenior1_rubric();
    }

    /**
     * Retrieves senior1 rubric as type Rubric
     * 
     * @return rubric with all details and values
     */
    public Rubric getRubricSeniorI() {
        // Holds whatever RubricManager returned for the stored id. It is null if init never
        // reached the lookup.
        return rubrics[0];
    }

    /**
     * Retrieves senior2 rubric as type Rubric
     * 
     * @return senior2 rubric
     */
    public Rubric getRubricSeniorII() {
        return rubrics[1];
    }

    /**
     *  return value of current senior2_rubric
     */
    public String getSeniorIIRubric() {
        return configItem.getSenior2_rubric();
    }

    /**
     * @return path to current assessment map html file
     */
    public String getAssessmentMap1() {
        return configItem.getAssessmentMap1();
    }

    /**
     * @return path to proposed assessment map html file
     */
    public String getAssessmentMap2() {
        return configItem.getAssessmentMap2();
    }

    /**
     * @return array containing the senior1 and senior2 Rubrics retrieved from constants_t
     */
    public Rubric[] getRubrics() {
        return rubrics;
    }

    /**
     * @return semester when senior2 will be active
     */
    public String getSenior2Semester() {
        // Reads the ConfigItem field directly. No row handled by init sets this value.
        return configItem.getSenior2Semester();
    }

    /**
     * @return date on which deliverable is due
     */
    public Date getDeliverableDueDate() {
        return configItem.getDeliverableDueDate();
    }

    /**
     * @return date on which Senior Exhibition is scheduled
     */
    public Date getSeniorDate() {
        return configItem.getSeniorDate();
    }

    /**
     * @return Date on wich grades are due
     */
    public Date getGradesDueDate() {
        return configItem.getGradesDueDate();
    }

    /**
     * @return deadline for Final Report, which is set at one week before
     * senior exhibition
     */
    public Date getFinalReportDate() {
        Date sDate = getSeniorDate();

        // With no exhibition date set, the method returns null rather than throwing.
        if (sDate == null) {
            return null;
        }

        // Calendar.add with a negative DATE rolls back across month and year boundaries and keeps
        // the time of day. For example, day 3 becomes day 24 of the previous month when that month
        // has 28 days.
        Calendar cal = Calendar.getInstance();

        cal.setTime(sDate);
        //subtract one week from senior Date
        cal.add(Calendar.DATE, -7);

        return cal.getTime();
    }
    // end of ConstantsManager
}
