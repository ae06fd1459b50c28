/*
 * Plain data holder whose fields are set directly; count is not kept in step with the samples list
 * here.
 */
import java.util.ArrayList;

// The samples gathered at one point (id and position) of the project's geometry.
public class SampleGroup {
	public int id;
	public double x;
	public double y;
	public int count;
	public ArrayList<Sample> samples = new ArrayList<Sample>();
}
