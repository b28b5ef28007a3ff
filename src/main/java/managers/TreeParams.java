/*
 * A mutable bean of four tree-building options; the setters store values without checks, and
 * toString prints all four inside braces.
 */
package managers;

/**
 * The J48 tree options that the grade mining form sets.
 */
public class TreeParams {
	/**
	 * Pruning confidence, starting at 0.25; like the other three fields, it starts at the tool's
	 * usual default.
	 */
	private float confidence = 0.25f;
	private boolean binarySplit = false;
	private boolean collapseTree = true;
	/**
	 * Minimum number of instances per leaf.
	 */
	private int minLeaves = 2;

	public void        setConfidence(float v)     { confidence = v; }
	public float       getConfidence()            { return confidence; }

	public void        setBinarySplit(boolean v)  { binarySplit = v; }
	public boolean     getBinarySplit()           { return binarySplit; }

	public void        setCollapseTree(boolean v) { collapseTree = v; }
	public boolean     getCollapseTree()          { return collapseTree; }

	public void        setMinLeaves(int v)        { minLeaves = v; }
	public int         getMinLeaves()             { return minLeaves; }

	@Override
	public String toString() {
		return String.format("{confidence=%s, binarySplit=%s, collapseTree=%s, minLeaves=%d}", confidence, binarySplit,
				collapseTree, minLeaves);
	}
}
