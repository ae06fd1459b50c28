/*
 * Holds a priority and colour for an OvalMarkerLayer; each new instance starts at priority -9999
 * and black.
 */
import java.awt.Color;

public class PriceLevel
{

    public int priority;
    public Color color;

    final OvalMarkerLayer owner;

    protected PriceLevel(OvalMarkerLayer st)
    {
        owner = st;

        priority = -9999;
        color = Color.black;
    }
}
