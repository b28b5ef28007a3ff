package util;

import java.util.ArrayList;
import java.util.List;

/**
 * A grading rubric and its grade items. IDs read like 2015-sp-r-001, the item IDs like 2015-sp-r-001-1.
 */
public class Rubric {

	/** returned when a rubric is not found: its ID is empty */
	public static final Rubric EMPTY_RUBRIC = new Rubric("");

	private String ID;
	private String desc;
	private String semester;
	private List<GradeItem> items = new ArrayList<GradeItem>();

	public Rubric() {
	}

	private Rubric(String ID) {
		this.ID = ID;
	}

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public List<GradeItem> getGradeItems() { return items; }
	public GradeItem[] getRubricItems() { return items.toArray(new GradeItem[0]); }

	public void addGradeItem(GradeItem item) {
		items.add(item);
	}

	/** @return the item, or null when the rubric has no item with that ID */
	public GradeItem getGradeItemByID(String itemID) {
		for (GradeItem item : items)
			if (item.getItemID().equals(itemID))
				return item;
		return null;
	}

	public void removeGradeItem(String itemID) {
		items.remove(getGradeItemByID(itemID));
	}

	/** @return the sum of the items' maximum grades */
	public int getMaxGrade() {
		int max = 0;
		for (GradeItem item : items)
			max += item.getMaxGrade();
		return max;
	}

	@Override
	public String toString() {
		return String.format("Rubric[%s, %s, %s, %s]", ID, desc, semester, items);
	}
}
