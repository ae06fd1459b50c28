/*
 * Shows a modal start menu that records which start action the user picks, and also lets the user
 * change the working folder. The constructor lays out a folder row and three button rows, then
 * shows the dialog and blocks until it is closed. Most buttons set the public choice field and
 * dispose the dialog, so the caller reads the choice after the constructor returns. The browse
 * button changes the working folder but keeps the dialog open. Two other buttons open another
 * window on top and leave the choice unchanged.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class StartDialog extends JDialog implements ActionListener {

	/**
	 * Starts as Cancel, so closing the window without pressing a button also reports Cancel.
	 */
	public StartAction choice = StartAction.Cancel;

	protected JButton cancelButton;
	protected JButton importGliButton, importSegyButton, importMarineButton, openProjectButton, importMultipleButton, mergeButton,
														optionsButton, synthetic2dButton, blankButton;
	protected JButton browseButton;
	protected JLabel pathLabel = new JLabel();


	public StartDialog(final String optionalTitle) {
		try {

			// Without a title argument the dialog has no title while it is visible.
			if (optionalTitle != null) {
				this.setTitle(optionalTitle);
			}
			Container c = this.getContentPane();
			c.setLayout(new BorderLayout());

			BoxPanel mainPanel = BoxPanel.create(3, null);

			BoxPanel folderRow = mainPanel.addBox(3, lookupStrings[9], 0);
			folderRow.addComponent(this.pathLabel, 10);
			this.pathLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			this.pathLabel.setText(AppContext2.getInstance().getWorkingFolder());
			this.browseButton = folderRow.addButton(lookupStrings[10], this, 0);

			String currentFolder = AppContext2.getInstance().getWorkingFolder();
			boolean isAlpha = false;
			// The extra button is added only when the lower-cased working folder contains both
			// lookup strings.
			if (currentFolder.toLowerCase().contains(lookupStrings[8]) && currentFolder.toLowerCase().contains(lookupStrings[7])) {
				isAlpha = true;
			}

			BoxPanel row1 = mainPanel.addBox(0, lookupStrings[0], 0);
			this.openProjectButton = row1.addButton(lookupStrings[2], this, 0);

			BoxPanel row2 = mainPanel.addBox(0, lookupStrings[6], 0);
			this.importSegyButton = row2.addButton(lookupStrings[5], this, 0);
			this.importMarineButton = row2.addButton(lookupStrings[16], this, 0);
			this.importGliButton = row2.addButton(lookupStrings[15], this, 0);
			this.mergeButton = row2.addButton(lookupStrings[14], this, 0);
			this.importMultipleButton = row2.addButton(lookupStrings[11], this, 0);

			BoxPanel row3 = mainPanel.addBox(0, lookupStrings[1], 0);
			this.optionsButton = row3.addButton(lookupStrings[17], this, 0);
			if (isAlpha) {
				// When this line is skipped the field stays null, so its branch in the action
				// handler never matches.
				this.blankButton = row3.addButton(lookupStrings[13], this, 0);
			}

			// Cancel
			this.cancelButton = mainPanel.addButton(lookupStrings[12], this, 0);

			c.add(mainPanel, lookupStrings[4]);

			this.setModalityType(ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			this.pack();
			// The packed size is widened by 150 pixels while the packed height is kept.
			this.setSize(this.getWidth() + 150, this.getHeight());
			this.setLocationRelativeTo(null);
			this.setVisible(true);
			this.requestFocus();

			// This line runs only after the modal dialog has been hidden or disposed, and it
			// replaces any optional title.
			this.setTitle(lookupStrings[3]);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The checks are separate if statements rather than an else-if chain. Each button is a
	 * distinct object, so at most one branch matches a given event.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		try {

			if (e.getSource() == this.browseButton) {
				// The working folder and its label change only when the chosen path exists.
				// Otherwise the dialog stays as it was.
				final String usedFolder = FileChooser.chooseFolder(lookupStrings[18]);
				if (FileUtils.exists(usedFolder)) {
					AppContext2.getInstance().setWorkingFolder(usedFolder);
					this.pathLabel.setText(AppContext2.getInstance().getWorkingFolder());
				}
				return;
			}

			if (e.getSource() == this.importMarineButton) {
				this.choice = StartAction.ImportMarine2D;
				this.dispose();
			}

			if (e.getSource() == this.synthetic2dButton) {
				this.choice = StartAction.Synthetic2D;
				this.dispose();
			}

			if (e.getSource() == this.blankButton) {
				// This dialog is modal, so this call blocks until it closes, and the start dialog
				// stays open afterwards.
				new BlankDialog();
			}

			if (e.getSource() == this.optionsButton) {
				new ChartFrame();
			}

			if (e.getSource() == this.openProjectButton) {
				this.choice = StartAction.OpenProject;
				this.dispose();
			}

			if (e.getSource() == this.importGliButton) {
				this.choice = StartAction.ImportGLI;
				this.dispose();
			}

			if (e.getSource() == this.importMultipleButton) {
				this.choice = StartAction.ImportMultiple;
				this.dispose();
			}

			if (e.getSource() == this.importSegyButton) {
				this.choice = StartAction.ImportSegyExp;
				this.dispose();
			}

			if (e.getSource() == this.mergeButton) {
				this.choice = StartAction.Merge;
				this.dispose();
			}

			if (e.getSource() == this.cancelButton) {
				this.choice = StartAction.Cancel;
				this.dispose();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(final String value) {
		// Same position-modulo-five XOR as in the other dialogs, but with this class's own five
		// key values.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] lookupStrings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
}
