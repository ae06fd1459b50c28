/*
 * Configures and runs extremum marking on a data set. The chosen type (Peak, Trough or NoEvent)
 * and a threshold value are kept in Prefs under fixed table keys. createPanel builds the controls
 * once and fills them from those preferences. Combo changes, action events and onChanged write the
 * values back and fire a notification. process reads the same keys again, so it only sees a change
 * after it has been saved. It then calls Options.markExtrema and keeps the signal, which is
 * exposed as the single data set at index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PeakSettingsPanel extends AbstractParameter implements Configurable, ActionListener, ItemListener
{
    protected BoxPanel panel;
    /**
     * Set by process before validation, so hasData and getDataSet report it even when that run was
     * marked invalid.
     */
    protected DataSet2 signal= null;

    protected float[] values = null;

    protected JComboBox<String> typeCombo;

    protected SliderControl spinner;

    protected JButton actionButton;
    /**
     * The static table is filled when the class is initialised, before any instance field
     * initialiser runs, so this entry can be read even though it is declared later.
     */
    protected String title = strings[14];
    private final static String strings[]=   decode(new String[]{
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 "",
                 ""
         });

    // strings are stored XOR-masked with a five byte rolling mask
    private static String[] decode(String[] encoded)
    {
        String[] result= new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars= encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[k]= (char) (chars[k] ^ mask);
            }
            result[n]= new String(chars).intern();
        }
        return result;
    }
     
    /**
     * Only fills in the metadata inherited from the base class; no controls exist until
     * createPanel runs.
     */
    public PeakSettingsPanel()
    {
        try 
        {
            this.hasOptions= true;
            this.name= strings[12];
             
            this.description= strings[15];
            this.category= strings[13];
            this.enabled= true; 
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }
    
    @Override
    public String getTitle()
    {
        return strings[1];
    }

    public void onChanged(Object sender)
    {
        try {
            this.saveSettings(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    
    @Override
    public void saveSettings()
    {
        try 
        {
            // saveSettings(false) reads spinner and typeCombo, which exist only after createPanel
            // has built the panel, so the call is skipped until then.
            if(panel==null) return;
            this.saveSettings( false);
       }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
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
        boolean bool;
        // Read once per call; it changes how the saved type is shown and which button label is
        // used.
        bool = Flags4.enabled;
        try 
        {
            if( this.panel==null)
            {
                boolean b= AppContext.getInstance().isAdvancedMode();
                panel = new BoxPanel(Orientation.Vertical,0,null);
                JLabel caption = new JLabel( strings[7] ); 
                caption.setBorder( BorderFactory.createRaisedBevelBorder() );
                panel.addComponent( caption, 0);
                // The same key holds the extremum type that saveSettings writes and process reads;
                // it defaults to Peak.
                String value= Prefs.getString(strings[4],
                        ExtremumType.Peak.name() );  
            
                double maxPeak= Prefs.getDouble(strings[6],
                         0.0) ;
        
                spinner= new SliderControl(this,null,strings[2],0, maxPeak, -200.0, 200.0);
                spinner.setEditable(false);
               
                FontScaler.scaleFonts(spinner, -1, null, true);
                panel.addComponent( spinner, 0);
                typeCombo = new JComboBox<>();
                typeCombo.addItem( ExtremumType.Peak.name() );
                typeCombo.addItem( ExtremumType.Trough.name() );
                typeCombo.addItem( ExtremumType.NoEvent.name() );
                // With the flag off, a saved Peak selects index 0 and a saved Trough selects index
                // 1. Any other value selects 2. With the flag on, no break is taken, so every path
                // ends at setSelectedIndex(2).
                selection:
                {
                    if( value.equalsIgnoreCase( ExtremumType.Peak.name() ) )
                    {
                        typeCombo.setSelectedIndex(0);
                        if( !bool) break selection;
                    }
                    if( value.equalsIgnoreCase( ExtremumType.Trough.name() ) )
                    {
                        typeCombo.setSelectedIndex(1);
                        if( !bool) break selection;
                    }
                    typeCombo.setSelectedIndex(2);
                }
                // The listener is attached only after the initial selection, so setting that
                // selection does not trigger itemStateChanged and a save.
                typeCombo.addItemListener(this);
       
                GridBuilder  builder =  panel.addGrid( 3, 0 );
                int index=0;
                builder.addRow( index++,
                   new JLabel(strings[4]),
                   typeCombo);
                panel.addSpacing( 20);
                value="";
                // In advanced mode the button uses entry 3, or entry 5 when the flag is on;
                // outside advanced mode it always uses entry 5.
                if(b)
                {
                    value= strings[3];
                    if( bool)
                    {
                        value= strings[5];
                    }
                }
                else
                {
                    value= strings[5];
                }
                actionButton=panel.addButton( value,this, 0);
                panel.addSpacing(10);
                // Fonts are scaled after every control has been added, so the whole panel shrinks
                // by the same step.
                FontScaler.scaleFonts(panel, -2, null, true);
            }
            // Later calls return the cached panel without reading Prefs again, so the controls are
            // not refreshed from stored values.
            return panel;
          }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
            throw ex;
        }
    }

    public void reset()
    {
    }

    protected void saveSettings(boolean showDialog )
    {
        try 
        {
            // Written under the same keys that createPanel and process read, which is how a UI
            // change reaches the next process call.
            Prefs.putDouble(strings[6], spinner.getValue()  );
            Prefs.putString(strings[4], 
                    (String)typeCombo.getSelectedItem() );
            // A notification is fired only for user-driven saves; the public no-argument save
            // persists the values silently.
            if(showDialog)
                  this.fire(this, strings[11]) ;
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }
    
    public String getDescription()
    {
        try 
        {
            // Built from a fixed prefix and a stored preference; any failure is logged and an
            // empty description is returned.
            return strings[19] + Prefs.getString(strings[18],"");
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
            return "";
        }
    }

    public int getKind() {
        return 1;
    
    }

    public boolean hasData(int index) throws Exception {
      
                // Only index 0 can hold data, and only after process has stored a signal.
                if(index!=0 ) return false;
                    
    return signal!=null;
    }

    public String getLabel(int index) throws Exception {
        if(index==0 )
        {
            return strings[16];
        }
        // Every index other than 0 gets the same second label.
        return strings[17];
        
    }

    @Override
    public DataSet2 getDataSet(int index) throws Exception {
        if(index==0 )
        {
             return signal;
        }
        return null;
    }
    
    @Override
    public void itemStateChanged(ItemEvent e)
    {
         try 
        {
            this.saveSettings( true);
       }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    { 
    try 
        {
            // The action button fires its own event without saving; any other action event saves
            // the settings and fires the change notification.
            if( this.actionButton==e.getSource()  )
            {
                this.fire(this, strings[0]) ;
                return;
            }
            this.saveSettings( true);
       }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }
     
    
    protected void process( DataSet2 signal)
    throws Exception
    {
        boolean bool;
        bool = Flags4.enabled;
        try 
        {
            AppContext.getInstance().isAdvancedMode();
            // Stored before validation, so a failed run still replaces the previous signal.
            this.signal= signal;
            double maxPeak= Prefs.getDouble(strings[6],
                    0.0) ;
             String peakType= Prefs.getString(strings[4],
                     ExtremumType.Peak.name() );
            // If the signal's schema lacks the required column, the panel is marked invalid with a
            // fixed message and no marking is done.
            boolean isValid = signal.getSchema().hasColumn(strings[10] ,strings[9]);
            if( !isValid)
            {
                this.valid= false;
                this.errorMessage= strings[8];
                return;
            }
            // Any stored type other than Trough or NoEvent, compared without case, leaves the
            // default Peak.
            ExtremumType extremumType= ExtremumType. Peak;
            if( peakType.equalsIgnoreCase( ExtremumType.Trough.name()) )
            {
                extremumType=ExtremumType. Trough;
                if( bool )
                {
                    // When the flag is on, each Trough run toggles the global flag, so two Trough
                    // runs in a row restore its first value.
                    AppContext.invertFlag= ! AppContext.invertFlag;
                }
            }
            if( peakType.equalsIgnoreCase( ExtremumType.NoEvent.name()) )
            {
                extremumType=ExtremumType. NoEvent;
            
            }
             // The saved threshold is narrowed to float before marking.
             Options.markExtrema(
                    signal, 
                    extremumType, 
                    (float) maxPeak );
            
            
        }
        catch(  Exception ex)
        {
            // The exception is logged and recorded as the error state rather than rethrown, so
            // callers must check valid and errorMessage.
            ErrorLogger.log(  ex );
            this.valid= false;
            this.errorMessage= ex.getMessage();

        }
    }
}
