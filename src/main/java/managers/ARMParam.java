/*
 * Keeps association-rule tuning values in one string-keyed map of floats, with typed setters and
 * getters over fixed keys and a text dump of whatever has been set.
 */
package managers;

import java.util.HashMap;
import java.util.Map;

public class ARMParam {
	private Map<String, Float> params = new HashMap<String, Float>();

	public void        setNumRules(int v) { params.put("NumRules", (float) v); }
	/**
	 * NumRules is stored as a float and truncated back to an int; each getter needs its setter
	 * called first, because an absent key unboxes null.
	 */
	public int         getNumRules()      { return params.get("NumRules").intValue(); }
	
	public void        setMinSupport(float v) { params.put("MinSupport", v); }
	public float       getMinSupport()    { return params.get("MinSupport").floatValue(); }
	
	public void        setDelta(float v) { params.put("delta", v); }
	public float       getDelta()         { return params.get("delta").floatValue(); }
	
	public void        setConfidence(float v) { params.put("confidence", v); }
	public float       getConfidence()    { return params.get("confidence").floatValue(); }
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// HashMap order is unspecified, so entries may print in any order, each ending in a
		// newline, as "{NumRules=5.0\n}".
		for (String p: params.keySet()) {
			sb.append(p).append("=").append(params.get(p)).append("\n");
		}
		sb.append("}");
		return sb.toString();
	}
	
	
}
