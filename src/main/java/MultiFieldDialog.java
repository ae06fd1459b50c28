/*
 * Modal dialog that shows one labelled text field per label string, with an OK and Cancel button
 * row, and records in confirmed whether OK closed it. The constructor builds the grid of rows and
 * the button row, and the dialog itself listens to both buttons. Callers open it with showDialog
 * or showMessage, which reset confirmed and then block while the modal dialog is visible. Once it
 * is disposed, they check confirmed and read values by zero-based field index, in the order of the
 * constructor's labels.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MultiFieldDialog extends JDialog implements ActionListener
    {
    /**
     * Row holding the OK and Cancel buttons; it goes into the content pane under the constraint in
     * strings[1].
     */
    protected BoxPanel buttonRow = new BoxPanel(Orientation.Horizontal, 3, null);
    protected GridBuilder gridPanel = new GridBuilder(3, null);
    
    protected JButton okButton = new JButton(strings[0]);
    protected JButton cancelButton = new JButton(strings[3]);
    /**
     * The labels and textFields lists stay index-aligned: entry i of each belongs to constructor
     * label i, and the field accessors index textFields directly.
     */
    protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
    protected ArrayList<JTextField> textFields = new ArrayList<JTextField>();
    
    /**
     * True only after OK was pressed; reset to false on every show, and left false by Cancel or
     * the window close button.
     */
    public boolean confirmed = false;
    
    /**
     * Filled once by the static block below, before any instance field initializer reads it for
     * button captions.
     */
    private static final String[] strings;
    // decodes the string table
    static
        {
        // Each pass XORs the characters of the current entry with a key chosen by position modulo
        // 5 and stores the result in slot __i. __next then selects the following slot: the default
        // case stores slot 0, and case 2 stores the last of the four slots and leaves the loop.
        String[] __strings = new String[4];
        
        {
        int __i=0;
        int __next=-1;
        String __s="";
        String __rs=null;
        while (true)
            {
            int __b;
            char[] __cb = __s.toCharArray();
            int __cbl = __cb.length;
            for (int __j=0;__cbl>__j;__j++)
                {
                __b=__cb[__j];
                switch (__j%5)
                    {
                    case 0:
                        __b ^= 34;
                        break;
                    case 1:
                        __b ^= 6;
                        break;
                    case 2:
                        __b ^= 47;
                        break;
                    case 3:
                        __b ^= 92;
                        break;
                    default:
                        __b ^= 119;
                    }
                __cb[__j]=(char)__b;
                }
            __rs = new String(__cb).intern();
            switch (__next)
                {
                case 0:
                __strings[__i]=__rs; __i=2; __s=""; __next=1;
                continue;
                case 1:
                __strings[__i]=__rs; __i=3; __s=""; __next=2;
                continue;
                case 2:
                __strings[__i]=__rs;
                break;
                default:
                __strings[__i]=__rs; __i=1; __s=""; __next=0;
                continue;
                }
            break;
            }
        }
        strings=__strings;
        }
    
    
    public MultiFieldDialog(Frame parent, String title, String... labels)
        {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog closes.
        super(parent, title, true);
        
        boolean breakLoop = Globals.stopEarly;
        try
            {
            getContentPane().setLayout(new BorderLayout());

            int y=0;
            for(String label : labels)
                {
                JLabel l = new JLabel(label);
                this.labels.add(l);
                JTextField tf = new JTextField("");
                this.textFields.add(tf);
                // y counts rows, so the first label and its field land on row 0, the second pair
                // on row 1, and so on.
                gridPanel.addRow(y++,l,tf);
                if(breakLoop)
                    {
                    break;
                    }
                }
            getContentPane().add(gridPanel,strings[2]);

            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonRow.addComponent(okButton, 0);
            buttonRow.addComponent(cancelButton, 0);
            buttonRow.setSpacing(10);
            getContentPane().add(buttonRow, strings[1]);

            // Closing with the window button disposes the dialog without touching confirmed.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            // pack sizes the dialog to its contents; the width is then increased by 150 pixels
            // while the packed height is kept.
            setSize(getSize().width+150,getSize().height);
            setLocationRelativeTo(null);
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }
    
    public void showMessage(String message)
        {
        try
            {
            // The message becomes the OK button caption for this show and for any later ones.
            this.okButton.setText(message);
            confirmed = false;
            this.setVisible(true);
            this.requestFocus();
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }
    
    public void showDialog()
        {
        try
            {
            confirmed = false;
            this.setVisible(true);
            this.requestFocus();
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }
    
    /**
     * An index outside 0 to the field count minus 1 makes get throw IndexOutOfBoundsException,
     * which is logged and rethrown; the three getters below behave the same way.
     */
    public void setFieldText(int fieldNo, String text) throws Exception
        {
        try
            {
            this.textFields.get(fieldNo).setText(text);
            }
            catch(Exception __ex) { ErrorLog.log(__ex); throw __ex; }
        }
    
    public String getFieldText(int fieldNo) throws Exception
        {
        try
            {
            return this.textFields.get(fieldNo).getText();
            }
            catch(Exception __ex) { ErrorLog.log(__ex); throw __ex; }
        }
    
    /**
     * Parsing and clamping are left to SwingUtils, with the caller's default and bounds.
     */
    public double getFieldValue(int fieldNo, double defaultValue, double minimumValue, double maximumValue) throws Exception
        {
        try
            {
            return SwingUtils.parseDoubleFieldClamped(this.textFields.get(fieldNo), defaultValue, minimumValue, maximumValue);
            }
            catch(Exception __ex) { ErrorLog.log(__ex); throw __ex; }
        }
    
    public int getFieldIntValue(int fieldNo, int defaultValue, int minimumValue, int maximumValue) throws Exception
        {
        try
            {
            return SwingUtils.parseIntFieldClamped(this.textFields.get(fieldNo), defaultValue, minimumValue, maximumValue);
            }
            catch(Exception __ex) { ErrorLog.log(__ex); throw __ex; }
        }
    
    @Override
    public void actionPerformed(ActionEvent e)
        {
        try
            {
            // Only OK sets confirmed before disposing; dispose closes the modal dialog and
            // releases the caller blocked in showDialog or showMessage.
            if (e.getSource()==okButton)
                {
                confirmed = true;
                dispose();
                }
            if (e.getSource()==cancelButton)
                dispose();
            }
        catch(Exception __ex) { ErrorLog.log(__ex); }
        }

    }
