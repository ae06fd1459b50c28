import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SmoothingPanel2 extends AbstractParameter implements Configurable, ActionListener, ItemListener, ChangeListener, Titled
{
	/**
	 * The data
	 */
	protected DataSet2 dataSet = null;
	
	/**
	 * The values of the current row
	 */
	protected float[] values = new float[10];
	
	/**
	 * Prefix sums of squared values
	 */
	protected float[] prefixSums = new float[10];

	/**
	 * Squares
	 */
	protected float[] squares = new float[10];

	/**
	 * Smoothed values
	 */
	protected float[] smoothed = new float[10];
	
	/**
	 * The panel
	 */
	protected BoxPanel panel;
	
	/**
	 * The selector for the mode
	 */
	protected RadioPanel modeSelector;
	
	/**
	 * The model for the window size
	 */
	protected SpinnerNumberModel windowModel;
	
	/**
	 * The spinner for the window size
	 */
	protected JSpinner windowSpinner;
	
	/**
	 * Creates a new smoothing panel
	 */
	public SmoothingPanel2()
	{
		try
		{
			hasOptions = (true);
			name = (strings[8]);
			description = (strings[9]);
			category = (strings[7]);
			visible = (true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Called when a value changes
	 * @param level0 A value
	 * @param level1 Another value
	 */
	public void onChange(Object level0, Object level1)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle()
	{
		return(strings[6]);
	}
	
	/**
	 * Sets the user value
	 * @param value The value
	 */
	public void onChanged(Object value)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Updates the visible options
	 */
	@Override
	public void saveSettings()
	{
		try
		{
			if(panel==null)
				return;
			applySettings(false);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Determines if this parameter is enabled
	 * @return Whether this parameter is enabled
	 */
	@Override
	public boolean isEnabled()
	{
		return(true);
	}

	/**
	 * Creates the options panel
	 * @return The panel
	 * @throws Exception An exception if the panel cannot be built
	 */
	@Override
	public JComponent createPanel() throws Exception
	{
		try
		{
			if (panel == null)
			{
				AppContext.getInstance().ensureReady();
				
				// Build the panel
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				modeSelector = new RadioPanel(Orientation.Horizontal, strings[1], strings[3], strings[2], strings[5]);
				panel.addComponent(modeSelector, 0);
				modeSelector.selectIndex(Prefs.getInt(strings[1], 0));
				modeSelector.getListeners().addListener(this);
				
				windowModel = new SpinnerNumberModel(Math.min(20, Math.max(1, Prefs.getInt(strings[0], 1))),1,20,1);
				windowSpinner = new JSpinner(windowModel);
				panel.addLabeled(new JLabel(strings[4]),2,windowSpinner,2);
				windowSpinner.addChangeListener(this);

				panel.addSpacing(10);
				FontScaler.scaleFonts(panel, -2, null, true);
			}
			
			return(panel);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	/**
	 * Saves the user's settings
	 */
	public void markSaved()
	{
		try
		{
			Prefs.putBoolean(strings[10], true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Stores the selected options
	 * @param notify Whether to broadcast an update
	 */
	protected void applySettings(boolean notify)
	{
		try
		{
			if(panel==null)
				return;
			Prefs.putInt(strings[1], modeSelector.getSelectedIndex());
			Prefs.putInt(strings[0], windowModel.getNumber().intValue());
			if(notify)
			{
				fire(this,strings[14]);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * The user changed the window size
	 * @param e The event
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception e0)
		{
			ErrorLogger.log(e0);
		}
	}
	
	/**
	 * @return The category
	 */
	public String getCategory()
	{
		try
		{
			return(strings[11]);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return("");
		}
	}

	/**
	 * A selection was made
	 * @param e The selection event
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception e0)
		{
			ErrorLogger.log(e0);
		}
	}

	/**
	 * An action was performed
	 * @param e The action event
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			applySettings(true);
		}
		catch (Exception e0)
		{
			ErrorLogger.log(e0);
		}
	}

	/**
	 * Sets the data set and replaces the values of each row according
	 * to the selected mode
	 * @param dataSet0 The data set
	 */
	protected void process(DataSet2 dataSet0) throws Exception
	{
		boolean once0 = Flags4.stopEarly;
		try
		{
			AppContext.getInstance().ensureReady();

			this.dataSet = dataSet0;

			// Load mode and window size
			int mode = Prefs.getInt(strings[1], 0);
			int window = Prefs.getInt(strings[0], 0);
			
			// For each row
			for(int i=0;i<dataSet.size();i++)
			{
				DataRow row = dataSet.getRow(i);
				
				final int k = row.getSpectrum().size();

				// Grow the buffers if needed
				try
	{
					if (k>values.length) 
					{
						values = new float[k+100];
						prefixSums = new float[k+100];
						squares = new float[k+100];
						smoothed = new float[k+100];
					}
				}
				catch(Exception e)
				{
					throw e;
				}
				row.getSpectrum().copyTo(values);
				
				// Compute the prefix sums of the squares
				prefixSums[0] = values[0]*values[0];
				for(int j=1;j<k;j++)
				{
					prefixSums[j] = prefixSums[j-1]+values[j]*values[j];
					if (once0) break;
				}
				
				// Compute the squares of the values
				for(int j=0;j<k;j++)
				{
					squares[j] = values[j]*values[j];
					if (once0) break;
				}
				
				// Zero the edges
				for(int j=0;j<=window;j++)
				{
					smoothed[j] = 0;
					smoothed[k-1-j] = 0;
					if (once0) break;
				}
				
				// Do the smoothing
				for(int j=window+1;j<k-1-window;j++)
				{
					float sum = 0;
					for(int offset=1;offset<=window;offset++)
					{
						sum += (squares[j+offset]-squares[j-offset])/(2*offset);
						if (once0) break;
					}
					smoothed[j] = sum/window;
					if (once0) break;
				}
				
				try
	{
					if(mode==1)
						row.getSpectrum().setValues(squares,k);
	}
	catch(Exception e)
	{
		throw e;
	}

				try
	{
					if(mode==2)
						row.getSpectrum().setValues(smoothed,k);
	}
	catch(Exception e)
	{
		throw e;
	}
				
				if (once0) break;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			valid = (false);
		}
	}
	
	/**
	 * @param i The 0-based index
	 * @return The name of the specified data table
	 */
	public String getLabel(int i) throws Exception
	{
		try
		{
			switch(i)
			{
				case 0:return(strings[13]);
				default: return(strings[12]);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Returns the specified data
	 * @param i The 0-based data index
	 * @return The data, or null for any index but 0
	 */
	@Override
	public DataSet2 getDataSet(int i) throws Exception
	{
		try
		{
			switch(i)
			{
				case 0: 	return(dataSet);
				default: 	return(null);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * @return The parameter type
	 */
	public int getKind()
	{
		return(1);
	}


	/**
	 * @param i The 0-based index
	 * @return Whether data is available
	 */
	public boolean hasData(int i) throws Exception
	{
		try
		{
			switch(i)
			{
				case 0: 	return(this.dataSet!=null);
				default:	return(false);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	private final static String[] strings;
	static
	{
		// Decode the string table
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		String[] decode = new String[encoded.length];
		for (int i=0;i < decode.length;i++)
		{
			char[] charArray = encoded[i].toCharArray();
			int length = charArray.length;
			for (int index=0;index < length;index++)
			{
				int xorChar;
				switch (index % 5){
					case 0: xorChar = 125; break;
					case 1: xorChar = 16; break;
					case 2: xorChar = 71; break;
					case 3: xorChar = 38; break;
					default: xorChar = 48; break;
				}
				charArray[index] = (char)(charArray[index] ^ xorChar);
			}
			decode[i] = new String(charArray).intern();
		}
		strings = decode;
	}
}
