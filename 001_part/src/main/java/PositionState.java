public class PositionState
{

    public int ticket;
    public double entryPrice;
    public double stopPrice;
    public double targetPrice;
    public double volume;

    final FringeSimulator owner;
    public static int count = 0;

    protected PositionState(FringeSimulator st)
    {
        owner = st;
    }
}
