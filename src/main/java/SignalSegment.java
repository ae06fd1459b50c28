/**
 * Mutable segment record: start, length, score, short samples, and bestIndex starting at -9999.
 */
public class SignalSegment {
	public int start;
	public int length;
	
	public int bestIndex = -9999;
	
	public float score;
	
	public short[] samples;
}
