/**
 * Class holds data representing a map range.
 */
public class RangeInfo {

    /**
     * The xstart.
     */
    public double xStart;

    /**
     * The xend.
     */
    public double xEnd;

    /**
     * The ystart.
     */
    public double yStart;

    /**
     * The yend.
     */
    public double yEnd;

    /**
     * The scale.
     */
    public double scale;

    /**
     * The start index.
     */
    public int startIndex;

    /**
     * The end index.
     */
    public int endIndex;

    final IdwPointLayer owner;

    /**
     * Creates a new RangeInfo.
     *
     * @param owner the owner
     */
    public RangeInfo(IdwPointLayer owner) {
        super();
        this.owner = owner;
    }
}
