/**
 * Base for float-to-float transforms; each starts enabled, and only disable or a subclass writing
 * the protected flag turns it off.
 */
public abstract class FloatTransform
{
    public abstract float transform(float input);

    public boolean isEnabled()
    {
        return enabled;
    }

    // Disables this transform.
    public void disable()
    {
        enabled = false;
    }

    protected boolean enabled = true;
    public static boolean verbose;
}
