// Category of a profile layer row.
public enum Category2 {
	/**
	 * The choices of CategoryDialog's type box, listed in this order.
	 */
	Free, Base
}
