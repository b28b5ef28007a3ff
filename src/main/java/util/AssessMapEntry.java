package util;

/**
 * A rubric item and its weight in the mapping of one outcome. Entries are equal when their rubric items are.
 */
public class AssessMapEntry {

	private String rubItemId;
	private double weight;

	public String getRubItemId() { return rubItemId; }
	public void setRubItemId(String rubItemId) { this.rubItemId = rubItemId; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }

	@Override
	public boolean equals(Object o) {
		return o instanceof AssessMapEntry && rubItemId != null && rubItemId.equals(((AssessMapEntry) o).rubItemId);
	}

	@Override
	public int hashCode() {
		return rubItemId == null ? 0 : rubItemId.hashCode();
	}

	@Override
	public String toString() {
		return rubItemId + "(" + weight + ")";
	}
}
