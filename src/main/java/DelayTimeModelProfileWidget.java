// Stand-in: the delay-time model profile widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

/**
 * Adds nothing to JPanel, so it shows empty with JPanel's default FlowLayout.
 */
public class DelayTimeModelProfileWidget extends JPanel {
}
