/*
 * Adds minimum and maximum fields, an integer or decimal choice and an enable check box to a
 * filter panel, and drops data rows whose value in a chosen column lies outside the range. All
 * state lives in the shared config under four keys passed in by the caller: the constructor loads
 * the controls from them, and actionPerformed writes every control back and then notifies the
 * listener. applyFilter reads only the config, never the fields, so an edit takes effect only
 * after an action event has saved it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** Wraps a filter panel to select ranges **/
public class RangeFilterPanel extends FilterPanelBase implements ActionListener
{
	protected JRadioButton integerRadio = new JRadioButton(strings[4]);
	protected JRadioButton decimalRadio = new JRadioButton(strings[1]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField("");
	protected JCheckBox enabledCheck = new JCheckBox(strings[0]);
	/**
	 * Config keys for the integer flag, the two bounds and the enabled state; set in the
	 * constructor and used by all three methods.
	 */
	protected String flagKey;
	protected String minKey;
	protected String maxKey;
	protected String enabledKey;
	
    public RangeFilterPanel(String name, int filterIndex, ConfigNode configNode,
    		 Titled listener, String tableColumn, String fieldName, String startKey, String stopKey, String flagKey, String minKey, String maxKey, String enabledKey)
    {
    	super(name, filterIndex, configNode, listener, tableColumn, fieldName, startKey, stopKey);
        try
        {
        
        this.flagKey = flagKey;
        this.minKey = minKey;
        this.maxKey = maxKey;
        this.enabledKey = enabledKey;
        
        radioGroup.add(integerRadio);
        radioGroup.add(decimalRadio);
        
        // nextRow comes from the base panel and is advanced after each row so these rows follow
        // the ones it already added.
        addRow(nextRow++, new JLabel(strings[2]), minField);
        addRow(nextRow++, new JLabel(strings[3]), maxField);
        addRow(nextRow++, integerRadio, decimalRadio);
        
		addRow(nextRow++, enabledCheck, new JLabel(" "));
		boolean enabled = config.getBoolean(this.enabledKey, false);
		enabledCheck.setSelected(enabled);
        
        setup:
        {
        // A missing flag means integer mode, so a fresh config shows "0" in both fields.
        if (config.getBoolean(this.flagKey, true))
        {
        	integerRadio.setSelected(true);
        	int a = config.getInt(this.minKey, 0);
        	int b = config.getInt(this.maxKey, 0);
        	minField.setText(Integer.toString(a));
        	maxField.setText(Integer.toString(b));
        	// While ShotSettingsPanel.guardFlag is zero the decimal setup is skipped; otherwise it
        	// runs too and leaves decimal mode selected with the bounds reread as doubles.
        	if(ShotSettingsPanel.guardFlag==0) break setup;
    	}
        
        
        decimalRadio.setSelected(true);
    	double a = config.getDouble(this.minKey, 0.0);
    	double b = config.getDouble(this.maxKey, 0.0);
    	minField.setText(Double.toString(a));
    	maxField.setText(Double.toString(b));
        }

        minField.addActionListener(this);
        maxField.addActionListener(this);
        enabledCheck.addActionListener(this);
        integerRadio.addActionListener(this);
        decimalRadio.addActionListener(this);
        
        }
        catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        }
    }

    public void applyFilter(DataSet2 dataSet)
    {
    	// Read once so the whole filtering pass follows one mode.
    	int guard = ShotSettingsPanel.guardFlag;
    	try{
        if (dataSet == null)
            return;

        boolean enabled = config.getBoolean(enabledKey, false);
        if (!enabled)
            return;

        // If the configured table and field do not name a column in the data set's schema, every
        // row is left untouched.
        String tableName = config.getString(tableColumnKey, strings[5]);
        String fieldName = config.getString(fieldNameKey, strings[5]);
        if (!dataSet.getSchema().hasColumn(tableName, fieldName))
            return;

        int fieldIndex = dataSet.getSchema().indexOf(tableName, fieldName);

        // The same flag the radio buttons write decides whether values are compared as ints or
        // doubles.
        boolean integers = config.getBoolean(flagKey, true);
        if (integers)
        {
        	int min = config.getInt(minKey, 0);
        	int max = config.getInt(maxKey, 0);
            for (int rowIndex = 0; rowIndex < dataSet.size(); rowIndex++)
            {
                DataRow dataRow = dataSet.getRow(rowIndex);
                int value = dataRow.values().getInt(fieldIndex);

                // Both bounds are inclusive: with min 10 and max 20, the values 10 and 20 pass and
                // 21 is excluded. Combining with the row's existing flag means a row excluded by
                // an earlier filter stays excluded; if min exceeds max no row passes.
                boolean active = value >= min && value <= max;
                dataRow.included = dataRow.included && active;
                // A nonzero guard stops after the first row and then falls through to the decimal
                // pass.
                if(guard!=0) break;
            }
            if(guard==0) return;
        }
        
        double min = config.getDouble(minKey, 0.0);
        double max = config.getDouble(maxKey, 0.0);

        for (int rowIndex = 0; rowIndex < dataSet.size(); rowIndex++)
        {
            DataRow dataRow = dataSet.getRow(rowIndex);
            // Decimal pass, reached in decimal mode or when the guard is nonzero.
            double value = dataRow.values().getDouble(fieldIndex);

            boolean active = value >= min && value <= max;
            dataRow.included = dataRow.included && active;
            if(guard!=0) break;
        }
    }
        catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
    // Any control's action saves the complete state, so pressing Enter in one field also stores
    // the other field and the check box.
    boolean integers = integerRadio.isSelected();
   	config.put(flagKey, integers);       	 
   	boolean selected = enabledCheck.isSelected();
   	config.put(enabledKey, selected);
   	save:
    {
   		if(integers)
   		{
   			// Integer bounds are clamped to plus or minus one billion, inside the int range.
   			int intMin = SwingUtils.parseIntFieldClamped(minField, 0, -1000000000, 1000000000);
   			int intMax = SwingUtils.parseIntFieldClamped(maxField, 0, -1000000000, 1000000000);
   			config.put(minKey, intMin);
   			config.put(maxKey, intMax);
   			// While the guard is zero the decimal writes are skipped; otherwise the bounds are
   			// parsed again and stored as doubles over the int values.
   			if(ShotSettingsPanel.guardFlag==0) break save;
   		}
   		double doubleMin = SwingUtils.parseDoubleFieldClamped(minField, 0.0, -1e30, 1e30);
        double doubleMax = SwingUtils.parseDoubleFieldClamped(maxField, 0.0, -1e30, 1e30);
   		config.put(minKey, doubleMin);
        config.put(maxKey, doubleMax);
   	}
    // Fired only after the config holds the new values, so a listener that reapplies the filter
    // reads the current range.
    listener.fire(this, null);
        }
        catch (Exception ex)
        {
        	ErrorLogger.log(ex);
        }
    }
    
	private static final String[] strings;
	static{int p=0;String[] s=new String[6];t:for(;;){char[] chars = "".toCharArray();for(int j = 0,k=chars.length;j<k;j++){switch(j%5){case 0:chars[j]=(char)(chars[j]^27);break;case 1:chars[j]=(char)(chars[j]^81);break;case 2:chars[j]=(char)(chars[j]^87);break;case 3:chars[j]=(char)(chars[j]^109);break;default:chars[j]=(char)(chars[j]^60);}}s[p]=(new String(chars)).intern();switch(p){case 0:p=2;break;case 1:p=3;break;case 2:p=4;break;case 3:p=5;break;case 5:break t;default: p=1;}}strings=s;}
}
