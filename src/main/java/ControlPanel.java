import javax.swing.JPanel;

// Stand-in: the control panel widget is not part of the first commit; this plain panel lets MainFrame and the menu open it.
public class ControlPanel extends JPanel {
}
