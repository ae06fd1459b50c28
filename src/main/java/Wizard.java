/*
 * Builds a modal dialog from three parts: a title and description header, a card panel with one
 * card per page, and Back, Next, Finish and Cancel buttons that all report to actionPerformed.
 * showDialog resets accepted, shows page 0 and blocks until the dialog is hidden. showPage
 * switches cards and sets which buttons are enabled, and leavePage gates every forward move.
 * Callers read accepted once showDialog returns.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Modal wizard over a list of pages (ComponentEntry: page, label, description). A page that is Validatable is shown
// (reset), must be valid to be left forwards, and is written to its object (save) when left forwards; Finish on the
// last page sets accepted.
public class Wizard extends JDialog implements ActionListener {
	/**
	 * Read after showDialog returns; closing the window by its frame only hides it, so this stays
	 * false, as with Cancel.
	 */
	public boolean accepted = false;

	protected List<ComponentEntry> entries;
	protected int current = 0;
	protected CardLayout cards = new CardLayout();
	protected JPanel pagePanel = new JPanel(cards);
	protected JLabel titleLabel = new JLabel(" ");
	protected JLabel descriptionLabel = new JLabel(" ");
	protected JButton backButton = new JButton("< Back");
	protected JButton nextButton = new JButton("Next >");
	protected JButton finishButton = new JButton("Finish");
	protected JButton cancelButton = new JButton("Cancel");

	public Wizard(List<ComponentEntry> entries, String title, int width, int height) {
		try {
			this.entries = entries;
			setTitle(title);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			BoxPanel header = BoxPanel.create(3, null);
			header.addComponent(titleLabel, 0);
			header.addComponent(descriptionLabel, 0);
			getContentPane().add(header, BorderLayout.NORTH);
			for (int i = 0; i < entries.size(); i++) {
				// Each page's card is named by its index, the same name showPage passes to the
				// card layout.
				pagePanel.add(entries.get(i).component, Integer.toString(i));
			}
			getContentPane().add(pagePanel, BorderLayout.CENTER);
			BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
			buttons.addFiller(10);
			for (JButton button : new JButton[] { backButton, nextButton, finishButton, cancelButton }) {
				buttons.addComponent(button, 0);
				button.addActionListener(this);
			}
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(width, height);
			setLocationRelativeTo(null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// starts again on the first page; returns when the wizard is closed
	public void showDialog() {
		try {
			accepted = false;
			// An empty page list makes showPage(0) throw; the exception is logged and the dialog
			// is not shown.
			showPage(0);
			// Blocks here while the application-modal dialog is visible, until Finish, Cancel or
			// closing the window hides it.
			setVisible(true);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public int getCurrentPage() {
		return current;
	}

	protected void showPage(int index) {
		current = index;
		ComponentEntry entry = entries.get(index);
		// Each time a page is shown, whether going forwards or back, it is refreshed and then
		// reset.
		if (entry.component instanceof Validatable) {
			((Validatable) entry.component).refresh();
			((Validatable) entry.component).reset();
		}
		titleLabel.setText(entry.label);
		descriptionLabel.setText(entry.description);
		cards.show(pagePanel, Integer.toString(index));
		// With three pages, page 0 enables only Next, page 1 enables Back and Next, and page 2
		// enables Back and Finish; a single page enables Finish only.
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index + 1 < entries.size());
		finishButton.setEnabled(index + 1 == entries.size());
	}

	// the current page is valid and written to its object
	protected boolean leavePage() {
		Object page = entries.get(current).component;
		if (!(page instanceof Validatable)) return true;
		Validatable step = (Validatable) page;
		// An invalid page keeps the wizard where it is and is not saved; pages that are not
		// Validatable always pass.
		if (!step.isInputValid()) return false;
		step.save();
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == backButton && current > 0) {
				// Going back neither validates nor saves the page being left.
				showPage(current - 1);
			} else if (e.getSource() == nextButton && current + 1 < entries.size()) {
				if (leavePage()) showPage(current + 1);
			} else if (e.getSource() == finishButton) {
				// An invalid last page leaves the dialog open and accepted unchanged.
				if (!leavePage()) return;
				accepted = true;
				setVisible(false);
			} else if (e.getSource() == cancelButton) {
				accepted = false;
				setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
