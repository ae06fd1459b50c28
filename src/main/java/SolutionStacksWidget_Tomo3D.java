// Stand-in: the 3-D tomography solution stacks widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

public class SolutionStacksWidget_Tomo3D extends JPanel {
}
