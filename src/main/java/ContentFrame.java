/*
 * Wraps a caller-supplied Swing component in an internal frame that can be resized, closed,
 * maximized and iconified. The frame is 800 by 700 pixels, and the component fills its content
 * pane under a BorderLayout constraint string that the static initializer builds once.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ContentFrame extends JInternalFrame {
    /**
     * Kept so getContent returns the same component that was placed in the frame.
     */
    protected JComponent content;

    public ContentFrame(JComponent panel, String title) {
        super(title, true, true, true, true);

        try {
            this.content = panel;

            this.setSize(800, 700);
            this.getContentPane().setLayout(new BorderLayout());

            // The BorderLayout is installed first, so add reads the decoded string as a
            // BorderLayout constraint; a failure is logged rather than thrown, so construction
            // still completes.
            this.getContentPane().add(this.content, centerConstraint);
        } catch (Exception variable) {
            ErrorLogger.log(variable);

        }

    }

    public JComponent getContent() {
        return content;
    }

    private static final String centerConstraint;

    // Decodes the layout constraint.
    static {
        char[] array = "".toCharArray();
        int length = array.length;
        char[] array2 = array;
        // Each character is XORed with one of five key values chosen by its index modulo 5; the
        // array is changed in place and then interned.
        for (int i = 0; (length = length) > i; i++) {
            char[] array3 = array2;
            int index = i;
            char c = array3[index];
            int n;
            switch (i % 5) {
                case 0:
                    n = 27;
                    break;
                case 1:
                    n = 119;
                    break;
                case 2:
                    n = 108;
                    break;
                case 3:
                    n = 33;
                    break;
                default:
                    n = 109;
                    break;
            }
            array3[index] = (char) (c ^ n);
        }
        String intern = new String(array).intern();
        int n2 = length;
        centerConstraint = intern;
    }
}
