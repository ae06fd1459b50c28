/*
 * Offers five on/off options for a peak adjustment on a data set, and runs that adjustment.
 * createPanel builds the check boxes once and seeds each from a stored preference. Each toggle
 * reaches actionPerformed, which writes all five boxes back to Prefs and fires a change notice.
 * process stores the given data set for getDataSet and hasData, then reads the same five
 * preferences, not the boxes, and passes them to the application's SpectrumAdjuster. The static
 * nesting counter and AppContext.toggleState are shared by all instances: createPanel raises the
 * counter while the toggle is set, and process flips the toggle once the counter is non-zero.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PresetOptionsPage extends AbstractParameter 
   implements Configurable, ActionListener
{
   protected DataSet2 selected = null;
   protected float[] values = null;
   protected BoxPanel panel;
   protected JCheckBox checkA;
   protected JCheckBox checkB;
   protected JCheckBox checkC;
   protected JCheckBox checkD;
   protected JCheckBox checkE;
   /**
    * Static, so every instance shares it; only createPanel increments it, and once it is non-zero
    * each process call that gets past its early returns flips AppContext.toggleState.
    */
   public static int nesting = 0;

   /**
    * Filled by the static initializer before any constructor runs; the index is the only link
    * between a box, its label and its preference key, so index 4 is both the key read into checkB
    * and the key saved from it.
    */
   private static final String[] strings;

   public PresetOptionsPage()
   {
        // A failure here is logged and swallowed, so the page can still be constructed with its
        // name fields unset.
        try 
		{
			name = strings[15];
			description = strings[17];
			category = strings[16];
			
			hasOptions = true;
			enabled = true;
		}
		catch (Exception error) 
		{		
			ErrorLogger.log(error);
		}
   }
	
	   @Override
	   public String getTitle()
	   {
	      return strings[7];
	   }

	@Override
	public void actionPerformed(ActionEvent event)
	{		
		try 
		{
			// Saves every box, not only the one clicked, so after any toggle the stored
			// preferences match the whole panel.
			saveSettings();
			fire(this, strings[6]);
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
		}		
	}
	
		   public void onChanged(Object source)
		   {}

	@Override
	public void saveSettings()
	{	
		try 
		{
			// Until createPanel has run the boxes are null, so saving is skipped instead of
			// failing.
			if(panel == null) return;		
	    	// Key pairing: checkA uses strings[2], checkC strings[3], checkB strings[4], checkD
	    	// strings[5] and checkE strings[1]. createPanel and process read the same keys, so
	    	// changing an index means changing all three methods.
	    	Prefs.putBoolean(
	    	    strings[2], 
	    	    checkA.isSelected());

	    	Prefs.putBoolean(
	    		strings[3], 
	    		checkC.isSelected());
		
			Prefs.putBoolean(
				strings[4], 
				checkB.isSelected());
		
			Prefs.putBoolean(
				strings[5],
				checkD.isSelected());

			Prefs.putBoolean(
				strings[1],
				checkE.isSelected());
		}
		catch (Exception error) 
		{
			ErrorLogger.log(error);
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
			// Built only on the first call; later calls return the same panel, so boxes and
			// listeners are never added twice.
			if(panel == null)
		    {
		        panel = new BoxPanel(
		            Orientation.Vertical, 
		            0, 
		            null);
	    	
		        panel.addComponent(
		        	new JLabel(
						strings[10]), 0);
			
		        panel.addSpacing(15);
			
		        panel.addComponent(
		        	new JLabel(
		        		strings[8]), 0);
			
		        panel.addSpacing(15);
	    	
		        // Each preference defaults to true, so with nothing stored every box starts
		        // checked.
		        boolean allowB = Prefs.getBoolean(
		        	strings[4], 
		        	true);
		        
		        boolean allowC =  Prefs.getBoolean(
		        	strings[3],
		        	true);
	   	    
		        boolean allowA = Prefs.getBoolean(
		        	strings[2], 
		        	true);
		        
				boolean allowD = Prefs.getBoolean(
					strings[5], 
					true);
			
				boolean allowE = Prefs.getBoolean(
					strings[1], 
					true);
		    		    	
		        checkA = new JCheckBox(
		        	strings[9]);
		        
			    checkB = new JCheckBox(
			    	strings[14]);
			
			    checkC = new JCheckBox(
			    	strings[13]);
			
				checkD = 
					new JCheckBox(strings[11]);
				
				checkE = 
					new JCheckBox(strings[12]);

				checkA.setSelected(
					allowA);

				checkB.setSelected(
					allowB);

				checkD.setSelected(
					allowD);

				checkC.setSelected(
					allowC);

				checkE.setSelected(
					allowE);

		        panel.addComponent(checkA, 0);
			    panel.addComponent(checkB, 0);
			    panel.addComponent(checkC, 0);
			    panel.addComponent(checkD, 0);
			    panel.addComponent(checkE, 0);
	    		    	
		        // All five boxes report to this page, and any one of them triggers a save of all
		        // five.
		        checkA.addActionListener(this);
			    checkB.addActionListener(this);
			    checkD.addActionListener(this);
			    checkC.addActionListener(this);
			    checkE.addActionListener(this);

		        panel.addFiller(10);
		    }
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			// The error is logged and then rethrown, so callers of createPanel still see the
			// failure.
			throw error;
		}

    	// Runs on every call, including calls that only return the panel that was already built.
    	if(AppContext.toggleState)
    	{
    		++nesting;
    	}
        
        return panel;
	}

	protected void process(DataSet2 dataSet) 
       throws Exception
   {
      try 
      {
    	 // Stored before the readiness check, so getDataSet returns this data set even when no
    	 // adjustment is run.
    	 selected = dataSet;

    	 if(!AppContext.getInstance().
    			 isReady()) return;

    	 SpectrumAdjuster adjuster =
    	     AppContext.getAdjuster();
      	 
     	 // With no adjuster settings the page is marked invalid with a fixed message, and the data
     	 // set is never passed to the adjuster.
     	 if(adjuster.getSettings().getCount() < 1)
     	 {
     		 valid = false;
     		 errorMessage = strings[0];
     		 return;
     	 }

	     // The flags come from Prefs rather than from the boxes, so this works even if no panel
	     // was built. The arguments follow the preferences for B, A, D, C, E, which is not the
	     // order the boxes appear in the panel.
	     adjuster.adjustPeaksDetailed(
	             dataSet,
	             Prefs.getBoolean(
	                 strings[4], 
	                 true),
	             Prefs.getBoolean(
	                 strings[2],
	                 true),
	             Prefs.getBoolean(
	                 strings[5],
	                 true),
	             Prefs.getBoolean(
	                 strings[3], 
	                 true),
	             Prefs.getBoolean(
	                 strings[1], 
	                 true));
      }
      catch (Exception error) 
      {
    	  ErrorLogger.log(error);
    	  // Any failure marks the page invalid and uses the exception's message as the error text;
    	  // that message may be null.
    	  valid = false;
    	  errorMessage = error.getMessage();
      }

	  // Reached after success and after a handled failure, but not after the early returns above.
	  if(nesting != 0)
	  {
		  AppContext.toggleState = 
		      (!AppContext.toggleState);
	  }
   }

	public int getKind()
	{
		return 1;		
	}

	/**
	 * Only index 0 can hold data, and only after process has stored a data set.
	 */
	public boolean hasData(int num) throws Exception
	{
		return 
			((num == 0) &&
			(selected != null));
	}

	/**
	 * Index 0 has its own label; every other index shares the second label.
	 */
	public String getLabel(int num) throws Exception
	{
		return 
		    (num == 0) ? 
		        strings[19] :
		            	strings[18];
	}

	@Override
	public DataSet2 getDataSet(
	    int num) throws Exception 
	{
		return ((num == 0) ?
			selected : null);
	}
	
	static
	{
		String[] strData = new String[20];
		strData[0] = unwrapStr("");
		strData[1] = unwrapStr("");
		strData[2] = unwrapStr("");
		strData[3] = unwrapStr("");
		strData[4] = unwrapStr("");
		strData[5] = unwrapStr("");
		strData[6] = unwrapStr("");
		strData[7] = unwrapStr("");
		strData[8] = unwrapStr("");
		strData[9] = unwrapStr("");
		strData[10] = unwrapStr("");
		strData[11] = unwrapStr("");
		strData[12] = unwrapStr("");
		strData[13] = unwrapStr("");
		strData[14] = unwrapStr("");
		strData[15] = unwrapStr("");
		strData[16] = unwrapStr("");
		strData[17] = unwrapStr("");
		strData[18] = unwrapStr("");
		strData[19] = unwrapStr("");

		strings = strData;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result;
	 * applying it again restores the input.
	 */
	private static String unwrapStr(String str)
   {
       //Step 1. Convert string to char array
       char[] array = str.toCharArray();

       //Step 2. Decrypt each char
       int count = array.length;
       for (int i=0; i<count; i++)
           array[i] ^= ((i%5)==0 ? 104:(((i%5)==1) ? 44:(((i%5)==2) ? 9:(((i%5)==3) ? 84:83))));

       //Step 3. Return decoded string and intern it
       return new String(array).intern();
   }

}
