/*
 * Holds one named, typed row of a Config, with a ValueBinding per Category built on first request.
 * The binding is made with the row's index in its owner at that moment and then reused, so later
 * calls get the same binding with the index it was made with.
 */
import java.util.HashMap;

// One layer row of a profile document (Config): its kind, name, code and description, and one value binding per category (elevation, velocity) over the document's tables.
public class CategoryRow {
	protected Category2 type;
	protected Config owner;
	protected String name = "";
	protected int code = 0;
	protected String description = "";
	protected HashMap<Category, ValueBinding> bindings = new HashMap<Category, ValueBinding>();

	public CategoryRow(Category2 type, Config owner) {
		this.type = type;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	// notes the text as the row's description
	public void mark(String text) {
		this.description = text;
	}

	public Category[] getCategories() {
		return Category.values();
	}

	// the binding of the category's values, made on first use for the row's place in the document
	public ValueBinding getBinding(Category category) {
		ValueBinding binding = bindings.get(category);
		if (binding == null) {
			// owner.indexOf(this) is read only here, on the first request for each category.
			binding = new ValueBinding(category, owner, this, owner.indexOf(this));
			bindings.put(category, binding);
		}
		return binding;
	}

	// a row needs a valid name
	public boolean isValid() {
		// An empty name fails before the validator is asked.
		return name.length() > 0 && NameValidator.isValid(name, true, false);
	}

	@Override
	public String toString() {
		return name;
	}
}
