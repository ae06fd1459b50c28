// Stand-in: the screen widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

/**
 * Adds nothing to JPanel, so it shows empty with the default layout.
 */
public class Screen extends JPanel {
}
