public class ValueLabel {
	public int id;
	public Polygon plot;
	public Mode3 kind;
	public String text;
	public int position;
	public boolean selected;
	public boolean locked;
	public boolean hidden;
	public String title;
	public String format;
	public String keyTop;
	public String keyY;
	public String keyA;
	public String keyV;
	public String keyInside;
	public String keyPlain;
	public String keyStyled;
	public String prefix;
	public boolean enabled;
	public double minValue;
	public double maxValue;
	public double xValue;
	public double yValue;
	public Mode2 xSide;
	public double yValue2;
	public Mode2 ySide;
	public double aValue;
	public Mode2 zSide;
	public boolean flagged;
	public String note;

	public ValueLabel() {
		
		this.id = 1;
		this.kind = Mode3.Nothing;
		this.text = "";
		this.position = 0;
		this.selected = false;
		this.locked = false;
		this.hidden = false;
		this.title = "";
		this.format = "";
		this.keyTop = strings[14];
		this.keyY = strings[12];
		this.keyA = strings[16];
		this.keyV = strings[17];
		this.keyInside = strings[13];
		this.keyPlain = strings[11];
		this.keyStyled = strings[15];
		this.prefix = "";
		this.enabled = true;
		this.minValue = 0.0;
		this.maxValue = 0.0;
		this.xValue = 0.0;
		this.yValue = 0.0;
		this.xSide = Mode2.NotUsed;
		this.yValue2 = 0.0;
		this.ySide = Mode2.NotUsed;
		this.aValue = 0.0;
		this.zSide = Mode2.NotUsed;
		this.flagged = false;
		
		try {
			loadDefaults();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void loadDefaults() {
		
		try {
			final AppContext appContext = AppContext.getInstance();
			this.id = AppContext.getProject().getSettings().getId();
			this.plot = appContext.getProjectPolygon();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public String describe() {
		String description;
		
		try {
			description = this.format;
			
			if (this.format.equalsIgnoreCase(this.keyPlain))
				description = String.format(strings[7], this.prefix);
			
			if (this.format.equalsIgnoreCase(this.keyStyled)) description += strings[6];
			if (this.format.equalsIgnoreCase(this.keyInside)) {
				if (this.enabled) {
					description += strings[9];
					if (Config2.state != 0)
						description += strings[3];
				} else
					description += strings[3];
			}
			
			if (this.format.equalsIgnoreCase(this.keyV)) {
				description = description + strings[10]
						+ Double.toString(this.xValue) + strings[1]
						+ Double.toString(this.yValue);
				if (this.xSide == Mode2.Inside)
					description += strings[0];
				if (this.xSide == Mode2.Outside)
					description += strings[5];
			}
			
			if (this.format.equalsIgnoreCase(this.keyA)) {
				description = description + strings[4] + Double.toString(this.aValue);
				if (this.zSide == Mode2.Inside)
					description += strings[0];
				if (this.zSide == Mode2.Outside)
					description += strings[5];
			}
		
			if (this.format.equalsIgnoreCase(this.keyY)) {
				description = description + strings[2] + Double.toString(this.yValue2);
				if (this.ySide == Mode2.Inside)
					description += strings[0];
				if (this.ySide == Mode2.Outside)
					description += strings[5];
			}
			
		} catch (Exception e) {
			ErrorLogger.log(e);
			description = strings[8];
		}
		
		return description;
	}
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static {
		final String[] decoded = new String[18];
		int stringsLen = 0;
		String currentString = "";
		int index = -1;
		decoding:
		for (;;) {
			final char[] charArray = currentString.toCharArray();
			final int n = charArray.length;
			int k = 0;
			while (n > k) {
				charArray[k] ^= "\u0013\u000191H".charAt(k % 5);
				k++;
			}

			final String internedString = new String(charArray)
					.intern();
			switch (index) {
				case 0: {
					decoded[stringsLen] = internedString;
					stringsLen = 2;
					currentString = "";
					index = 1;
					break;
				}
				case 1: {
					decoded[stringsLen] = internedString;
					stringsLen = 3;
					currentString = "";
					index = 2;
					break;
				}
				case 2: {
					decoded[stringsLen] = internedString;
					stringsLen = 4;
					currentString = "";
					index = 3;
					break;
				}
				case 3: {
					decoded[stringsLen] = internedString;
					stringsLen = 5;
					currentString = "";
					index = 4;
					break;
				}
				case 4: {
					decoded[stringsLen] = internedString;
					stringsLen = 6;
					currentString = "";
					index = 5;
					break;
				}
				case 5: {
					decoded[stringsLen] = internedString;
					stringsLen = 7;
					currentString = "";
					index = 6;
					break;
				}
				case 6: {
					decoded[stringsLen] = internedString;
					stringsLen = 8;
					currentString = "";
					index = 7;
					break;
				}
				case 7: {
					decoded[stringsLen] = internedString;
					stringsLen = 9;
					currentString = "";
					index = 8;
					break;
				}
				case 8: {
					decoded[stringsLen] = internedString;
					stringsLen = 10;
					currentString = "";
					index = 9;
					break;
				}
				case 9: {
					decoded[stringsLen] = internedString;
					stringsLen = 11;
					currentString = "";
					index = 10;
					break;
				}
				case 10: {
					decoded[stringsLen] = internedString;
					stringsLen = 12;
					currentString = "";
					index = 11;
					break;
				}
				case 11: {
					decoded[stringsLen] = internedString;
					stringsLen = 13;
					currentString = "";
					index = 12;
					break;
				}
				case 12: {
					decoded[stringsLen] = internedString;
					stringsLen = 14;
					currentString = "";
					index = 13;
					break;
				}
				case 13: {
					decoded[stringsLen] = internedString;
					stringsLen = 15;
					currentString = "";
					index = 14;
					break;
				}
				case 14: {
					decoded[stringsLen] = internedString;
					stringsLen = 16;
					currentString = "";
					index = 15;
					break;
				}
				case 15: {
					decoded[stringsLen] = internedString;
					stringsLen = 17;
					currentString = "";
					index = 16;
					break;
				}
				case 16: {
					decoded[stringsLen] = internedString;
	                break decoding;
					}
				default: {
					decoded[stringsLen] = internedString;
					stringsLen = 1;
					currentString = "";
					index = 0;
					break;
				}
			}
		}
		strings = decoded;
	}
}
