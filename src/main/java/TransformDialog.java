/*
 * Application-modal dialog that edits a TransformModel's angle, offset and size through five text
 * fields. The constructor fills the fields, taking angle and offsets from its arguments and width
 * and height from the model. It then lays them out and shows the dialog, so it does not return
 * until the dialog closes. OK parses each field, falls back to the model's current value and
 * clamps it, then writes angle, size and offset back in that order. Cancel or the window close
 * button disposes the dialog without changing the model.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class TransformDialog extends JDialog implements ActionListener, Titled
    {
    protected JButton okButton     = new JButton(strings[0]);
    protected JButton cancelButton = new JButton(strings[4]);
    
    protected JTextField angleField   = new JTextField("");
    protected JTextField offsetXField = new JTextField("");
    protected JTextField offsetYField = new JTextField("");
    protected JTextField widthField   = new JTextField("");
    protected JTextField heightField  = new JTextField("");

    /**
     * Read for width, height and fallback values, and written only from the OK handler.
     */
    protected TransformModel model;
    
    private static final String[] strings;
    // decodes the string table
    static
        {
        // Ten slots filled in order 0 to 9 by the loop below; the default case stores slot 0, and
        // case 8 stores slot 9 and ends the loop.
        String[] __strings = new String[10];
        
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
                        __b ^= 5;
                        break;
                    case 1:
                        __b ^= 127;
                        break;
                    case 2:
                        __b ^= 41;
                        break;
                    case 3:
                        __b ^= 101;
                        break;
                    default:
                        __b ^= 100;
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
                __strings[__i]=__rs; __i=6; __s=""; __next=5;
                continue;
                case 5:
                __strings[__i]=__rs; __i=7; __s=""; __next=6;
                continue;
                case 6:
                __strings[__i]=__rs; __i=8; __s=""; __next=7;
                continue;
                case 7:
                __strings[__i]=__rs; __i=9; __s=""; __next=8;
                continue;
                case 8:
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
    
    
    
    public TransformDialog(TransformModel model, double angle, double offsetX, double offsetY)
        {
        try
            {
            this.model = model;

            getContentPane().setLayout(new BorderLayout());

            GridBuilder grid = new GridBuilder(3, null);
            
            // The OK handler parses this field as degrees, so angle is expected in degrees here,
            // while the model itself holds radians.
            angleField.setText(NameValidator.format(angle,2));
            offsetXField.setText(NameValidator.format(offsetX,1));
            offsetYField.setText(NameValidator.format(offsetY,1));
            
            // Width and height come from the model, not from constructor arguments.
            widthField.setText(NameValidator.format(this.model.getWidth(),2));
            heightField.setText(NameValidator.format(this.model.getHeight(),2));

            // Each row puts a label in column 0 and a field in column 1. From the top, the rows
            // hold the angle, offset X, offset Y, width and height fields.
            int y = 0;
            grid.addLabel(strings[7], y, 0);
            grid.place(angleField, y, 1, 1.0, 10.0);
            y++;

            grid.addLabel(strings[3], y, 0);
            grid.place(offsetXField, y, 1, 1.0, 10.0);
            y++;
            
            grid.addLabel(strings[2], y, 0);
            grid.place(offsetYField, y, 1, 1.0, 10.0);
            y++;

            grid.addLabel(strings[5], y, 0);
            grid.place(widthField, y, 1, 1.0, 10.0);
            y++;

            grid.addLabel(strings[9], y, 0);
            grid.place(heightField, y, 1, 1.0, 10.0);
            y++;
            
            BoxPanel buttonRow = new BoxPanel(Orientation.Horizontal, 3, null);

            buttonRow.addComponent(okButton, 0);
            buttonRow.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonRow.setSpacing(10);
            getContentPane().add(grid, strings[6]);
            getContentPane().add(buttonRow, strings[1]);

            // Application modality blocks input to the application's other windows while the
            // dialog is open, and makes setVisible below block until dispose.
            this.setModalityType(ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.pack();

            this.setTitle(strings[8]);
            this.setLocationRelativeTo(null);
            // This call returns only after OK or Cancel disposes the dialog, so the constructor
            // blocks until then.
            this.setVisible(true);
            this.requestFocus();
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }
    
    /**
     * Empty: change notifications have no effect on this dialog.
     */
    public void onChange(Object source, Object property) { }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        try
            {
            if (e.getSource()==okButton)
                {
                // The model angle is in radians, so converting it gives the fallback in degrees;
                // for example, π/2 becomes 90. The parsed value is clamped to -360..360 and
                // converted back, so an entry of 90 is stored as π/2.
                double AngleInDegrees = model.getAngle() * 180 / Math.PI;
                double newAngle = SwingUtils.parseDoubleFieldClamped(angleField, AngleInDegrees, -360.0, 360.0);
                model.setAngle(newAngle * Math.PI / 180);
                
                // Each dimension falls back to the model's current value and is clamped to
                // 10..2000; both are applied together by one setSize call.
                double width = SwingUtils.parseDoubleFieldClamped(widthField, model.getWidth(), 10.0, 2000.0);
                double height = SwingUtils.parseDoubleFieldClamped(heightField, model.getHeight(), 10.0, 2000.0);
                model.setSize(width, height);
                
                // Bounds of ±Double.MAX_VALUE leave offsets effectively unclamped; only the
                // fallback to the current offset applies.
                double offsetX = SwingUtils.parseDoubleFieldClamped(offsetXField, model.getOffsetX(), -Double.MAX_VALUE, Double.MAX_VALUE);
                double offsetY = SwingUtils.parseDoubleFieldClamped(offsetYField, model.getOffsetY(), -Double.MAX_VALUE, Double.MAX_VALUE);
                model.setOffset(offsetX, offsetY);

                // If any step above throws, the exception is logged, dispose is skipped and the
                // dialog stays open, but writes already made to the model remain.
                dispose();
                }
            if (e.getSource()==cancelButton)
                dispose();
            }
            catch(Exception __ex) { ErrorLog.log(__ex); }
        }

    }
