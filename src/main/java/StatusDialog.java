/*
 * Shows one centred label in a borderless, non-modal window that paints itself immediately and
 * disposes itself later.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// Small window showing a message while the work that follows runs on the event thread; it closes itself once the
// event thread is free again.
public class StatusDialog extends JDialog {
	public StatusDialog(Frame owner, String message) {
		super(owner, false);
		try {
			setUndecorated(true);
			JLabel label = new JLabel(message, JLabel.CENTER);
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(12, 24, 12, 24)));
			getContentPane().add(label, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(owner);
			setVisible(true);
			// The event thread stays busy with the caller's work, so painting now is the only way
			// the text appears before that work runs.
			label.paintImmediately(label.getBounds());
			// Runs once the current event has finished.
			SwingUtilities.invokeLater(this::dispose);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
