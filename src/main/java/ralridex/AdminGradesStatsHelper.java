/*
 * Gives the coordinator's grade statistics page its access check, rubric and semester lists, and
 * summary statistics over grade records. getStatistics turns each GradeRecord into a float vector
 * and computes per-position figures plus the share of each final letter grade. The rubric helpers
 * look rubrics and their items up through RubricManager.
 */
package ralridex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GenManager;
import managers.RubricManager;
import managers.SessionManager;

import util.GradeItem;
import util.GradeRecord;
import util.Rubric;

public class AdminGradesStatsHelper {

    /**
     * Same role check as the other admin helpers: true only for a logged-in coordinator, otherwise
     * a redirect and false.
     */
    public static boolean checkRole(HttpSession session, HttpServletResponse response) {
        try {
            if (!SessionManager.isLoggedIn(session)) {
                response.sendRedirect("./login.jsp");
                return false;
            } else if (!SessionManager.isCoordinator(session)) {
                response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static Rubric[] getRubrics() {
        List<Rubric> rubrics = RubricManager.getRubrics();
        return rubrics.toArray(new Rubric[0]);
    }

    public static Map<String, Rubric> getRubricsMap() {

        Map<String, Rubric> map = new HashMap<String, Rubric>();
        List<Rubric> rubrics = RubricManager.getRubrics();
        // A later rubric with the same ID replaces an earlier one in the map.
        for (Rubric r : rubrics) {
            map.put(r.getID(), r);
        }
        return map;
    }

    public static String[] getAllSemesters() {
        return GenManager.getInstance().getGradesSemesters();
    }

    /**
     * Returns an empty map for null or empty input. Every record's vector must be at least as long
     * as the first record's, which sets N.
     */
    public static Map<String, float[]> getStatistics(GradeRecord[] records) {

        Map<String, float[]> map = new HashMap<String, float[]>();

        if (records == null || records.length == 0) {
            return map;
        }
        int N = records[0].toVector().length;
        // max starts at 0; min starts at Float.MAX_VALUE so the first value always replaces it.
        float[] max = new float[N];
        float[] min = new float[N];
        for (int i = 0; i < N; i++) {
            min[i] = Float.MAX_VALUE;

        }
        float[] avg = new float[N];
        float[] belowAvg = new float[N];
        float[] aboveAvg = new float[N];
        float[] stdev = new float[N];
        float[] per25 = new float[N];
        float[] per5 = new float[N];
        float perAs = 0, perBs = 0, perCs = 0, perDs = 0, perFs = 0;

        for (GradeRecord rec : records) {

            float[] vec = rec.toVector();
            for (int i = 0; i < max.length; i++) {
                max[i] = Math.max(vec[i], max[i]);
                min[i] = Math.min(vec[i], min[i]);
                avg[i] += vec[i];
            }
        }
        for (int i = 0; i < max.length; i++) {
            // avg is the plain mean over all records.
            avg[i] /= records.length;
        }

        for (GradeRecord rec : records) {

            float[] vec = rec.toVector();
            for (int i = 0; i < max.length; i++) {
                // Values equal to the mean count in neither belowAvg nor aboveAvg.
                if (vec[i] < avg[i]) {
                    belowAvg[i] = belowAvg[i] + 1;
                }
                if (vec[i] > avg[i]) {
                    aboveAvg[i] = aboveAvg[i] + 1;
                }
                stdev[i] += Math.pow(vec[i] - avg[i], 2);
            }

            // Any letter other than uppercase A to D, including lowercase letters, is counted as
            // F.
            if (rec.getFinalLetterGrade() == 'A') {
                perAs = perAs + 1;
            } else if (rec.getFinalLetterGrade() == 'B') {
                perBs = perBs + 1;
            } else if (rec.getFinalLetterGrade() == 'C') {
                perCs = perCs + 1;
            } else if (rec.getFinalLetterGrade() == 'D') {
                perDs = perDs + 1;
            } else {
                ++perFs;
            }
        }

        // Counts become fractions, e.g. letters A, A, B, C give 0.5, 0.25 and 0.25 for A, B and C,
        // and 0 for D and F.
        perAs = perAs / records.length;
        perBs = perBs / records.length;
        perCs = perCs / records.length;
        perDs = perDs / records.length;
        perFs = perFs / records.length;

        for (int i = 0; i < max.length; i++) {
            // Sample standard deviation dividing by n-1; with one record the divisor is clamped to
            // 1, giving 0.
            stdev[i] = (float) Math.sqrt(stdev[i] / Math.max(records.length - 1, 1));
        }

        for (int i = 0; i < max.length; i++) {
            // Normal-distribution estimates of the 25th and 5th percentiles, e.g. avg 80 and stdev
            // 10 give per25 73.25 and per5 63.55.
            per25[i] = avg[i] + (stdev[i]) * -0.675f;
            per5[i] = avg[i] + (stdev[i]) * -1.645f;
        }

        map.put("avg", avg);
        map.put("min", min);
        map.put("max", max);
        map.put("above avg", aboveAvg);
        map.put("below avg", belowAvg);
        map.put("stdev", stdev);
        map.put("per25", per25);
        map.put("per5", per5);
        // Order is A, B, C, D, F.
        float letters[] = {perAs, perBs, perCs, perDs, perFs};
        map.put("final grades", letters);
        return map;
    }

    public static GradeItem[] getRubricItems(String semester, String senior) {
        return RubricManager.getRubicItems(semester, senior);
    }

    public static GradeItem[] getRubricItems(String rid) {

        return RubricManager.getRubricById(rid).getGradeItems().toArray(new GradeItem[0]);
    }

    public static String[] preProcessRubricItems(String[] items) {
        List<String> lst = Arrays.asList(items);
        if (lst.contains("*")) {
            return null;
        }

        return null;
    }

    public static Rubric getRubricByID(String rid, Rubric[] rubrics) {

        // Linear search by ID; returns null when no rubric matches, and rubrics must be non-null.
        for (Rubric r : rubrics) {
            if (r.getID().equals(rid)) {
                return r;
            }
        }
        return null;
    }
}
