// Stand-in: the ensemble snapshot viewer widget is not part of the first commit; this plain panel lets the menu open it.
import javax.swing.JPanel;

/**
 * An empty panel that adds no members of its own to JPanel.
 */
public class Java2D_EnsembleSnapshotViewerWidget extends JPanel {
}
