/*
 * Application-modal dialog that runs an AbstractExporter while showing its progress bar and
 * message. The constructor starts a 100 ms Swing timer and then makes the dialog visible, and
 * setVisible blocks until the dialog is disposed. On the third tick, the timer handler runs the
 * export on the event thread, passing this dialog as the EventSource that receives setProgress
 * calls, and disposes the dialog when the export returns.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog2 extends JDialog implements ActionListener, EventSource {
    private static final String[] strings;
    protected JProgressBar progressBar = new JProgressBar();
    protected JTextField messageField = new JTextField("");
    protected AbstractExporter task;
    /**
     * Set just before the export starts, so the task runs at most once.
     */
    protected boolean finished = false;
    /**
     * Fires every 100 ms on the event thread and is stopped and dropped on the third tick.
     */
    protected Timer timer = new Timer(100, this);
    protected int tickCount = 0;

    public ProgressDialog2(AbstractExporter exporter, String title) {
        try {
            this.task = exporter;
            this.getContentPane().setLayout(new BorderLayout());
            BoxPanel box = new BoxPanel(Orientation.Vertical, 3, null);
            box.addComponent(this.messageField, 0);
            box.addComponent(this.progressBar, 0);
            this.progressBar.setMinimum(0);
            // The bar runs from 0 to 1000, so setProgress can show tenths of a percent.
            this.progressBar.setMaximum(1000);
            this.getContentPane().add(box, strings[3]);
            this.timer.start();
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // The value 2 is WindowConstants.DISPOSE_ON_CLOSE.
            this.setDefaultCloseOperation(2);
            this.pack();
            // Keeps the packed height but adds 300 px of width.
            this.setSize(this.getSize().width + 300, this.getSize().height);
            this.setTitle(title);
            this.setLocationRelativeTo(null);
            // The timer is started before this call because a modal dialog blocks here until it is
            // disposed. Ticks are still delivered while the dialog is shown, so the constructor
            // returns only after the export has run.
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void setProgress(double percent) {
        try {
            // Percent is clamped to 0..99.99 and scaled by 10 onto the 0..1000 bar. For example,
            // 45.67 gives 456, 150 gives 999 and -3 gives 0.
            double doubleMax = Math.max(percent, 0.0D);
            double doubleMin = Math.min(doubleMax, 99.99D);
            this.progressBar.setValue((int)(10.0D * doubleMin));
            // Painted at once because the export runs on the event thread, which would otherwise
            // not repaint until the export returns. Only the 500x30 region at the origin is
            // painted.
            this.progressBar.paintImmediately(0, 0, 500, 30);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public void setMessage(String message) {
        try {
            this.messageField.setText(message);
            // Painted immediately for the same reason as in setProgress.
            this.messageField.paintImmediately(0, 0, 500, 30);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == this.timer) {
                System.out.println(strings[2] + this.tickCount);
                ++this.tickCount;
                // The export starts once the dialog has been shown for a few timer ticks
                if (this.tickCount >= 3) {
                    this.timer.stop();
                    this.timer = null;

                    try {
                        if (!this.finished) {
                            try {
                                this.finished = true;
                                // Runs synchronously on the project's data table, with progress
                                // reported back through this dialog.
                                this.task.processEvents(AppContext.getInstance().getProject().getDataTable(), this);
                                System.out.println(strings[0]);
                                this.dispose();
                                if (!DebugFlags2.enabled) {
                                    return;
                                }
                            } catch (Exception ex) {
                                throw ex;
                            }
                        }

                        System.out.println(strings[1]);
                        this.dispose();
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    static {
        // Decodes the string table of this class
        String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int step = -1;

        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 1;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            String decoded = new String(chars).intern();
            // Each value is XORed with a position-cycled key and then stored by the step state
            // machine. The default branch fills slot 0, and case 2 fills slot 3 and assigns the
            // array to strings.
            switch (current) {
                case 0:
                    table[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    table[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    table[index] = decoded;
                    strings = table;
                    break;
                default:
                    table[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }
}
