/*
 * Collects an action choice and a numeric limit in a modal dialog and writes them into the shared
 * application context. loadValues clears the confirmed flag and fills the field and radio
 * selection from the context. It then opens the dialog and blocks until the dialog closes. OK
 * stores the selected action and the parsed limit, sets confirmed and disposes the dialog, while
 * Cancel disposes it without storing anything. Callers read confirmed after loadValues returns to
 * learn whether the values were accepted.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValueDialog extends JDialog implements ActionListener, Titled
{
    /**
     * The constructor caches this reference once, and every later read and write of the action and
     * limit goes through it.
     */
    protected AppContext session;
    protected RadioPanel choicePanel;
    /**
     * The field and button captions read the static strings table, which class initialization
     * fills before these initializers run.
     */
    protected JTextField valueField=new JTextField(strings[0]);
    protected JButton okButton=new JButton(strings[2]);
    protected JButton cancelButton=new JButton(strings[5]);

    /**
     * True only after OK has stored both values, and loadValues resets it each time the dialog
     * opens.
     */
    public boolean confirmed=false;

    public ValueDialog()
    {
        try
        {
            session=AppContext.getInstance();
            getContentPane().setLayout(new BorderLayout());
            BoxPanel panel=new BoxPanel(Orientation.Vertical,3,null);
            // The radio buttons list the descriptions of the first three ActionType constants in
            // declaration order. loadValues and the OK handler translate between radio positions
            // and actions through ActionIndex.
            choicePanel=new RadioPanel(Orientation.Vertical,strings[7],
                ActionType.values()[0].Description,
                ActionType.values()[1].Description,
                ActionType.values()[2].Description);
            panel.addComponent(choicePanel,0);
            panel.addLabeled(new JLabel(strings[4]),0,valueField,11);
            BoxPanel buttonPanel=new BoxPanel(Orientation.Horizontal,3,null);
            buttonPanel.addComponent(okButton,0);
            buttonPanel.addComponent(cancelButton,0);
            buttonPanel.addSpacing(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(panel,strings[6]);
            getContentPane().add(buttonPanel,strings[3]);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            // pack sizes the dialog to fit its contents.
            pack();
            setTitle(strings[1]);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void loadValues()
    {
        try
        {
            confirmed=false;
            // Each value is read in its own try, so a failure in one still lets the other load and
            // the dialog open.
            try
            {
                double limit=session.getLimit();
                valueField.setText(Double.toString(limit));
            }
            catch (Exception ex)
            {
                // leave the field unchanged
            }
            try
            {
                int action=ActionIndex.toIndex(session.getAction());
                choicePanel.selectIndex(action);
            }
            catch (Exception ex)
            {
                // leave the selection unchanged
            }
            // Because the dialog is application modal, this call returns only after OK or Cancel
            // disposes the dialog or the close box hides it.
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void onChange(Object sender,Object arg)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource()==okButton)
            {
                // The action is saved before the limit is parsed. If parsing throws, the catch
                // logs it, the action stays stored, the limit is not written, confirmed stays
                // false and the dialog stays open.
                ActionType action=ActionIndex.toAction(choicePanel.getSelectedIndex());
                session.setAction(action);
                double value=SwingUtils.parseDoubleFieldClamped(this.valueField,5000.0,100.0,12000.0);
                session.setLimit(value);
                confirmed=true;
                dispose();
            }
            // After OK the source is not cancelButton, so this returns and dispose is not called a
            // second time.
            if (e.getSource()!=cancelButton)
            {
                return;
            }
            dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /**
     * The block below fills this table by XORing every character with a mask that cycles through
     * five values by position and then interning each result.
     */
    private static final String[] strings;
    // decodes the obfuscated UI strings
    static
    {
        String[] encoded={"","","","","","","",""};
        strings=new String[encoded.length];
        for (int index=0;index<encoded.length;index++)
        {
            char[] chars=encoded[index].toCharArray();
            for (int pos=0;pos<chars.length;pos++)
            {
                int mask;
                switch (pos%5)
                {
                    case 0: mask=38; break;
                    case 1: mask=90; break;
                    case 2: mask=28; break;
                    case 3: mask=58; break;
                    default: mask=108; break;
                }
                chars[pos]=(char)(chars[pos]^mask);
            }
            strings[index]=new String(chars).intern();
        }
    }

}
