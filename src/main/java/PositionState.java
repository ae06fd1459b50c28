/**
 * Mutable record of position, spacing, frequency and travel time, tied at construction to its
 * owning FringeSimulator.
 */
public class PositionState
{

    public int id;
    public double position;
    public double spacing;
    public double frequency;
    public double travelTime;

    final FringeSimulator owner;
    public static int count = 0;

    protected PositionState(FringeSimulator st)
    {
        owner = st;
    }
}
