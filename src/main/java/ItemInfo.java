/**
 * Public-field holder with item data and one static flag shared across instances.
 */
public class ItemInfo
{
	public String	n;
	public String	u;
	public String	d;
	public int		o;
	public ItemData	data;
	public static boolean justWrote;
}
