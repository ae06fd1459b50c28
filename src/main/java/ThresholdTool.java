/*
 * Offers a threshold value and a check-box option as a configurable processing step whose values
 * are kept in Prefs rather than in fields. createPanel builds the check box and text field once,
 * seeded from Prefs. Edits go through refresh, which writes both values back to Prefs and fires a
 * change. process reads the same Prefs keys, rejects thresholds too close to zero and otherwise
 * hands the data set to the Analyzer. The index-based accessors expose that data set as the single
 * output at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdTool extends AbstractParameter implements Configurable, ActionListener{
	
	protected Bundle settings = new Bundle();
	protected DataSet2 data = null;
	protected float[] buffer = null;
	protected BoxPanel panel;
	protected JCheckBox checkBox;
	protected JTextField textField;
	protected Analyzer analyzer = new Analyzer();	
	
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for( int idx = 0; idx < encoded.length; idx++ )
			STRINGS[idx] = decode( encoded[idx] );
	}
	
	// each character is XOR-ed with a key that repeats every five characters
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for( int pos = 0; pos < chars.length; pos++ )
		{
			int key;
			switch( pos % 5 )
			{
				case 0: key = 79; break;
				case 1: key = 81; break;
				case 2: key = 13; break;
				case 3: key = 51; break;
				default: key = 20; break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ThresholdTool()
	{
		super();
		
		try
		{
			name = STRINGS[2];
			description = STRINGS[1];
			category = STRINGS[0];
			autoApply = true;			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	@Override
	public String getTitle()
	{
	   return STRINGS[8];
	}
	protected void refresh( boolean fireChange )
	{
		try
		{
			if( panel == null ) return;
						
			// This only runs after createPanel, because checkBox and textField are built together
			// with panel. 150.0 is the same default that createPanel and process use when reading
			// this key back.
			Prefs.putDouble( STRINGS[4], SwingUtils.parseDoubleFieldClamped(textField,150.0,50.0,1e9) );
			Prefs.putBoolean( STRINGS[6], checkBox.isSelected() );
			
			if( fireChange ) fire(this,STRINGS[7]);
			
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed( ActionEvent ev )
	{
		try
		{
			refresh(true);
		}
		catch(Exception ex )
		{
			ErrorLogger.log(ex);
		}
		
	}
	public void onChanged(Object sender)
	{
		try
		{
			refresh(true);
		}
		catch(Exception ex )
		{
			ErrorLogger.log(ex);
		}		
	}

	@Override
	public void saveSettings()
	{
		try
		{
			// Persists the current panel values without firing a change event.
			if( panel == null ) return;
			refresh(false);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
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
			// The panel is built lazily and reused, so repeated calls return the same panel and do
			// not add listeners twice.
			if( panel == null )
			{
				panel = new BoxPanel( Orientation.Vertical, 0, null );
				
				boolean saved = Prefs.getBoolean(STRINGS[6], true );
				checkBox = new JCheckBox(STRINGS[5]);
				checkBox.setSelected(saved);
				checkBox.addActionListener(this);
				panel.addComponent(checkBox, 0 );	
				
				double threshold = Prefs.getDouble(STRINGS[4],150.0);
				textField = panel.addTextField(STRINGS[3], Double.toString(threshold), this );
				// Pressing Enter in the field triggers actionPerformed, which calls refresh(true).
				textField.addActionListener(this);
				
				panel.addSpacing(10);	
				
			}
			
			return panel;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}		
	}
		

	protected void process(DataSet2 ds) throws Exception
	{
		try
		{
			// The data set is stored before validation, so hasData reports true even when the
			// threshold check below fails.
			this.data = ds;
			
			double threshold = Prefs.getDouble(STRINGS[4],150.0);
			boolean negative = Prefs.getBoolean(STRINGS[6],true);
			// Thresholds with a magnitude under 4 mark the step invalid; e.g. 3.5 and -3 are
			// rejected, while -5 and the default 150.0 go to the Analyzer together with the
			// check-box flag.
			if( Math.abs(threshold) < 4 )
			{
				this.valid = false;
				this.errorMessage = STRINGS[9];
			}
			else
			{
				this.analyzer.process(ds, negative, threshold);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			// Failures are reported through valid and errorMessage instead of being rethrown to
			// the caller.
			this.valid = false;
			this.errorMessage = ex.getMessage();
		}		
	}

	public int getKind()
	{
		return 1;
	}
	public boolean hasData( int index ) throws Exception
	{
		try
		{
			// Only index 0 can hold data, and it is present once process has stored a non-null
			// set.
			if( index != 0 ) return false;
			return data != null;
		}
		catch(Exception ex )
		{
			throw ex;
		}
	}
	public String getLabel( int index ) throws Exception
	{
		try
		{
			// Index 0 has its own label; any other index, including a negative one, shares a
			// second label.
			if( index == 0 ) return STRINGS[10];
			else return STRINGS[11];
		}
		catch(Exception ex)
		{
			throw ex;
		}	
	}
	@Override
	public DataSet2 getDataSet( int index ) throws Exception
	{
		try
		{
			// Every index other than 0 falls through to null.
			if( index == 0) return data;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		
		return null;
			
	}
	
	
}
