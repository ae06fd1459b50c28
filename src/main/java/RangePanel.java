/*
 * Grid panel with an enable check box and minimum and maximum text fields on three rows. The three
 * controls are registered by name in a FieldGroup, so bindItem can connect them to a child
 * ConfigNode and reset can clear them through it. User actions on any control are forwarded
 * through the dispatcher with the panel as source. setRange raises the updating flag so its own
 * changes are not forwarded. Values are read back through getMinValue, getMaxValue and isChecked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangePanel extends GridBuilder implements ActionListener 
    {
    /**
     * Listeners registered on this handler receive each forwarded action; getDispatcher exposes it
     * for that.
     */
    protected ActionHandler dispatcher = new ActionHandler();
    public ActionHandler getDispatcher() { return dispatcher; }

    protected JCheckBox enabledCheckBox;
    protected JTextField minField = new JTextField("");
    protected JTextField maxField = new JTextField(strings[2]);
    protected FieldGroup fieldGroup = new FieldGroup();
    /**
     * While true, actionPerformed returns without firing the dispatcher.
     */
    protected boolean updating = false;

    private static final String[] strings;
    // decodes the string table
    static
        {
        // Six slots filled in order 0 to 5 by the loop below; the default case stores slot 0, and
        // case 4 stores slot 5 and ends the loop.
        String[] __strings = new String[6];
        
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
                        __b ^= 73;
                        break;
                    case 1:
                        __b ^= 58;
                        break;
                    case 2:
                        __b ^= 79;
                        break;
                    case 3:
                        __b ^= 55;
                        break;
                    default:
                        __b ^= 72;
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
                __strings[__i]=__rs; __i=4; __s=""; __next=3;
                continue;
                case 3:
                __strings[__i]=__rs; __i=5; __s=""; __next=4;
                continue;
                case 4:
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
    
    
    /**
     * The panel starts unchecked, and the check box and both fields all report to actionPerformed.
     */
    public RangePanel(String name, String text)
        {
        super(0, name);
        try
            {
            this.enabledCheckBox = new JCheckBox(text);
            this.enabledCheckBox.setSelected(false);
            this.enabledCheckBox.addActionListener(this);
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);

            // Row 0 holds the check box, row 1 the minimum label and field, and row 2 the maximum
            // label and field. The y++ inside each field placement advances the row only after the
            // label and its field have shared it.
            int y = 0;
            this.placeComponent(enabledCheckBox, y, 0, 1.0, 2.0, 1, 2);
            y++;
            this.place(new JLabel(strings[4]), y, 0, 1.0, 0.0);
            this.place(minField, y++, 1, 1.0, 10.0);
            this.place(new JLabel(strings[0]), y, 0, 1.0, 0.0);
            this.place(maxField, y++, 1, 1.0, 10.0);

            // The two fields are registered under the same strings used for their label captions.
            this.fieldGroup.register(strings[5], enabledCheckBox, false);
            this.fieldGroup.register(strings[4], minField, strings[1]);
            this.fieldGroup.register(strings[0], maxField, strings[3]);
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }
    
    public void bindItem(ConfigNode rangeNode, String notifyProperty)
        {
        try
            {
            // Binds to the child of rangeNode named notifyProperty, not to rangeNode itself; any
            // failure is only logged.
            fieldGroup.bind(rangeNode.getChild(notifyProperty));
            }
        catch (Exception ex) 
            {
            ErrorLog.log(ex); 
            }
        }

    public void reset()
        {
        try
            {
            fieldGroup.clear();
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Both fields are formatted with the span |max - min| as second argument, so swapping min and
     * max gives the same span; for min 2 and max 5 it is 3. The check box is then ticked.
     */
    public void setRange(double min, double max)
        {
        try
            {
            this.updating = true;
            minField.setText(NameValidator.format(min,Math.abs(max-min),true));
            maxField.setText(NameValidator.format(max,Math.abs(max-min),true));
            enabledCheckBox.setSelected(true);
            this.updating = false;
            }
        catch (Exception ex)
            {
            ErrorLog.log(ex);
            }
        // Repeated after the catch so an exception partway through cannot leave updating stuck at
        // true, which would stop every later action from being forwarded.
        this.updating = false;
        }

    /**
     * Same formatting as setRange, but the check box is left unchanged and updating is not raised.
     */
    public void setRangeQuietly(double min, double max)
        {
        try
            {
            minField.setText(NameValidator.format(min,Math.abs(max-min),true));
            maxField.setText(NameValidator.format(max,Math.abs(max-min),true));
            }
        catch (Exception ex) { ErrorLog.log(ex); 
            }
        }

    /**
     * Passes a default of 0.0 and bounds of ±1e20 to the SwingUtils parser; getMaxValue does the
     * same for the other field.
     */
    public double getMinValue() { return SwingUtils.parseDoubleFieldClamped(minField,0.0,-1e20,1e20); }

    public double getMaxValue() { return SwingUtils.parseDoubleFieldClamped(maxField,0.0,-1e20,1e20); }

    public boolean isChecked() { return enabledCheckBox.isSelected(); }

    @Override
    public void actionPerformed(ActionEvent e) 
        {
        try
            {
            if (updating)
                return;
    
            // Fires with the panel as source and no property, so a listener must query the getters
            // to learn the new state.
            dispatcher.fire(this,null); 
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }
    }
