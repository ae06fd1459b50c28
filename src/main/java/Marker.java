/**
 * Holds a start and end index pair with flags and values for a MarkerOwner. Both indices start at
 * -9999 and both flags start false until callers set them.
 */
public class Marker {
    public int startIndex;
    public int endIndex;
    public boolean startFlag;
    public boolean endFlag;
    public double startValue;
    public double endValue;
    public double value;
    final MarkerOwner owner;

    protected Marker(MarkerOwner sender) {
        this.owner = sender;
        this.startIndex = -9999;
        this.endIndex = -9999;
        this.startFlag = false;
        this.endFlag = false;
    }
}
