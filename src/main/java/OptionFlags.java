/**
 * Holds the enabled, inverted and dirty flags.
 */
public class OptionFlags {

    public boolean enabled=true;
    public boolean inverted=false;
    public boolean dirty=false;
}
