import javax.swing.JPanel;

// Panel that keeps a reference to the ScanPanel it belongs to.
public class ParentWrapperPanel extends JPanel
{
        final ScanPanel parent;

        protected ParentWrapperPanel(ScanPanel mainPanel)
        {

                super();
                parent = mainPanel;
        }
}
