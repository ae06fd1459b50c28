// Stand-in: the delay-time solution stacks widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

public class SolutionStacksWidget_DelayTime extends JPanel {
}
