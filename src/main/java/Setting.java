/**
 * An index that starts at -1 and an enabled flag that defaults to true.
 */
public class Setting
{
    public int index;
    public Boolean enabled;

    public Setting()
    {
        this.index = -1;
        this.enabled = true;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
