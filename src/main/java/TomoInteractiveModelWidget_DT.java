// Stand-in: the interactive delay-time tomography model widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

/**
 * An empty JPanel subclass: no fields, methods or components of its own.
 */
public class TomoInteractiveModelWidget_DT extends JPanel {
}
