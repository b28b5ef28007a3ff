/*
 * Reads and writes rubrics, their grade items and their grade categories in a relational database
 * through JDBC, using only static methods. Each method gets its own connection from DBConnection,
 * runs its queries or stored-routine calls, maps rows by column position into Rubric, GradeItem or
 * GradeCategory objects, and closes everything in finally. Read methods log any exception and
 * return what they had built so far, which can be an empty collection or a partly filled object.
 * Write methods return a status string: fixed success text, or the exception's message.
 * getGrateItemById relies on getRubricByRubricItemID, and insertRubric alone groups its writes in
 * one transaction.
 */
package managers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import util.GradeCategory;
import util.GradeItem;
import util.Rubric;

public class RubricManager {

    /**
     * Shared by the read methods, which log failures at info level; the write methods print stack
     * traces instead.
     */
    private static Logger logger= Logger.getLogger(RubricManager.class.getName());
    /**
     * Returns only header fields (no grade items), sorted descending by rubric_id; on a failure
     * the rows gathered before it are still returned, possibly none.
     */
    public static List<Rubric> getRubrics(){
        String query="SELECT rubric_id,description, semester FROM rubric_t ORDER BY rubric_id DESC";
        String msg = "Records were retrieved successfully";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        List<Rubric> list = new ArrayList<>();
        try {
            conn = DBConnection.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while(rs.next()){
               Rubric rubric = new Rubric();
               // Positions follow the SELECT list: 1 is rubric_id, 2 description, 3 semester.
               rubric.setDesc(rs.getString(2)); rubric.setID(rs.getString(1));
               rubric.setSemester(rs.getString(3));
               list.add(rubric);
            }

        }
        catch (Exception ex) {
            logger.info("exception in running query:"+query +":"+ex);

        }
        finally {

            // Each close has its own try, so a failure closing one resource does not stop the
            // others from being closed.
            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return list;
    }

    /**
     * The inner join yields one row per item with the rubric columns repeated, so a rubric that
     * has no items does not appear in the result.
     */
    public static Rubric[] getAllRubrics(){
        String query="SELECT R.rubric_id,R.description, R.semester, RI.item_id, RI.item_name, RI.description, RI.max_grade FROM rubric_t R, " +
                "rubric_item_t RI WHERE R.rubric_id=RI.rubric_id ORDER BY R.rubric_id DESC ";



        String msg = "Records were retrieved successfully";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        List<Rubric> list = new ArrayList<>();
        try {
            conn = DBConnection.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            Rubric rubric = null;
            while(rs.next()){
                    String rid=rs.getString(1);
                    // A new Rubric starts only when the id differs from the previous row's, which
                    // works because ORDER BY keeps each rubric's rows together. Rows (5,A), (5,B),
                    // (3,C) give rubric 5 with items A and B, then rubric 3 with item C.
                    if(rubric==null || !rubric.getID().equals(rid)){
                        rubric= new Rubric();
                        rubric.setDesc(rs.getString(2)); rubric.setID(rid);
                        rubric.setSemester(rs.getString(3));
                        list.add(rubric);
                    }
                    GradeItem item = new GradeItem();
                    item.setItemID(rs.getString(4));item.setItemName(rs.getString(5));
                    item.setDesc(rs.getString(6)); item.setMaxGrade(rs.getInt(7));
                    rubric.addGradeItem(item);
            }
            // Returning inside try still runs finally; the empty array at the end is reached only
            // after an exception, and any rubrics already built are dropped.
            return list.toArray(new Rubric[0]);
        }
        catch (Exception ex) {
            logger.info("exception in running query:"+query +":"+ex);

        }
        finally {

            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return new Rubric[0];
    }

    /**
     * Runs two queries on one connection: the header first, then its items. An unknown id yields
     * Rubric.EMPTY_RUBRIC. If the second query fails, the header comes back with whatever items
     * were loaded before the failure.
     */
    public static Rubric getRubricById(String rubricID) {
        String query1 = "SELECT rubric_id,description, semester FROM rubric_t WHERE rubric_id=?";

        String query2 = "SELECT RI.item_id, RI.item_name, RI.description, RI.max_grade FROM rubric_t AS R, rubric_item_t AS RI " +
                "WHERE R.rubric_id = RI.rubric_id AND R.rubric_id=?";

        String msg = "Records were retrieved successfully";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Rubric rubric = new Rubric();
        try {
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query1);
            stmt.setString(1, rubricID);
            rs = stmt.executeQuery();
            if (rs.next()) {

                rubric.setDesc(rs.getString(2));
                rubric.setID(rs.getString(1));
                rubric.setSemester(rs.getString(3));
            }
            else{
                // finally still runs on this return, so the connection and first statement are
                // closed.
                return Rubric.EMPTY_RUBRIC;
            }
            // The first result set and statement are closed here because the variables are reused,
            // and finally only sees the second pair.
            rs.close(); stmt.close();

            stmt = conn.prepareStatement(query2);
            stmt.setString(1, rubricID);
            rs = stmt.executeQuery();

            while (rs.next()) {
                GradeItem gi = new GradeItem();
                gi.setItemID(rs.getString(1));gi.setItemName(rs.getString(2));
                // max_grade is read as text and parsed; a non-numeric or NULL value throws, and
                // the exception is caught below, so the rubric keeps only the items added before
                // that row.
                gi.setDesc(rs.getString(3)); gi.setMaxGrade(Integer.parseInt(rs.getString(4)));
                rubric.addGradeItem(gi);
            }

        }
        catch (Exception ex) {
            logger.info("exception in running query:"+ex);

        }
        finally {

            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return rubric;
    }

    /**
     * Returns the items that have at least one grade stored for the given semester and senior
     * type. DISTINCT collapses the many grade rows of an item into one, and rows come sorted by
     * item id.
     */
    public static GradeItem[] getRubicItems(String  semester, String seniorType){


        String query = "SELECT DISTINCT RI.item_id, RI.item_name, RI.rubric_id,RI.description, RI.max_grade "+
                       " FROM grades_t G, Rubric_ITEM_T RI WHERE G.rubric_item_id=RI.item_id AND G.senior_type=? AND G.semester=? ORDER BY RI.item_id ";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<GradeItem> items= new ArrayList<>();
        try{

            conn= DBConnection.getConnection();
            stmt=conn.prepareStatement(query);
            // The first placeholder is senior_type and the second is semester, the reverse of the
            // parameter order.
            stmt.setString(1, seniorType);
            stmt.setString(2, semester);
            rs=stmt.executeQuery();
            while(rs.next()){
                GradeItem gi= new GradeItem();
                gi.setItemID(rs.getString(1));
                gi.setItemName(rs.getString(2));
                // Column 3 (rubric_id) is selected but not copied into the item.
                gi.setDesc(rs.getString(4));gi.setMaxGrade(rs.getInt(5));
                items.add(gi);
            }
        }
        catch(Exception ex){
            logger.info("exception in running query:"+query+"--> "+semester+":"+ex);

        }
        finally{
            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return items.toArray(new GradeItem[0]);
    }


    /**
     * Returns one item's categories, sorted ascending by min_value; an unknown id gives an empty
     * array.
     */
    public static GradeCategory[] getGradeCategories(String rubricItemID) {
        String query1 = "SELECT rubric_item_id,grade_name, min_value, max_value, description " +
                "FROM grade_value_t WHERE rubric_item_id=? Order by min_value";
        String msg = "Records were retrieved successfully";
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<GradeCategory> lst= new ArrayList<>();
        try {
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query1);
            stmt.setString(1, rubricItemID);

            rs = stmt.executeQuery();
            while(rs.next()){
                GradeCategory gc= new GradeCategory();
                gc.setGradeItemId(rs.getString(1));
                gc.setName(rs.getString(2));
                // getInt returns 0 for SQL NULL, so a missing bound reads as 0.
                gc.setMinGrade(rs.getInt(3)); gc.setMaxGrade(rs.getInt(4));

                gc.setDefinition(rs.getString(5));
                lst.add(gc);
            }

        }
        catch (Exception ex) {
            logger.info("exception in running query:"+ex);

        }
        finally {

            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return lst.toArray(new GradeCategory[0]);
    }
    /**
     * Groups every category of every item in the rubric by item id. Items with no categories get
     * no key, and there is no ORDER BY, so list order is whatever the database returns.
     */
    public static Map<String, List<GradeCategory>> getGradeCategories4Rubric(String rubricID){
        String query1 = "SELECT G.rubric_item_id,G.grade_name, G.min_value, G.max_value, G.description " +
                "FROM grade_value_t G, rubric_t R, rubric_item_t RI WHERE R.rubric_id=RI.rubric_id AND G.rubric_item_id = RI.item_id " +
                "AND R.rubric_id=?";
        String msg = "Records were retrieved successfully";

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Map<String,List<GradeCategory>> myMap= new HashMap<>();

        try {
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query1);
            stmt.setString(1, rubricID);

            rs = stmt.executeQuery();
            while(rs.next()){
                GradeCategory gc= new GradeCategory();
                gc.setGradeItemId(rs.getString(1));
                gc.setName(rs.getString(2));
                gc.setMinGrade(rs.getInt(3)); gc.setMaxGrade(rs.getInt(4));

                gc.setDefinition(rs.getString(5));
                // The first row of an item creates its list and later rows append to it; rows for
                // items X, Y, X give X two categories and Y one.
                if(myMap.containsKey(gc.getGradeItemId())){
                    myMap.get(gc.getGradeItemId()).add(gc);
                }
                else{
                    List<GradeCategory> lst=new ArrayList<>();
                    lst.add(gc);
                    myMap.put(gc.getGradeItemId(),lst);
                }
            }

        }
        catch (Exception ex) {
            logger.info("exception in running query:"+ex);

        }
        finally {

            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return myMap;
    }

    /**
     * Loads the whole rubric that owns the item, then scans its items for an exact id match; null
     * if none matches, including when the lookup found no rubric.
     */
    public static GradeItem getGrateItemById(String ID){
       Rubric rubric =getRubricByRubricItemID(ID);

       for(GradeItem gi:rubric.getRubricItems()){
           if(ID.equals(gi.getItemID()))
               return gi;
       }
       return null;
    }

    /**
     * The subquery finds the rubric that owns the given item, and the outer query returns all
     * items of that rubric joined with its description. Semester is never set, and an unknown item
     * id leaves a new, empty Rubric.
     */
    public static Rubric getRubricByRubricItemID(String rubricItemID){
        String query="SELECT R1.item_id, R1.item_name, R1.description, R1.max_grade,  " +
                " R1.rubric_id, R.description" +
                " FROM rubric_item_t AS R1, rubric_t AS R WHERE R.rubric_id = R1.rubric_id AND R1.rubric_id = " +
                "( SELECt R2.rubric_id "+
                "                       FROM rubric_item_t R2 "+
                "                       WHERE R2.item_id=?)";
        String msg = "Records were retrieved successfully";

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Rubric rubric = new Rubric();
        try {
            conn = DBConnection.getConnection();
            stmt = conn.prepareStatement(query);
            stmt.setString(1, rubricItemID);
            rs = stmt.executeQuery();

            while(rs.next()){
                GradeItem gi=new GradeItem();gi.setItemID(rs.getString(1));
                gi.setItemName(rs.getString(2));gi.setDesc(rs.getString(3));
                gi.setMaxGrade(Integer.parseInt(rs.getString(4)));
                // The rubric id and description repeat on every row, so setting them on each row
                // writes the same values.
                rubric.setID(rs.getString(5));rubric.setDesc(rs.getString(6));
                rubric.addGradeItem(gi);

            }

        }
        catch (Exception ex) {
            logger.info("exception in running query:"+ex);
        }
        finally {

            try{
                if(stmt!=null) stmt.close();
            }
            catch (Exception e){}
            try{
                if(rs!=null) rs.close();
            }
            catch (Exception e){}
            try{
                if(conn!=null) conn.close();
            }
            catch (Exception e){}
        }
        return rubric;

    }


    /**
     * The stored function insert_rubric creates the header from the description alone and returns
     * its new id. Items are then inserted with ids made from that id plus a 1-based position in
     * list order. Auto-commit is off, so the header and all items are committed together, or
     * rolled back together on any error, in which case the exception message is returned.
     */
    public static String insertRubric(Rubric rubric){
        Connection conn = null;
        CallableStatement stmt = null;
        PreparedStatement pstmt=null;
        ResultSet rs = null;
        String msg = "Record was Inserted successfully";
        String sql2="insert into rubric_item_t (item_id, item_name,rubric_id,description,max_grade) values (?,?,?,?,?)";
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(false);
            String sql = "{? = call insert_rubric (?)}";
            stmt =  conn.prepareCall(sql);
            stmt.registerOutParameter(1,Types.VARCHAR);
            stmt.setString(2, rubric.getDesc());

            stmt.execute();
            String rubID=stmt.getString(1);
            logger.info("record inserted with id:"+rubID+" ...");
            pstmt =conn.prepareStatement(sql2);
            List<GradeItem> items= rubric.getGradeItems();
            int count=1;
            for(GradeItem item: items){
                // With a returned id of "7" and three items, the ids are "7-1", "7-2" and "7-3".
                String itemID=rubID+"-"+count;
                pstmt.setString(1,itemID);
                pstmt.setString(2,item.getItemName());
                pstmt.setString(3,rubID);
                pstmt.setString(4,item.getDesc());
                // max grade is bound as a string built from the number.
                pstmt.setString(5,item.getMaxGrade()+"");
                count++;
                pstmt.executeUpdate();
            }
            conn.commit();

        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Undoes the header insert as well as any items already written in this transaction.
            try{ conn.rollback(); }catch (Exception e){}

            msg= ex.getMessage();
        }
        finally {

            try{
                if(!conn.isClosed()) conn.close();
                if(!stmt.isClosed()) stmt.close();
                if(!pstmt.isClosed()) pstmt.close();

            }catch (Exception e){}
        }
        return msg;
    }

    /**
     * Calls the insert_grade_category procedure with the item id, name, min, max and definition;
     * auto-commit makes the row permanent as soon as the call succeeds.
     */
    public static String insertGradeCategory(GradeCategory gradeCat){
        Connection conn = null;
        CallableStatement cstmt = null;
        ResultSet rs = null;
        String msg = "Record was Inserted successfully";
        String sql = "{ call insert_grade_category (?,?,?,?,?)} ";
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            cstmt =  conn.prepareCall(sql);
            cstmt.setString(1, gradeCat.getGradeItemId());
            cstmt.setString(2, gradeCat.getName());
            // The bounds are cast to int before they are bound.
            cstmt.setInt(3, (int) gradeCat.getMinGrade());
            cstmt.setInt(4, (int) gradeCat.getMaxGrade());

            cstmt.setString(5, gradeCat.getDefinition());
            cstmt.executeUpdate();

        }
        catch (Exception ex) {
            ex.printStackTrace();
            msg= ex.getMessage();
        }
        finally {

            try{
                if(!conn.isClosed()) conn.close();
                if(!cstmt.isClosed()) cstmt.close();

            }catch (Exception e){}
        }
        return msg;
    }
    /**
     * Deletes every category of the item. The update count is ignored, so deleting zero rows still
     * reports success.
     */
    public static String removeGradeCategory(String rubricItemID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String msg = "Record was removed successfully";
        String sql = "DELETE FROM grade_value_t WHERE  rubric_item_id=?";
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            // prepareCall returns a CallableStatement, which is a PreparedStatement, so the plain
            // DELETE with a bound parameter runs as usual.
            pstmt = conn.prepareCall(sql);
            pstmt.setString(1, rubricItemID);

            pstmt.executeUpdate();

        } catch (Exception ex) {
            ex.printStackTrace();
            msg = ex.getMessage();
        } finally {
            try {
                if (!conn.isClosed()) conn.close();
                if (!pstmt.isClosed()) pstmt.close();
            } catch (Exception e) {
            }
        }
        return msg;
    }
        /**
         * Refuses rubric "1" before touching the database. Otherwise it calls the delete_rubric
         * function and treats a returned 0 as "nothing removed"; any other value counts as
         * success. A null id throws from equals before the try, so that exception reaches the
         * caller.
         */
        public static String removeRubric(String rubricID){
        Connection conn = null;
        CallableStatement stmt =  null;
        ResultSet rs = null;
        if(rubricID.equals("1")) return "Default Rubric Cannot be Removed.";
        String msg = "Record was Removed successfully";
        String sql = "{? = call delete_rubric (?)}" ;
        try {
            conn = DBConnection.getConnection();
            conn.setAutoCommit(true);
            stmt =  conn.prepareCall(sql);
            // The result is registered as VARCHAR but read with getInt, which relies on the driver
            // converting the text to a number.
            stmt.registerOutParameter(1, Types.VARCHAR);
            stmt.setString(2, rubricID);
            stmt.execute();
            int count = stmt.getInt(1);
            // A return of 0 gives this message instead of the success text.
            if(count==0) msg ="Rubric was not removed, Either grades or assessment dependencies.";
        }
        catch (Exception ex) {
            ex.printStackTrace();
            msg= ex.getMessage();
        }
        finally {

            try{
                if(!conn.isClosed()) conn.close();
                if(!stmt.isClosed()) stmt.close();

            }catch (Exception e){}
        }
        return msg;
    }
}
