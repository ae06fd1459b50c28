/**
 * Names a parameter with a description and minimum and maximum bounds, owned by a FooterPanel;
 * text starts empty and bounds at zero.
 */
public class ParamEntry
{
    public String name;
    public String description;

    public double minimum;
    public double maximum;

    final FooterPanel owner;

    protected ParamEntry(FooterPanel o)
    {
        owner = o;

        name = "";
        description = "";

        minimum = 0;
        maximum = 0;
    }

}
