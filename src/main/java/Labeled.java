/**
 * Exposes three descriptive strings and an active flag for an item.
 */
public interface Labeled {
	public String getLabel2();
	public String getDescription2();
	public String getHint();
	public boolean isActive();
}
