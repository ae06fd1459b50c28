// A named entry with its derived names and metadata
public class ConfigEntry {
	public ShotSettingsPanel source ;
	public String baseName ;
	public String displayName ;
	public String fullName ;
	public String category ;
	public String detail ;
	final ComboModel parent ;
	// Initialize
	public ConfigEntry(ComboModel sender, String configName,
					   ShotSettingsPanel source_,
					   String category_,
					   String details
					   ) {
		super();
		boolean flag = RuntimeFlags.debug ;
		// Ownership
		this.parent = sender ;
		// Meta data
		this.source = source_ ;
		// Name
		baseName = configName ;
		// Derived
		displayName = baseName + encodedStrings[1] ;
		// Both derived names append a fixed suffix once, at construction; later changes to
		// baseName are not reflected in them.
		fullName = baseName + encodedStrings[0] ;
		// Metas
		category = category_ ;
		detail = details ;
		// When the debug flag is set, each construction flips the shared debugToggle, so two
		// entries created in a row leave it unchanged.
		if (flag) {
			AppContext.debugToggle = !AppContext.debugToggle ;
		}
	}

	// ----------------------------------------------------------------------
	// Resources: strings are stored XOR-masked with a repeating five-value key
	private static final String[] encodedStrings ;
	static {
		String[] masked = { "", "" } ;
		String[] plain = new String[masked.length] ;
		for (int i = 0; i < masked.length; i++) {
			plain[i] = unmask(masked[i]) ;
		}
		encodedStrings = plain ;
	}
	private static String unmask(String value) {
		char[] chars = value.toCharArray() ;
		for (int i = 0; i < chars.length; i++) {
			int mask ;
			switch (i % 5) {
				case 0: mask = 47 ; break ;
				case 1: mask = 49 ; break ;
				case 2: mask = 77 ; break ;
				case 3: mask = 99 ; break ;
				default: mask = 10 ; break ;
			}
			// Position i is XORed with the key value at i % 5; index 6 uses 6 % 5 = 1, the value
			// 49. Interning returns the pooled instance for equal strings.
			chars[i] = (char) (chars[i] ^ mask) ;
		}
		return new String(chars).intern() ;
	}
}
