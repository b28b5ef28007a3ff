/*
 * A mutable bean for one named grade band of a rubric item, with lower and upper bounds and a text
 * definition; toString prints the bounds with one decimal place.
 */
package util;

/**
 * A named grade range (e.g. A: 45..50) of one rubric item.
 */
public class GradeCategory {

	private String gradeItemId;
	private String name;
	private float minGrade;
	private float maxGrade;
	private String definition;

	public String getGradeItemId() { return gradeItemId; }
	public void setGradeItemId(String gradeItemId) { this.gradeItemId = gradeItemId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public float getMinGrade() { return minGrade; }
	public void setMinGrade(float minGrade) { this.minGrade = minGrade; }
	public float getMaxGrade() { return maxGrade; }
	public void setMaxGrade(float maxGrade) { this.maxGrade = maxGrade; }
	public String getDefinition() { return definition; }
	public void setDefinition(String definition) { this.definition = definition; }

	@Override
	public String toString() {
		// Example: item I1 named A with bounds 45 and 50 prints as "I1: A [45.0-50.0]" followed by
		// the definition.
		return String.format("%s: %s [%.1f-%.1f] %s", gradeItemId, name, minGrade, maxGrade, definition);
	}
}
