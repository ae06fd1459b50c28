/*
 * A modal dialog that fills one numeric column of a chosen table from reference data held in the
 * application's data store. The constructor picks the first or second table from the mode string,
 * builds the selector grid and buttons, and checks which optional columns the table already has.
 * Picking a method refills the column selectors through onChange and refreshSelections. Pressing
 * OK runs applySelectedMethod, which rejects reserved key names and then dispatches to one of
 * three matching routines. Each routine writes matched values into the table and saves it to the
 * store under the key name.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * The dialog registers itself as the listener for its own buttons, the weight check box and the
 * method selector, so all events pass through actionPerformed and onChange.
 */
public class FillDataDialog extends JDialog implements Titled, ActionListener 
{
    /**
     * Chooses the table in the constructor; it is compared without regard to case against two
     * entries of the strings table.
     */
    protected String mode;
    protected AppContext app;
    /**
     * Table that is read and written in place by the fill routines; it stays null if the mode
     * matches neither entry.
     */
    protected DataTable table;

    /**
     * True when the table already has the column named by strings[9]; it hides the y selector and
     * decides which fill routine runs.
     */
    protected boolean hasTarget;
    protected int rowLimit;
    /**
     * True when the table already has the column named by strings[6]; it hides the weight selector
     * and the weight check box.
     */
    protected boolean hasWeight;
    protected int gap;

    /**
     * Button captions are read from strings, so the static block that fills it must run before
     * these field initializers, which textual order guarantees.
     */
    protected JButton cancelButton = new JButton(strings[5]);
    protected JButton okButton = new JButton(strings[10]);  

    protected SelectableComboBox methodSelector = new SelectableComboBox();
    
    protected SelectableComboBox targetSelector = new SelectableComboBox();          
    protected SelectableComboBox xColumnSelector = new SelectableComboBox();
    protected SelectableComboBox yColumnSelector = new SelectableComboBox();
    protected SelectableComboBox weightSelector = new SelectableComboBox();     
    /**
     * Only added to the grid when the table has no weight column; selecting it disables
     * weightSelector and switches to a weighted fill.
     */
    protected JCheckBox weightCheck = new JCheckBox(strings[16]);    

    /**
     * Lists the table's column names; the selected name is both the column that gets written and
     * the key the table is saved under.
     */
    protected SelectableComboBox keySelector = new SelectableComboBox();   

    /**
     * Shared label, column-name and format strings, filled once at class load and indexed by
     * position throughout the class.
     */
    private static final String[] strings;

