/*
 * A mutable bean for one rubric item, its name, description and a whole-number maximum grade.
 */
package util;

/**
 * One item of a rubric, with its maximum grade.
 */
public class GradeItem {

	private String itemID;
	private String itemName;
	private String desc;
	private int maxGrade;

	/**
	 * Gives a placeholder whose text fields are empty strings instead of null and whose maximum
	 * grade is 0, so its getters never return null.
	 */
	public static GradeItem getEmptyGradeItem() {
		GradeItem item = new GradeItem();
		item.setItemID("");
		item.setItemName("");
		item.setDesc("");
		return item;
	}

	public String getItemID() { return itemID; }
	public void setItemID(String itemID) { this.itemID = itemID; }
	public String getItemName() { return itemName; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public int getMaxGrade() { return maxGrade; }
	public void setMaxGrade(int maxGrade) { this.maxGrade = maxGrade; }

	@Override
	public String toString() {
		return String.format("%s:%s(%d)", itemID, itemName, maxGrade);
	}
}
