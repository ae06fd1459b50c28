/*
 * Groups the model, panel, title label and action button of one row with the RowsPanel passed as
 * its fixed owner.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Controlli di una riga
 *
 */
public class RowControls2 {
	public StringTriple model;
	public BoxPanel panel;
	public JLabel titleLabel;
	public JButton actionButton;
	final RowsPanel owner;

	protected RowControls2(RowsPanel owner) {
		this.owner = owner;
	}
}