    /**
     * Decodes each stored literal once, so every later use reads a plain string by index.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
    }

    //XOR-decodes a stored literal with a repeating five-value key
    private static String decode(String text)
    {
        // Works on a copy of the characters, so the input string is left unchanged.
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int key;
            // The key repeats every five characters: position 0 uses 13, position 6 uses 55, and
            // so on.
            switch (pos % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 54;
                    break;
            }
            // XOR with the same key is its own inverse, so applying decode twice gives back the
            // input.
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    
    /**
     * Any failure while building is logged and swallowed, so the caller always gets a dialog
     * object even if its layout is incomplete.
     */
    public FillDataDialog(String modeName) 
    {
        try 
        {
            mode = modeName;
            app = AppContext.getInstance();

            //Dialog parameters:
            Container cPane = getContentPane();
                cPane.setLayout(new BorderLayout());

            BoxPanel topPanel = new BoxPanel(Orientation.Vertical, 3, null); 

            // The double negation reduces to a case-insensitive match; a mode matching strings[13]
            // uses the first table and one matching strings[7] uses the second.
            if (!(mode.equalsIgnoreCase(strings[13]) == false)) 
             {table = app.getFirstTable();}
            if (!(mode.equalsIgnoreCase(strings[7]) == false)) 
            {table = app.getSecondTable();} 

            //Key selector
            topPanel.addBox(Orientation.Vertical, 3, strings[12], 0).addComponent(keySelector, 0);
                keySelector.setItems(table.getColumnNames());  

            //Has Weight
            hasWeight = table.hasColumn(strings[6]);
            // These column checks must run before the grid is built, because they decide which
            // rows are added to it.
            hasTarget = table.hasColumn(strings[9]);

            //Selector grid
            GridBuilder lowerPanel = topPanel.addGrid(3, strings[3], 0);
                // The row counter advances only for rows that are actually added, so optional rows
                // leave no gaps in the grid.
                int i = 0;
                lowerPanel.addRow(i++, new JLabel(strings[4]), methodSelector);
                lowerPanel.addRow(i++, new JLabel(strings[2]), xColumnSelector);
                // The y column is only asked for when the table has no target column, which is the
                // case handled by interpolateWeightedB.
                if(!hasTarget)lowerPanel.addRow(i++, new JLabel(strings[14]), yColumnSelector);
                if(!hasWeight)
                {
                    lowerPanel.addRow(i++, new JLabel(strings[8]), weightSelector);
                    lowerPanel.addRow(i++, new JLabel(" "), weightCheck);
                    weightCheck.addActionListener(this);
                }
                
                // The target selector is added last, so its row index is between 2 and 5 depending
                // on the two optional rows.
                lowerPanel.addRow(i++, new JLabel(strings[11]), targetSelector);  

            // Registering before setItems lets the initial fill of the method list notify
            // onChange.
            methodSelector.getListeners().addListener(this);  
            methodSelector.setItems(app.getDataStore().listNames());   
            String currentMethodName = methodSelector.readSelection();  
            app.getDataStore().listChildren(currentMethodName); 

            //Bottom panel
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);                                                 
                buttonPanel.addSpacing(10); 
                buttonPanel.addComponent(okButton, 0);
                buttonPanel.addComponent(cancelButton, 0);                
                buttonPanel.addSpacing(10);

            //Listeners
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            //bring it together:
            cPane.add(topPanel, strings[1]);
            cPane.add(buttonPanel, strings[0]);

            // With application modality, setVisible(true) in showDialog blocks every other window
            // until this dialog is disposed.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            //Final sizing:            
            pack();

            // Adds 200 pixels to the packed width, keeping the packed height.
            int plusWidth = 200;
            setSize(getSize().width+plusWidth,getSize().height);

            setTitle(strings[15]);

            //Place in center:
            setLocationRelativeTo(null);
        } 
        catch (Exception e) 
        {
            // Construction errors go only to the log; no message is shown to the user.
            ErrorLogger.log(e);
        }
    }

    /**
     * Reloads the method list on each call, so methods added to the store since construction
     * appear in the list.
     */
    public void showDialog()
    {
        try
        {
            
            //Non column-specific selections
            try 
            {
                ArrayList<String> methodList = app.getDataStore().listNames();
                methodSelector.setItems(methodList);
                // Called directly as well as through onChange, so the column lists match the
                // current method even if setItems sends no change event.
                refreshSelections();
            } 
            catch (Exception e) 
            {
                ErrorLogger.log(e);
            }

            // Because the dialog is modal, this call returns only after the dialog closes, so the
            // focus request runs after the user has finished.
            this.setVisible(true);  

            requestFocus();                     
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
    }
            
    /**
     * All four column selectors get the same list of children of the selected method; they are not
     * filtered against one another.
     */
    protected void refreshSelections()
    {
        try
        {
            //methodSelector:
            String s = methodSelector.readSelection();

            //Column-specific selections
            ArrayList<String> linkedColumns = app.getDataStore().listChildren(s);

            // If the store lookup throws, the selectors keep their previous items and the error is
            // only logged.
            targetSelector.setItems(linkedColumns); 
            yColumnSelector.setItems(linkedColumns);  
            xColumnSelector.setItems(linkedColumns); 
            weightSelector.setItems(linkedColumns); 

        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
    }

    /**
     * Returns null instead of throwing when the context or store is unavailable, so callers must
     * check the result.
     */
    protected DataStore getStore()
    {
        try
        {
            return AppContext.getInstance().getDataStore();
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
            return null;
        }
    }

    /**
     * Events from any other sender are ignored; only a change of method triggers a refresh.
     */
    public void onChange(Object sender, Object newValue)
    {
        try
        {
            if(sender == methodSelector)
            {
                refreshSelections();
            }
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
    }

    /**
     * For each table row, finds the reference row whose x value lies closest to the row's depth
     * and is strictly less than 0.5 away, and copies that row's target value into the key column.
     * Example: depth 10.0 with reference x values 9.7 (target 3) and 10.2 (target 5) gives
     * distances 0.3 and then 0.2, so 5 is written. Rows with no reference within 0.5 keep their
     * old value.
     */
    protected boolean interpolateNearest()
    {
        // The abort flag is read once here, so a change made while the loops run is not seen; a
        // nonzero value at entry stops both loops after their first pass, and the table is still
        // saved.
        int stopped = DataTabs.abortFlag;
        try
        {        

            //Parameters:
            String targetKey = keySelector.readSelection();
            String methodName = methodSelector.readSelection();  
            String xKey = xColumnSelector.readSelection();   
            String targetName = targetSelector.readSelection();   

            // The query fetches the x and target columns of the selected method from the store.
            String query = String.format(strings[21], xKey, targetName, methodName);  
            DataTable deviationTable = app.getDataStore().queryTable(methodName, query, Options2.DEFAULT);

            int xColumnInput = deviationTable.getColumnIndex(xKey);     
            int targetColumnInput = deviationTable.getColumnIndex(targetName);   

            // The depth of each row is read from the column named by strings[20], which
            // applySelectedMethod refuses to use as the key.
            int deepTruthiness = table.getColumnIndex(strings[20]); 
            int targetColumn = table.getColumnIndex(targetKey);   

            int depthRow = 0;  
            // Rows are updated in place, one at a time, so an exception partway through leaves
            // earlier rows changed and skips the save.
            while (depthRow < table.getRowCount())
            {
                // The search radius starts at 0.5 and shrinks to each new best distance, so only
                // strictly closer rows replace the current match.
                double maxDistance = 0.5;
                double bestMatch = 0; 
                boolean hasUpdate = false;

                double depth = table.getDouble(depthRow, deepTruthiness);   
                for (int refCase = 0; refCase < deviationTable.getRowCount(); refCase++)
                {
                    double distance = Math.abs(depth - deviationTable.getDouble(refCase, xColumnInput));

                    // Strict less-than keeps the first of several equally close reference rows.
                    if (distance < maxDistance)
                    {
                        bestMatch = deviationTable.getDouble(refCase, targetColumnInput);
                        maxDistance = distance;
                        hasUpdate = true;  
                    }

                    // Checked after each reference row so a set flag ends the search before the
                    // next one.
                    if(stopped != 0){break;}
                }

                //Write the updated value:
                try
                {          
                    // Leaving unmatched rows untouched keeps existing values instead of writing
                    // the default zero.
                    if(hasUpdate)
                    {table.setDouble(depthRow, targetColumn, bestMatch);}                
                }
                catch (Exception col)
                {
                    // Rethrows to the outer catch, which logs the error and returns false, so the
                    // dialog stays open.
                    throw col;
                }

                depthRow++;

                // The row index is advanced before this check, so the row just processed is
                // already written.
                if(stopped != 0){break;} 

            } //Outer loop

            //save the modified table to the store:
            app.getDataStore().saveTableAs(table, targetKey); 

            // Reached only after the save succeeds; true tells actionPerformed to close the
            // dialog.
            return true;
        }
        catch (Exception col)
        {
            ErrorLogger.log(col); 
            return false;
        }
    }

    /**
     * Like interpolateNearest, but matches on depth and weight together, using the sum of the
     * absolute differences as the distance. Example: depth 10 and weight 2 against a reference
     * with x 10.1 and weight 2.3 gives 0.1 + 0.3 = 0.4, which is below 0.5 and is accepted.
     */
    protected boolean interpolateWeightedA()
    {
        int stopped = DataTabs.abortFlag;
        try
        {       

            //Parameters:
            String targetKey = keySelector.readSelection();
            String methodName = methodSelector.readSelection();  
            String xKey = xColumnSelector.readSelection();   
            String weightKey = weightSelector.readSelection();  
            String targetName = targetSelector.readSelection();   

            String query = String.format(strings[22], xKey, weightKey, targetName, methodName);  
            DataTable deviationTable = app.getDataStore().queryTable(methodName, query, Options2.DEFAULT);

            int xColumnInput = deviationTable.getColumnIndex(xKey);   
            int weightColumnInput = deviationTable.getColumnIndex(weightKey);  
            int targetColumnInput = deviationTable.getColumnIndex(targetName);   

            int deepTruthiness = table.getColumnIndex(strings[20]); 
            // Each row's own weight comes from the column named by strings[6], the same column
            // whose presence sets hasWeight.
            int weightColumn = table.getColumnIndex(strings[6]);   
            int targetColumn = table.getColumnIndex(targetKey);   

            int refCase, depthRow;  
            double distance1, distance2, distance;

            depthRow = 0;  
            while (depthRow < table.getRowCount())
            {
                double maxDistance = 0.5;
                double bestMatch = 0; 
                boolean hasUpdate = false;

                double depth = table.getDouble(depthRow, deepTruthiness);  
                double weight = table.getDouble(depthRow, weightColumn);  
                for (refCase= 0; refCase < deviationTable.getRowCount(); refCase++)
                {
                    distance1 = depth - deviationTable.getDouble(refCase, xColumnInput);
                    distance2 = weight - deviationTable.getDouble(refCase, weightColumnInput);
                    // Both differences are unscaled, so a gap of 0.5 in either one alone rules a
                    // reference row out.
                    distance = Math.abs(distance1)+Math.abs(distance2);

                    // The radius shrinks to the best combined distance found so far, as in the
                    // single-column search.
                    if (distance < maxDistance)
                    {
                        bestMatch = deviationTable.getDouble(refCase, targetColumnInput);
                        maxDistance = distance;
                        hasUpdate = true;  
                    }

                    if(stopped != 0){break;}
                }

                //Write the updated value:
                try
                {          
                    if(hasUpdate)
                    {table.setDouble(depthRow, targetColumn, bestMatch);}  
                }
                catch (Exception col)
                {
                    throw col;
                }

                depthRow++;

                if(stopped != 0){break;} 

            } //Outer loop

            //save the modified table to the store:
            app.getDataStore().saveTableAs(table, targetKey); 

            return true;
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
            return false;
        }
    }

    /**
     * Used when the table has no target column; the second match dimension comes from the
     * user-chosen y column in the reference data, paired with the table's column named by
     * strings[9].
     */
    protected boolean interpolateWeightedB()
    {
        int stopped = DataTabs.abortFlag;
        try
        {

            //Parameters:
            String targetKey = keySelector.readSelection();
            String methodName = methodSelector.readSelection();  
            String xKey = xColumnSelector.readSelection();   
            String yKey = yColumnSelector.readSelection();
            String targetName = targetSelector.readSelection();   

            // Shares its format entry with interpolateWeightedA, with the y column in the second
            // slot.
            String query = String.format(strings[22], xKey, yKey, targetName, methodName);  
            DataTable deviationTable = app.getDataStore().queryTable(methodName, query, Options2.DEFAULT);

            int xColumnInput = deviationTable.getColumnIndex(xKey);   
            int yColumnInput = deviationTable.getColumnIndex(yKey);  
            int targetColumnInput = deviationTable.getColumnIndex(targetName);   

            int deepTruthiness = table.getColumnIndex(strings[20]); 
            // This row value is matched against the reference y column, and the match uses the
            // same combined distance as interpolateWeightedA.
            int weightColumn = table.getColumnIndex(strings[9]);   
            int targetColumn = table.getColumnIndex(targetKey);   

            int refCase, depthRow;  
            double distance1, distance2, distance;

            depthRow = 0;  
            while (depthRow < table.getRowCount())
            {
                double maxDistance = 0.5;
                double bestMatch = 0; 
                boolean hasUpdate = false;

                double depth = table.getDouble(depthRow, deepTruthiness);  
                double weight = table.getDouble(depthRow, weightColumn);  

                for (refCase= 0; refCase < deviationTable.getRowCount(); refCase++)
                {
                    distance1 = depth - deviationTable.getDouble(refCase, xColumnInput);
                    distance2 = weight - deviationTable.getDouble(refCase, yColumnInput);
                    // A reference row qualifies only when the two absolute differences added
                    // together stay below the current radius.
                    distance = Math.abs(distance1)+Math.abs(distance2);

                    if (distance < maxDistance)
                    {
                        bestMatch = deviationTable.getDouble(refCase, targetColumnInput);
                        maxDistance = distance;
                        hasUpdate = true;  
                    }

                    if(stopped != 0){break;}
                }

                //Write the updated value:
                try
                {          
                    if(hasUpdate)
                    {table.setDouble(depthRow, targetColumn, bestMatch);}  
                }
                catch (Exception col)
                {
                    throw col;
                }

                depthRow++;
                if(stopped != 0){break;} 

            } //Outer loop

            //save the modified table to the store:
            app.getDataStore().saveTableAs(table, targetKey); 

            return true;
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
            return false;
        }
    }

    /**
     * Returns true only when a fill routine ran and saved; false keeps the dialog open.
     */
    protected boolean applySelectedMethod()
    {
        try
        {            
            String targetKey = keySelector.readSelection();
            
            boolean noKeyError = false;
            try
            {
                // Each clause reduces to a case-insensitive match, so choosing any of five column
                // names as the key is refused, including the depth and weight columns the routines
                // read from.
                if (!((targetKey.equalsIgnoreCase(strings[9])==false))  
                    || (!(targetKey.equalsIgnoreCase(strings[20])==false)) 
                    || (!(targetKey.equalsIgnoreCase(strings[6])==false)) 
                    || (!(targetKey.equalsIgnoreCase(strings[18])==false)) 
                    || (!(targetKey.equalsIgnoreCase(strings[17])==false)) 
                ) 
                {noKeyError=true;}
            }
            catch (Exception potato)
            {
                throw potato;
            }

            if(noKeyError)
            {
                // The dialog stays open after the error so the user can pick another key.
                JOptionPane.showMessageDialog( null, strings[19], " ", JOptionPane.ERROR_MESSAGE );
                return false;
            }

            boolean hasWeightColumn = false;
            try
            {
                // A weighted fill is chosen either by ticking the box or because the table already
                // has a weight column.
                if (weightCheck.isSelected())
                {hasWeightColumn=true;}

                if (hasWeight)
                {hasWeightColumn=true;}
            }
            catch (Exception potato)
            {
                throw potato;
            }
            
            //Identify the interpolation method to use
            if(hasWeightColumn&&hasTarget)
                return interpolateWeightedA();

            // The three tests cover three of the four combinations; with neither a weight column
            // nor a target, the method reaches the final return and reports failure.
            if(!hasWeightColumn&&hasTarget)
                return interpolateNearest();

            // This case uses the y column as the second match dimension.
            if(hasWeightColumn&&!hasTarget) 
                return interpolateWeightedB();
                
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
        // Also reached when an exception was logged above.
        return false; 
    }
    
    /**
     * OK closes the dialog only after a successful fill; cancel always closes it, and with
     * DISPOSE_ON_CLOSE the window is disposed rather than hidden.
     */
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            if (ae.getSource()==okButton)
            {
                // A failed or refused fill returns here, so the user's choices stay in place for
                // another try.
                if(!applySelectedMethod())
                {return;} //do not close
                
                this.dispose();
            }
                                                        
            if(ae.getSource() == weightCheck)
            {
                // When the box is ticked the weight column choice is not used, so its selector is
                // disabled.
                weightSelector.setEnabled(!weightCheck.isSelected());
            }
            
            if (ae.getSource()==cancelButton)
            {
                this.dispose();
            }
                                    
        }
        catch (Exception col)
        {
            ErrorLogger.log(col);
        }
    } 
    
}
