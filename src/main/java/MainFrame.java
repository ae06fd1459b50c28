import java.awt.BorderLayout;

import javax.swing.JFrame;

// Main application window holding the control panel.
public class MainFrame extends JFrame {

	protected ControlPanel contentPanel; // Main content panel

	private static final String[] lookupStrings;
    static {
        String[] decoded = new String[2];
        String[] arr = decoded;
        int idx = 0;
        String current = "";
        int state = -1;
        while (true) {
            int nextState = state;
            char[] work = current.toCharArray();
            for (int i = 0; i < work.length; i++) {
                int xorKey;
                switch (i % 5) {
                    case 0:
                        xorKey = 56;
                        break;
                    case 1:
                        xorKey = 56;
                        break;
                    case 2:
                        xorKey = 19;
                        break;
                    case 3:
                        xorKey = 116;
                        break;
                    default:
                        xorKey = 108;
                        break;
                }
                work[i] = (char) (work[i] ^ xorKey);
            }
            String result = new String(work).intern();
            switch (nextState) {
                case 0:
                    arr[idx] = result;
                    lookupStrings = decoded;
                    break;
                default:
                    arr[idx] = result;
                    arr = decoded;
                    idx = 1;
                    current = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

	public MainFrame() { // Initialize the main frame and its GUI components
		try {
			contentPanel = new ControlPanel();
			getContentPane().setLayout(new BorderLayout()); // Set the layout for the content pane

			getContentPane().add(contentPanel, lookupStrings[0]);

			setSize(1100, 950); // Set the initial size of the frame
			setLocationRelativeTo(null); // Center the frame on the screen

			setTitle(lookupStrings[1]);

			setDefaultCloseOperation(EXIT_ON_CLOSE); // Exit application when window is closed
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	// lays out and repaints the window's content again
	public void refreshView() {
		getContentPane().revalidate();
		repaint();
	}
}
