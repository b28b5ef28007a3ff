package managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import util.GenUtil;
import util.GradeCategory;
import util.GradeRecord;

import weka.associations.Apriori;
import weka.associations.AssociationRule;
import weka.associations.AssociationRules;
import weka.associations.Item;
import weka.classifiers.Evaluation;
import weka.classifiers.meta.FilteredClassifier;
import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;

public class WekaManager {
	public static final String NOMINAL = "1";
	public static final String NUMERIC = "2";
	private Logger logger = Logger.getLogger(WekaManager.class.getName());
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static WekaManager instance = new WekaManager();

	private WekaManager() {

	}

	public static WekaManager getInstance() {
		return instance;
	}

	public GradeRecord[] getStudentsGrades(String seniorType, String semester) {
		System.out.println("grades for semester:" + semester + " seniod:" + seniorType);
		String query = "SELECT student_id,grade_id,examiner1_grade,  examiner2_grade, rubric_item_id " + " FROM grades_t "
				+ " WHERE senior_type=? AND semester=?";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, GradeRecord> map = new HashMap<String, GradeRecord>();
		try {
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, seniorType);
			stmt.setString(2, semester);
			rs = stmt.executeQuery();
			// the rs contains Student Records (note that a row contains part of the
			// information
			// need to be combined into one record (per student)
			while (rs.next()) {
				String studentID = rs.getString(1);
				GradeRecord sRecord;
				// add the grade Item to the GradeRecord
				if (map.containsKey(studentID)) {
					sRecord = map.get(studentID);
				} else {
					// add new
					sRecord = new GradeRecord(studentID);
					map.put(studentID, sRecord);
				}
				// from the rs get the attributes to ADD to the record
				// grade is the avg of the 2 examiners
				float g1 = rs.getFloat(3);
				float g2 = rs.getFloat(4);
				String rid = rs.getString(5);
				// JDBC getFloat returns 0 for SQL NULL, so a missing examiner grade halves the
				// average, e.g. 8 and NULL gives 4.
				sRecord.addGrade(rid, (g1 + g2) / 2);
			}
			// The return value is computed before finally closes the resources.
			return map.values().toArray(new GradeRecord[0]);
		} catch (Exception ex) {
			logger.info(String.format("exception in running query:%s:%s", query, ex));
			ex.printStackTrace();
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (Exception e) {
				}
		}
		// Reached only after an exception; returns whatever records were grouped before the
		// failure, possibly none.
		return map.values().toArray(new GradeRecord[0]);
	}

	public GradeRecord[] getStudentsGradesByRubric(String rubricID) {
		String query = "SELECT G.student_id,G.grade_id,G.examiner1_grade,  G.examiner2_grade, G.rubric_item_id "
				+ " FROM grades_t G, rubric_item_t RI "
				+ " WHERE G.rubric_item_id=RI.item_id AND RI.rubric_id=?";
	
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, GradeRecord> map = new HashMap<String, GradeRecord>();
		try {
			conn = DBConnection.getConnection();
			stmt = conn.prepareStatement(query);
			stmt.setString(1, rubricID);
			rs = stmt.executeQuery();
			// the rs contains Student Records (note that a row contains part of the
			// information
			// need to be combined into one record (per student)
			while (rs.next()) {
				String studentID = rs.getString(1);
				GradeRecord sRecord;
				// add the grade Item to the GradeRecord
				if (map.containsKey(studentID)) {
					sRecord = map.get(studentID);
				} else {
					// add new
					sRecord = new GradeRecord(studentID);
					map.put(studentID, sRecord);
				}
				// from the rs get the attributes to ADD to the record
				// grade is the avg of the 2 examiners
				float g1 = rs.getFloat(3);
				float g2 = rs.getFloat(4);
				String rid = rs.getString(5);
				// Average of the two examiners, e.g. 7 and 8 gives 7.5.
				sRecord.addGrade(rid, (g1 + g2) / 2);
			}
			return map.values().toArray(new GradeRecord[0]);
		} catch (Exception ex) {
			logger.info(String.format("exception in running query:%s:%s", query, ex));
			ex.printStackTrace();
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (Exception e) {
				}
		}
		// Reached only after an exception; returns the records grouped so far.
		return map.values().toArray(new GradeRecord[0]);
	}

	/**
	 * Builds an all-nominal dataset; every record must share the first record's rubric items, and
	 * an empty array throws.
	 */
	public Instances createWekaInstances(GradeRecord[] records) {
		// take into account that all records have the same attributes (get the first
		// one)
		GradeRecord gr = records[0];
		// Get the attributes and add them to the dataset
		String[] items = gr.getRubricItems();
		ArrayList<Attribute> attributes = new ArrayList<>();
		List<String[]> nGrades = toNominalGrades(records, gr.getRubric().getMaxGrade());
		for (String ri : items) {
			float max = gr.getRubric().getGradeItemByID(ri).getMaxGrade();
			String name = gr.getRubric().getGradeItemByID(ri).getItemName();
			// Allowed values come from the rubric's categories, so every grade produced by
			// toNominalGrades must be one of them.
			List<String> attribValues = getNominalValues(ri);
			Attribute attrib = new Attribute(name, attribValues);
			attributes.add(attrib);
		}
		// add the class attribute (the final grade)
		List<String> attribValues = getGradeNominalValues();
		Attribute attrib = new Attribute("final score", attribValues);
		attributes.add(attrib);
		// add the dataset
		Instances trainingSet = new Instances("Rel", attributes, 0);
		// The class attribute is added last, so its index is the attribute count minus one.
		trainingSet.setClassIndex(attributes.size() - 1);
		// add the records
		for (String[] rec : nGrades) {
			// Sized as one value per rubric item plus the letter-grade total, matching the
			// attribute list.
			Instance inst = new DenseInstance(items.length + 1);
			inst.setDataset(trainingSet);
			for (int i = 0; i < rec.length; i++) {
				// TODO: RUN time exception may occur if rec[i].{a,b,c,d} is not specified in the
				// rubric (failed)
				inst.setValue(i, rec[i]);
			}
			trainingSet.add(inst);
		}
		return trainingSet;
	}

	// get the training set from the given student records
	public Instances createNumericWekaInstances(GradeRecord[] records) {
		// take into account that all records have the same attributes (get the first
		// one)
		GradeRecord gr = records[0];
		// Get the attributes and add them to the dataset
		String[] items = gr.getRubricItems();
		ArrayList<Attribute> attributes = new ArrayList<>();
		for (String ri : items) {
			String name = gr.getRubric().getGradeItemByID(ri).getItemName();
			Attribute attrib = new Attribute(name);
			attributes.add(attrib);
		}
		// add the class attribute (the final grade)
		List<String> attribValues = getGradeNominalValues();
		Attribute attrib = new Attribute("final-score", attribValues);
		attributes.add(attrib);
		// add the dataset
		Instances trainingSet = new Instances("Rel", attributes, 0);
		trainingSet.setClassIndex(attributes.size() - 1);
		// add the records
		List<GradeRecord> nGrades = GenUtil.array2List(records);
		// The first record's rubric max grade is used for every record.
		nGrades.stream().forEach(rec -> addInstance(trainingSet, rec.toVector(), gr.getRubric().getMaxGrade()));
		return trainingSet;
	}

	// vec holds the grade values
	// the class attribute vu is converted to {A,B,C,D,F} before it is added to the
	// dataset

	private void addInstance(Instances dataset, float[] vec, float maxGrade) {
		// vec must hold one value per rubric item followed by the total, one entry per dataset
		// attribute.
		Instance inst = new DenseInstance(vec.length);
		inst.setDataset(dataset);
		int i;
		// all the fields are numeric (i.e. grade values)
		for (i = 0; i < vec.length - 1; i++) {
			inst.setValue(i, vec[i]);
		}
		// i value is at the index of the the class attribute
		String letterGrade = convert(vec[i], maxGrade);
		inst.setClassValue(letterGrade);
		dataset.add(inst);
	}

	public String getJ48Results(GradeRecord[] records, String dataType, TreeParams params) {
		StringBuilder sb = new StringBuilder();
		Instances trainingSet;
		// Any dataType other than NOMINAL builds the numeric dataset; a null dataType throws.
		if (dataType.equals(NOMINAL))
			trainingSet = createWekaInstances(records);
		else
			// numeric
			trainingSet = createNumericWekaInstances(records);
		sb.append("Grades Summary:\n").append(trainingSet.toSummaryString()).append("\n");
		J48 j48 = new J48();
		j48.setConfidenceFactor(params.getConfidence());
		j48.setBinarySplits(params.getBinarySplit());
		j48.setCollapseTree(params.getCollapseTree());
		j48.setMinNumObj(params.getMinLeaves());
		FilteredClassifier fc = new FilteredClassifier();
		fc.setClassifier(j48);
		try {
			fc.buildClassifier(trainingSet);
			// single tree
			sb.append("Tree Predictor(J48):\n").append(fc.getClassifier().toString()).append("\n********************************\n");
			// represent the tree path
			StringBuffer res = new StringBuffer(1024);
			String[] lines = fc.getClassifier().toString().split("\n");
			for (String line : lines) {
				// Lines ending in "(0.0)" are leaves reached by no training instance; dropping
				// them shortens the printed tree.
				if (!line.trim().endsWith("(0.0)"))
					res.append(line).append("\n");
			}
			sb.append("******************************************************");
			sb.append("Pruned Tree:\n").append(res.toString());
			sb.append("******************************************************");
			// get the tree score
			Evaluation eval = new Evaluation(trainingSet);
			// Evaluated on the training data itself, so the figures show fit to that data, not
			// accuracy on unseen records.
			eval.evaluateModel(fc, trainingSet);
			sb.append("Evaluation:").append(eval.toSummaryString("\nResults\n======\n", false));
			// This should provide you with a good evaluation of the classifier.
			// You can use the eval.toString() to get all the details.
			System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\nToString:" + eval.toSummaryString(true));
		} catch (Exception ex) {
			ex.printStackTrace();
			// The summary and any tree text built before the failure stay in the returned string.
			sb.append("Error:\n").append(ex).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Keys include their trailing colon; callers must use the exact strings. The HashMap does not
	 * keep insertion order.
	 */
	public Map<String, String> getJ48ResultsMap(GradeRecord[] records, String dataType, TreeParams params) {
		Map<String, String> results = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		Instances trainingSet;
		if (dataType.equals(NOMINAL))
			trainingSet = createWekaInstances(records);
		else
			// numeric
			trainingSet = createNumericWekaInstances(records);
		results.put("Grades Summary:", trainingSet.toSummaryString());
		J48 j48 = new J48();
		j48.setConfidenceFactor(params.getConfidence());
		j48.setBinarySplits(params.getBinarySplit());
		j48.setCollapseTree(params.getCollapseTree());
		j48.setMinNumObj(params.getMinLeaves());
		FilteredClassifier fc = new FilteredClassifier();
		fc.setClassifier(j48);
		try {
			fc.buildClassifier(trainingSet);
			// single tree
			results.put("Orig Tree:", fc.getClassifier().toString());
			// compacted tree
			StringBuffer res = new StringBuffer(1024);
			String[] lines = fc.getClassifier().toString().split("\n");
			for (String line : lines) {
				if (!line.trim().endsWith("(0.0)"))
					res.append(line).append("\n");
			}
			results.put("Final Tree:", res.toString());
			// get the tree score
			Evaluation eval = new Evaluation(trainingSet);
			eval.evaluateModel(fc, trainingSet);
			// This should provide you with a good evaluation of the classifier.
			// You can use the eval.toString() to get all the details.
			System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\nToString:" + eval.toSummaryString(true));
			results.put("Evaluations:", eval.toSummaryString("", false));
		} catch (Exception ex) {
			ex.printStackTrace();
			results.put("Error:", ex.toString());
		}
		return results;
	}

	public String getARMResults(GradeRecord[] records, ARMParam params) {
		StringBuilder sb = new StringBuilder();
		// Apriori works only on nominal attributes, so the nominal dataset is always used here.
		Instances trainingSet = createWekaInstances(records);
		sb.append("Grades Summary:\n").append(trainingSet.toSummaryString()).append("\n");
		Apriori arm = new Apriori();
		arm.setNumRules(params.getNumRules());
		arm.setLowerBoundMinSupport(params.getMinSupport());
		// Apriori starts at this support (100%) and lowers it by delta toward the minimum until
		// numRules rules are found.
		arm.setUpperBoundMinSupport(1);
		arm.setDelta(params.getDelta());
		arm.setMinMetric(params.getConfidence());
		try {
			arm.buildAssociations(trainingSet);
			AssociationRules rules = arm.getAssociationRules();
			List<AssociationRule> lst = rules.getRules();
			// Rules are written to standard output only; the returned text uses arm.toString().
			for (AssociationRule r : lst) {
				System.out.println(r);
				System.out.println("Premise:" + r.getPremise());
				System.out.println("Consequence:" + r.getConsequence());
				System.out.println("================");
			}
			sb.append("ARM (APRIORI):\n").append(arm.toString()).append("\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			sb.append("Error:\n").append(ex).append("\n");
		}
		return sb.toString();
	}

	// keeps only the rules that mention at least one of the given columns
	public String getARMResults(GradeRecord[] records, ARMParam params, String[] columns) {
		Set<String> columnSet = new HashSet<>();
		if (columns != null) {
			for (String col : columns)
				columnSet.add(col);
		}
		StringBuilder sb = new StringBuilder();
		Instances trainingSet = createWekaInstances(records);
		sb.append("Grades Summary:\n").append(trainingSet.toSummaryString()).append("\n");
		Apriori arm = new Apriori();
		arm.setNumRules(params.getNumRules());
		arm.setLowerBoundMinSupport(params.getMinSupport());
		arm.setUpperBoundMinSupport(1);
		arm.setDelta(params.getDelta());
		arm.setMinMetric(params.getConfidence());
		try {
			arm.buildAssociations(trainingSet);
			AssociationRules rules = arm.getAssociationRules();
			List<AssociationRule> lst = rules.getRules();
			List<AssociationRule> resList = new ArrayList<AssociationRule>();
			for (AssociationRule r : lst) {
				boolean b1 = false;
				Collection<Item> items = r.getPremise();
				for (Item i : items) {
					// Names are the rubric item names or "final score", the nominal class
					// attribute's name.
					String column = i.getAttribute().name();
					if (columnSet.contains(column)) {
						b1 = true;
						break;
					}
				}
				boolean b2 = false;

				items = r.getConsequence();
				for (Item i : items) {
					String column = i.getAttribute().name();
					if (columnSet.contains(column)) {
						b2 = true;
						break;
					}
				}
				// A rule passes if either side mentions a selected column.
				if (!(b1 || b2))
					continue; // none in the extracted columns
				// b1 and/or b2 check the subset and superset
				// TODO: Condition for OR=>b1 || b2
				// TODO: Condition for AND=>b1 && b2
				resList.add(r);
			}
			sb.append("ARM (APRIORI):\n").append(arm.toString()).append("\n");
			sb.append("Filtered Rules:\n");
			int count = 1;
			for (AssociationRule rule : resList) {
				sb.append(count++).append(":").append(rule).append("\n");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sb.append("Error:\n").append(ex).append("\n");
		}
		return sb.toString();
	}

	// filter results will be based on the 2 extra params
	// if isANDJoin=false then use OR join
	public String getARMResults(GradeRecord[] records, ARMParam params, String[] columns, boolean isAndJoin) {
		// Null columns are treated as an empty selection.
		if (columns == null)
			columns = new String[0];
		StringBuilder sb = new StringBuilder();
		Instances trainingSet = createWekaInstances(records);
		sb.append("Grades Summary:\n").append(trainingSet.toSummaryString()).append("\n");
		Apriori arm = new Apriori();
		arm.setNumRules(params.getNumRules());
		arm.setLowerBoundMinSupport(params.getMinSupport());
		arm.setUpperBoundMinSupport(1);
		arm.setDelta(params.getDelta());
		arm.setMinMetric(params.getConfidence());
		try {
			arm.buildAssociations(trainingSet);
			AssociationRules rules = arm.getAssociationRules();
			List<AssociationRule> lst = rules.getRules();
			List<AssociationRule> resList = new ArrayList<AssociationRule>();
			List<String> attribs = new ArrayList<>();
			for (AssociationRule r : lst) {
				// extract columns (from premise and consequence)
				Collection<Item> items = r.getPremise();
				items.forEach(item -> attribs.add(item.getAttribute().name()));
				items = r.getConsequence();
				items.forEach(item -> attribs.add(item.getAttribute().name()));
				String[] attribsArr = attribs.toArray(new String[0]);
				if (isAndJoin) {
					if (GenUtil.containsAll(attribsArr, columns))
						resList.add(r);
				} else {
					if (GenUtil.hasIntersection(attribsArr, columns))
						resList.add(r);
				}
				// attribs is reused across rules and must be cleared, or names from earlier rules
				// would affect the next match.
				attribs.clear();
			}
			sb.append("ARM (APRIORI):\n").append(arm.toString()).append("\n");
			sb.append("Filtered Rules:\n");
			int count = 1;
			for (AssociationRule rule : resList) {
				sb.append(count++).append(":").append(rule).append("\n");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sb.append("Error:\n").append(ex).append("\n");
		}
		return sb.toString();
	}

	public static List<String[]> toNominalGrades(GradeRecord[] records, float rubricMaxGrade) {
		String rItemID = records[0].getRubricItems()[0];
		// Rubric id is the text before the last "-", e.g. "r1-1" gives "r1". An id with no "-"
		// throws StringIndexOutOfBoundsException.
		String rid = rItemID.substring(0, rItemID.lastIndexOf("-"));
		// The key of this map is the rubric_item_id
		// <rubric_item_id,List<GradeCategory
		// example: r1-1,
		// <A:100:89.9>
		// <B:80:89.9>
		// <C:70:49.9>
		// <F: 0:49.9>
		Map<String, List<GradeCategory>> nominalDef = RubricManager.getGradeCategories4Rubric(rid);
		List<String[]> nList = new ArrayList<>();
		for (GradeRecord rec : records) {
			String[] ritems = rec.getRubricItems();
			// the nominal grades correspond to the each item and summary grade
			// a string arrays is used to to store the nominal grade
			// the size of the array is +1 (to calculate the total grade of all items)
			String[] nGrades = new String[ritems.length + 1];
			int index = 0;
			for (String itemId : ritems) {
				float grade = rec.getGradeByRubricItemID(itemId);
				// Throws if nominalDef has no entry for this item id.
				String gradeCat = convert(grade, nominalDef.get(itemId));
				if (gradeCat == null) {
					System.out.printf("Null grade:%f = %s in %s\n", grade, gradeCat, itemId);
					System.out.println("Ignore....");
				} else {
					nGrades[index] = gradeCat;
					index++;
				}
			}
			// the last elemt is the total (to consider if another dataset for missing is added
			nGrades[index] = convert(rec.getTotal(), rubricMaxGrade);
			nList.add(nGrades);
		}
		return nList;
	}

	private static String convert(float grade, List<GradeCategory> defs) {
		// Rounds up before matching, so 89.2 is tested as 90 and can fall into a higher category.
		grade = (float) Math.ceil(grade);
		for (GradeCategory gc : defs) {
			if (grade >= gc.getMinGrade() && grade <= gc.getMaxGrade()) {
				return gc.getName();
			}
		}
		// else, some grades range may be missing!
		return defs.get(defs.size() - 1).getName();
	}
	// default nominal
	/**
	 * Note that the grade is converted, relative to maxGrade, to {A,B,C,D, F}
	 */
	private static String convert(float grade, float maxGrade) {
		// Scales the grade to tenths of maxGrade and truncates, e.g. 85 of 100 gives 8.5, then 8,
		// so "B"; 59.9 gives 5, so "F". A zero maxGrade yields "A" for a positive grade and "F"
		// for a zero grade.
		int g = (int) ((grade / maxGrade) * 10);
		if (g >= 9)
			return "A";
		if (g >= 8)
			return "B";
		if (g >= 7)
			return "C";
		if (g >= 6)
			return "D";
		return "F";
	}

	private static List<String> getGradeNominalValues() {
		// Must contain every letter convert(float, float) can return; this order fixes the class
		// value indexes.
		final String[] letterGrades = { "A", "B", "C", "D", "F" };
		List<String> lst = new ArrayList<>();
		for (String l : letterGrades) {
			lst.add(l);
		}
		return lst;
	}

	private static List<String> getNominalValues(String rItemID) {
		List<String> cats = new ArrayList<>();
		// Category order becomes the attribute's value order.
		GradeCategory[] categories = RubricManager.getGradeCategories(rItemID);
		for (GradeCategory gc : categories) {
			cats.add(gc.getName());
		}
		return cats;
	}
}
