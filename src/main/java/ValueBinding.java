// class ValueBinding
//
// This class is used to bind model records to arrays
// of double-precision (64-bit) floating point
// values, which represent scalar data defined by
// each record. 
//
// A key value associates a scalar value with
// a specific type or numeric source
public class ValueBinding {
	CategoryRow source;
	Category model;
	Boolean selected;
	int primaryIndex;
	DataTable secondaryTable, primaryTable;
	String key;
	int primaryColumn, secondaryColumn,
		primaryAltColumn, secondaryAltColumn;
	double[] values, secondaryValues;
	Boolean modified;
	Config factory;
	CellLabel view;
	ExtraData extra;
	
	public ValueBinding(Category targetModel, Config owner, CategoryRow inSource) {
		extra = new ExtraData();
		this.selected = false;
		primaryIndex = -1;
		primaryColumn = -1;
		secondaryColumn = -1;
		primaryAltColumn = -1;
		secondaryAltColumn = -1;
		modified = false;

		try {
			model = targetModel;
			source = inSource;
			factory = owner;
			AppContext probe = AppContext.getInstance();
			DataTable targetAux = probe.getSecondTable();
			DataTable target = probe.getFirstTable();
			if (target != null && targetAux != null) {
				values = new double[target.getRowCount()];
				secondaryValues = new double[targetAux.getRowCount()];
			}

			view = new CellLabel(this, factory);
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}
	
	public ValueBinding(Category targetModel,
						Config factory,
						CategoryRow source,
						int index) {
		extra = new ExtraData();
		this.selected = false;
		primaryIndex = -1;
		primaryColumn = -1;
		secondaryColumn = -1;
		primaryAltColumn = -1;
		secondaryAltColumn = -1;
		modified = false;
		
		try {
			primaryIndex = index;

			model = targetModel;
			this.source = source;
			this.factory = factory;

			secondaryTable = this.factory.getSecondaryTable();
			primaryTable = this.factory.getPrimaryTable();
		
			key = this.factory.getColumnKey(primaryIndex, model);

			// find matching column
			if (primaryTable.hasColumn(key)) {
				primaryColumn =
					primaryTable.getColumnIndex(key);
			}

			if (secondaryTable.hasColumn(key)) {
				secondaryColumn =
					secondaryTable.getColumnIndex(key);
			}


			if (primaryTable.hasColumn($strings[1])) {
				primaryAltColumn =
					primaryTable.getColumnIndex($strings[1]);
			}
			
			if (secondaryTable.hasColumn($strings[0])) {
				secondaryAltColumn =
					secondaryTable.getColumnIndex($strings[0]);
			}			

			if(primaryTable != null &&
			  secondaryTable != null) {
				int rows = primaryTable.getRowCount();
				values = new double[rows];

				int auxRows = secondaryTable.getRowCount();
				secondaryValues = new double[auxRows];				
	
				// copy numeric values from the tables
				String backupColumnKey = factory.getColumnKey(
										primaryIndex,
										model);
			
				if(primaryTable.hasColumn(backupColumnKey)
					&&
					secondaryTable.hasColumn(backupColumnKey)
					) {
					int targetColumn =
						primaryTable.getColumnIndex(backupColumnKey);
						
					int auxColumn = secondaryTable.getColumnIndex(backupColumnKey);
					
					// copy values from the matching columns
					for(int i=0; i<rows; i++) {
						double value = primaryTable.getDouble(i, targetColumn);
						values[i] = value;
					}
					
					for (int i = 0; i < auxRows; i++) {
						double value = secondaryTable.getDouble(i, auxColumn);
						secondaryValues[i] = value;
					}
				}
			}

			view = new CellLabel(this, this.factory);
		}
		catch (Exception error) {
			ErrorLogger.log(error);
		}
	}

	public CellLabel getView() {
		return view;
	}
	
	public String getKey() {
		return key;
	}

	// This method collects the values bound to this
	// row from both tables
	public ChangeEvent2 collectNames() throws Exception {
		ChangeEvent2 names = new ChangeEvent2();

		// primary values first, then secondary values
		int primaryCount = factory.getPrimaryCount(),
			secondaryCount = factory.getSecondaryCount();

		for(int i=0; i<primaryCount; i++) {
			names.include(readDouble(i));
		}

		for (int i = 0; i < secondaryCount; i++) {
			names.include(readDoubleAlt(i));
		}
		
		return names;
	}

	// This method returns an integer value from
	// the primary table, or the row index when
	// no primary column is bound
	public int readInt(int rowIndex) throws Exception {
		if(primaryColumn < 0 || primaryAltColumn < 0) {
			return rowIndex;
		}

		return primaryTable.getInt(
			rowIndex,
			primaryAltColumn);
	}

	// This method returns a numeric floating-point
	// value from the primary table, or the cached
	// value when no primary column is bound
	public double readDouble(int rowIndex) throws Exception {
		if(primaryColumn < 0) {
			return values[rowIndex];
		}

		return primaryTable.getDouble(
			rowIndex,
			primaryColumn);
	}

	// This method returns an integer value from
	// the secondary table, or the row index when
	// no primary column is bound
	public int readIntAlt(int rowIndex) throws Exception {
		if(primaryColumn < 0 || secondaryAltColumn < 0) {
			return rowIndex;
		}

		return secondaryTable.getInt(
			rowIndex,
			secondaryAltColumn);
	}

	// This method returns a numeric floating-point
	// value from the secondary table, or the cached
	// value when no secondary column is bound
	public double readDoubleAlt(int rowIndex) throws Exception {
		if(secondaryColumn < 0) {
			return secondaryValues[rowIndex];
		}

		return secondaryTable.getDouble(
			rowIndex,
			secondaryColumn);
	}
	
	// This method writes a numeric floating-point
	// value to cache and the table
	public void writeDouble(int rowIndex, double value) throws Exception {
		if(primaryColumn >= 0) {
			primaryTable.setDouble(
				rowIndex,
				primaryColumn,
				value);
		}

		if(values != null) {
			values[rowIndex] = value;
		}

		modified = true;
	}

	public void writeDoubleAlt(
		int rowIndex, double value) throws Exception {
		if (secondaryColumn >= 0) {
			secondaryTable.setDouble(rowIndex, secondaryColumn, value);
		}

		if (secondaryValues != null) {
			secondaryValues[rowIndex] = value;
		}
		
		modified = true;
	}
	
	public Boolean getModified() {
		return modified;
	}

	public void setModified(Boolean modified) {
		this.modified = modified;
	}

	public CategoryRow getRow() {
		return source;
	}
	
	@Override
	public String toString() {
		return model.toString();
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public double[] getValues() {
		return values;
	}

	public double[] getSecondaryValues() {
		return secondaryValues;
	}
	public ExtraData getExtra() {
		return extra;
	}

	public void setExtra(ExtraData extra) {
		this.extra = extra;
	}

	public Category getModel() {
		return model;
	}

	// the code of the category of the values
	public int getValueCode() {
		return model.ordinal();
	}

	// the mean of the bound values over the primary rows and over the secondary rows (not valid when there are none)
	public ValuePair getEvent() throws Exception {
		int primaryCount = factory.getPrimaryCount();
		int secondaryCount = factory.getSecondaryCount();
		if (primaryCount + secondaryCount == 0) return new ValuePair();
		double primary = 0.0, secondary = 0.0;
		for (int i = 0; i < primaryCount; i++) primary += readDouble(i);
		for (int i = 0; i < secondaryCount; i++) secondary += readDoubleAlt(i);
		return new ValuePair(primaryCount > 0 ? primary / primaryCount : 0.0, secondaryCount > 0 ? secondary / secondaryCount : 0.0);
	}

	private static final String[] $strings = new String[2];

	static {
		// each entry is XOR-decoded with a five-value key
		String[] encoded = { "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 111;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			$strings[index] = new String(chars).intern();
		}
	}
}
