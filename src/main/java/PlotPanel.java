/**
 * Computes adjusted values for two plots: for each loaded record it adds a scaled copy of one
 * column to another and writes the sum both into a table held by the shared AppContext and into
 * output(). The constructor and both update methods first register the target column with default
 * 0.0 in AppContext. The two update methods differ only in which schema column, index map, table
 * and output group they use. Label, description and hint come from a static string table.
 */
public class PlotPanel extends AppConfig2 implements Labeled
{
	@Override
	public String getLabel2() {
		return strings[6];
	}

	@Override
	public String getDescription2() {
		return strings[7];
	}

	@Override
	public String getHint() {
		return strings[5];
	}

	@Override
	public boolean isActive() {
		return true;
	}

	public PlotPanel()
	{
		super(3000);
		
		try {
			AppContext ctx = AppContext.getInstance();

			ctx.addColumn(strings[1], 0.0);
			ctx.setDefault(strings[1], 0.0);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void updateFirstPlot()
	{
		try {
			if(records.size() < 1) return; 

			AppContext ctx = AppContext.getInstance();
			// Re-registers the column before its index is looked up, so getColumnIndex below finds
			// it.
			ctx.addColumn(strings[1], 0.0);
			ctx.setDefault(strings[1], 0.0);

			int idx0 = records.getSchema().indexOf(strings[3], strings[0]);
			int idx1 = records.getSchema().indexOf(strings[4], strings[1]);
			IndexMap proj = ctx.getFirstIndex();
			DataTable data0 = ctx.getFirstTable();
			int col = data0.getColumnIndex(strings[1]);
			// Scales factorField by 0.01, so a field value of 50 gives mult 0.5.
			double mult = 0.01*SwingUtils.parseDoubleFieldClamped(factorField, 50.0, 5.0, 100.0);

			for(int i = 0; i < records.size(); i++) {
				DataRow row = records.getRow(i);
				
				// proj maps the record id to that record's row in the context table.
				int rec = proj.get(row.id);
				double val0 = row.values().getDouble(idx0);
				double val1 = row.values().getDouble(idx1);
				
				// Only records with val0 strictly inside (-3000, 3000) are written; all others
				// keep whatever the table held. Example: val1 100, val0 20 and mult 0.5 give 100 +
				// 10 = 110.
				if(val0 > -3000 && val0 < 3000) {
					double val_ = val1+val0*mult;
					data0.setDouble(rec, col, val_);
					output().set(strings[4], strings[1], row.id, val_);
				}
				
				if(DebugFlags2.stopEarly) break;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}	

	@Override
	public void updateSecondPlot()
	{
		try {
			if(records.size() < 1) return; 

			AppContext ctx = AppContext.getInstance();
			ctx.addColumn(strings[1], 0.0);
			ctx.setDefault(strings[1], 0.0);

			int idx0 = records.getSchema().indexOf(strings[3], strings[0]);
			int idx1 = records.getSchema().indexOf(strings[2], strings[1]);
			IndexMap proj = ctx.getSecondIndex();
			DataTable data1 = ctx.getSecondTable();
			int col = data1.getColumnIndex(strings[1]);
			double mult = 0.01*SwingUtils.parseDoubleFieldClamped(factorField, 50.0, 5.0, 100.0);

			for(int i = 0; i < records.size(); i++) {
				DataRow row = records.getRow(i);
				
				int rec = proj.get(row.id);
				double val0 = row.values().getDouble(idx0);
				double val1 = row.values().getDouble(idx1);
				
				if(val0 > -3000 && val0 < 3000) {
					double val_ = val1+val0*mult;
					data1.setDouble(rec, col, val_);
					output().set(strings[2], strings[1], row.id, val_);
				}
				
				if(DebugFlags2.stopEarly) break;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] strings;
	
	static {
		String[] strings_ = new String[8];
		
		int ch_ = -1, ch = 0;
		String str = "";

		// Decodes one table entry per pass
		decode:
		while(true) {
			char[] data = str.toCharArray();
			int count = data.length;
			
			for(int i = 0; i < count; i++) {
				switch(i%5) {
				case 0: ch = 7; break;
				case 1: ch = 14; break;
				case 2: ch = 66; break;
				case 3: ch = 45; break;
				case 4: ch = 90; break;
				}
				
				data[i] ^= ch;
			}
			
			String dec_ = new String(data).intern();
			
			// Same slot-by-slot walk as the tables in the other panels: the -1 start fills slot 0,
			// and the pass that fills slot 7 leaves the loop.
			switch(ch_) {
				case 0: strings_[1] = dec_; str = ""; ch_ = 1; continue;
				case 1: strings_[2] = dec_; str = ""; ch_ = 2; continue;
				case 2: strings_[3] = dec_; str = ""; ch_ = 3; continue;
				case 3: strings_[4] = dec_; str = ""; ch_ = 4; continue;
				case 4: strings_[5] = dec_; str = ""; ch_ = 5; continue;
				case 5: strings_[6] = dec_; str = ""; ch_ = 6; continue;
				case 6: strings_[7] = dec_; break decode;
				default: strings_[0] = dec_; str = ""; ch_ = 0; continue;
			}
		}
		
		strings = strings_;
	}
}
