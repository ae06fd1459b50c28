/*
 * Holds a growable list of Trace objects, empty when constructed.
 */
import java.util.ArrayList;

public class Gather
{
    public Gather()
    {
        traces = new ArrayList<Trace>();
    }

    public void clear()
    {
    }

    public ArrayList<Trace> traces;
}
