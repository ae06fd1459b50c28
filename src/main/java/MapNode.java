/*
 * Holds a map point's position, rank, depth, label and its signal segments.
 */
import java.util.ArrayList;

public class MapNode {
	public double posX;
	public double posY;
	public int rank = 0;
	public int depth = 0;
	public String label;
	public ArrayList<SignalSegment> items = new ArrayList<SignalSegment>();
}
