public class Extent
{
    public double lower;
    public double upper;

    public int startIndex, endIndex;
}
