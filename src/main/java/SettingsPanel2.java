/*
 * A processing step with two file pickers and count and rate fields, kept in Prefs, that in
 * Processing mode passes each incoming data set to a SeriesWriter built on first use from the
 * saved settings. createPanel builds the controls once and fills them from Prefs; saveSettings
 * writes them back only once the panel exists. process keeps the latest input as output 0, read
 * through hasData and getDataSet, and on failure marks the step invalid with the exception
 * message.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel2 extends AbstractParameter implements Titled
{
	private static final String[] STRINGS;

	// text literals are stored encoded and decoded with a rotating XOR key
	static
	{
		String[] encoded={"","","","","","","","","","","","","",""};
		String[] decoded=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] cs=encoded[n].toCharArray();
			for (int k=0;k<cs.length;k++)
			{
				int key;
				switch (k%5)
				{
					case 0:
						key=125;
						break;
					case 1:
						key=45;
						break;
					case 2:
						key=90;
						break;
					case 3:
						key=125;
						break;
					default:
						key=79;
						break;
				}
				cs[k]=(char)(cs[k]^key);
			}
			decoded[n]=new String(cs).intern();
		}
		STRINGS=decoded;
	}

	protected DataSet2 model=null;
	protected BoxPanel panel=null;
	protected FilePickerPanel firstInput;
	protected FilePickerPanel secondInput;
	protected JTextField countField, rateField;
	protected SeriesWriter worker=null;
	
	public SettingsPanel2()
	{
		try
		{
		    name=STRINGS[7];
		    description=STRINGS[5];
		    category=STRINGS[6];
		    enabled=false;
		    autoApply=false;
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
    public void onChange(Object idComponent,final Object value)
	{

	}

	@Override
	public String getTitle() {
		return STRINGS[0];
	}
	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			// Built once; later calls return the same panel and do not reload the fields from
			// Prefs.
			if (panel==null)
			{
				panel=BoxPanel.create(3, null);
				firstInput=new FilePickerPanel(false,3,STRINGS[11],this);
				secondInput=new FilePickerPanel(false,3,STRINGS[9],this);
				secondInput.promptEnabled=false;
				panel.addComponent(firstInput,0);
				panel.addComponent(secondInput,0);
				
				GridBuilder gb=new GridBuilder(3,null);
				countField=new JTextField();
				rateField=new JTextField();
				int r=0;
				gb.addRow(r++,new JLabel(STRINGS[8]),countField);
				gb.addRow(r++,new JLabel(STRINGS[10]),rateField);
				panel.addComponent(gb,0);
			
				panel.addSpacing(10);
				String path1=Prefs.getString(STRINGS[1],"");
				String path2=Prefs.getString(STRINGS[3],"");
				// Loaded with defaults 500 and 4.0; the rate is clamped to 1..10 before it is
				// shown, so a stored 12.5 appears as 10.0.
				int sc=Prefs.getInt(STRINGS[2],500); 
				double sr=Prefs.getDouble(STRINGS[4],4.0);
				sr=Math.max(sr,1);
				sr=Math.min(sr,10);
				rateField.setText(Double.toString(sr));
				firstInput.setPath(path1);
				secondInput.setPath(path2);
				countField.setText(Integer.toString(sc));
			}
			return panel;
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
			return null;
		}
	}

	@Override
	public void saveSettings()
	{
		try
		{
			if (panel==null) return;
			Prefs.putString(STRINGS[1],firstInput.getPath());
			Prefs.putString(STRINGS[3],secondInput.getPath());
			// The count is saved with default 100 and bounds 0..2000; the rate with default 4.0
			// and bounds 1.0..10.0.
			int sc=SwingUtils.parseIntFieldClamped(countField,100,0,2000);
			Prefs.putInt(STRINGS[2],sc);
			double sr=SwingUtils.parseDoubleFieldClamped(rateField,4.0,1.0,10.0);
			Prefs.putDouble(STRINGS[4],sr);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}

	protected void process(DataSet2 m1) throws Exception
	{
		// Toggle.state is read before any work, so the flip at the end uses the value on entry,
		// even after a caught exception.
		boolean send=Toggle.state;
		try
		{
			// Stored before the mode check, so getDataSet returns the last input in any mode.
			model=m1;
			if (execution.mode!=ExecutionMode.Processing)
			{
				return;
			}
			if (worker==null)
			{
				// Pushes the current field values to Prefs so the writer reads them; if no panel
				// was created it reads the values already stored.
				saveSettings();
				SeriesWriter setup=new SeriesWriter();
				String output=Prefs.getString(STRINGS[1],"");
				setup.schema=new ColumnSchema();
				// The column schema is loaded from the path of the first picker.
				setup.schema.load(output);
				setup.secondPath=Prefs.getString(STRINGS[3],"");
				setup.count=Prefs.getInt(STRINGS[2],500);
				setup.rate=(float)Prefs.getDouble(STRINGS[4],4.0);
				setup.init();
				// Assigned only after init returns, so if setup throws, the next call tries again.
				worker=setup;
			}
			worker.write(m1);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
			valid=false;
			errorMessage=x.getMessage();
		}
		if (AppContext.toggleFlag)
		{
			Toggle.state=!send;
		}
	}

	public int getKind()
	{
		return 1;
	}
	/**
	 * Only id 0 can hold data, and only after process has run.
	 */
	public boolean hasData(int id) throws Exception
	{
		try
		{
			if (id==0) return model!=null;
			else return false;
		}
		catch(Exception x){throw x;}
	}

	public String getLabel(int id) throws Exception
	{
		try
		{
			if (id==0) return STRINGS[13];
			else return STRINGS[12];
		}
		catch(Exception x){throw x;}
	}
	@Override
	public DataSet2 getDataSet(int id) throws Exception
	{
		try
		{
			if (id==0) return model;
			else return null;
		}
		catch(Exception x){throw x;}
	}
}
