/*
 * A modal dialog edits a Config2 loaded under the current adjuster's label, with buttons to save,
 * close, import, open, save as, and copy a screenshot of the dialog to the system clipboard. The
 * constructor builds and shows the dialog and registers it as a listener on the document. onChange
 * and the open action both call refreshState, which enables Save only when the document has
 * channels, indices from 1 up are defined, and isValid passes. actionPerformed dispatches on the
 * event source. Saving commits the view's edits and applies the document to the session; unless
 * silent, it then asks follow-up questions before disposing and refreshing the main frame.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dialog di modifica della configurazione con copia dello schermo
 * 
 *
 */
@SuppressWarnings("serial")
public class ScreenshotDialog extends JDialog implements
		ActionListener, Titled, ClipboardOwner {
	/**
	 * Muta la dialog
	 */
	protected boolean silent = false;

	/**
	 * AppContext
	 */
	protected AppContext appState;

	/**
	 * Sessione
	 */
	protected SpectrumAdjuster session;

	/**
	 * Configurazione
	 */
	protected Config2 document;

	/**
	 * Vista
	 */
	protected ConfigEditorPanel view;

	/**
	 * Status label
	 */
	protected JLabel statusLabel;

	/**
	 * Pulsante salva
	 */
	protected JButton saveButton;
	/**
	 * Pulsante esci
	 */
	protected JButton closeButton;

	/**
	 * Pulsante importa
	 */
	protected JButton importButton;
	/**
	 * Pulsante apri
	 */
	protected JButton openButton;
	/**
	 * Pulsante salva con nome
	 */
	protected JButton saveAsButton;
	/**
	 * Pulsante copia su clipboard
	 */
	protected JButton copyButton;
	/**
	 * <code>true</code> se salvato
	 */
	public boolean saved;

	public ScreenshotDialog(PicksType picks, boolean silent) {
		try {
			saved = false;
			this.silent = silent;
			statusLabel = new JLabel("", JLabel.CENTER);
			saveButton = new JButton(TEXTS[12]);
			closeButton = new JButton(TEXTS[11]);
			importButton = new JButton(TEXTS[9]);
			openButton = new JButton(TEXTS[14]);
			saveAsButton = new JButton(TEXTS[10]);
			copyButton = new JButton(TEXTS[7]);

			appState = AppContext.getInstance();
			session = AppContext.getAdjuster();
			String docName = session.getLabel();

			document = new Config2();
			// The document is loaded before the view is built, so the editor panel opens on the
			// session's configuration.
			document.load(docName);

			document.addListener(this);

			getContentPane().setLayout(new BorderLayout());
			view = new ConfigEditorPanel(document, picks);

			FontScaler.scaleFonts(statusLabel, 2);
			BoxPanel buttonLayout = new BoxPanel(Orientation.Horizontal,
					3, null);
			buttonLayout.addComponent(saveButton, 0);
			buttonLayout.addComponent(closeButton, 0);
			buttonLayout.addComponent(statusLabel, 10);
			buttonLayout.addComponent(importButton, 0);
			buttonLayout.addComponent(openButton, 0);
			buttonLayout.addComponent(saveAsButton, 0);
			buttonLayout.addComponent(copyButton, 0);

			saveButton.addActionListener(this);
			closeButton.addActionListener(this);
			importButton.addActionListener(this);
			openButton.addActionListener(this);
			saveAsButton.addActionListener(this);
			copyButton.addActionListener(this);

			getContentPane().add(view, TEXTS[13]);
			getContentPane().add(buttonLayout, TEXTS[15]);

			// Running the check before the dialog shows sets the Save button and status message
			// for the loaded document.
			refreshState();

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(1150, 850);
			setTitle(TEXTS[8]);
			setLocationRelativeTo(null);

			// With APPLICATION_MODAL, setVisible(true) blocks until the dialog is hidden or
			// disposed, so the constructor returns only after the user closes it and saved can
			// then be read.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			// Failures while building are logged, not thrown, so the caller sees no exception.
			ErrorLogger.log(e);
		}
	}

	/**
	 * Rinfresca stato
	 * 
	 * @return <code>true</code> se aggiornato
	 */
	protected boolean refreshState() {
		try {
			// Save is disabled first and enabled only on the final path, so every early return
			// leaves it off.
			saveButton.setEnabled(false);

			int channels = document.getCount();
			if (channels < 1) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(TEXTS[3]);
				return false;
			} else {
				// Indices 1 to channels-1 are checked in order; for example, with 3 channels and
				// index 2 undefined, the message holds 3 and 2.
				for (int i = 1; i < channels; i++) {
					if (!document.isDefined(i)) {
						statusLabel.setForeground(Color.RED);
						statusLabel.setText(TEXTS[1]
								+ Integer.toString(channels)
								+ TEXTS[0]
								+ Integer.toString(i));
						return false;
					}
				}
			}

			// isValid is checked only after every checked index is defined, so its errorMessage
			// appears only then.
			if (!document.isValid()) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(document.errorMessage);
				return false;
			}

			statusLabel.setForeground(Color.BLUE);
			statusLabel.setText(TEXTS[2]);
			saveButton.setEnabled(true);

			return true;
		} catch (Exception e) {
			// An exception counts as not ready: it is logged, false is returned and Save stays
			// disabled.
			ErrorLogger.log(e);
			return false;
		}
	}

	public void onChange(Object source, Object args) {
		try {
			// Only events from this dialog's own document trigger a re-check.
			if (source != document) {
				return;
			}

			refreshState();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer
	 * .Clipboard, java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Losing clipboard ownership needs no action here.
		return;
	}

	/**
	 * Copia screenshot su clipboard
	 */
	protected void copyScreenshot() {
		try {
			// For a top-level window, getBounds is in screen coordinates, so the capture covers
			// the dialog's area on screen, including anything drawn over it.
			Rectangle ow = getBounds();

			Robot robot = new Robot();
			BufferedImage image = robot.createScreenCapture(ow);

			ImageTransferable imageSelection = new ImageTransferable(
					this, image);
			Clipboard defaultToolkit = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			// Passing this as owner means lostOwnership is called when other content replaces the
			// image.
			defaultToolkit.setContents(imageSelection, this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// saved is reset on every action and set true only after a save, so Close and the
			// other buttons leave it false.
			saved = false;

			if (e.getSource() == copyButton) {
				copyScreenshot();
				return;
			}

			if (e.getSource() == saveAsButton) {
				String docName = FileChooser.chooseFile();
				// On a null name the action stops and nothing changes.
				if (docName == null) {
					return;
				}

				// Edits in the view are committed first so the written file includes them.
				view.commitEdits();

				document.save(docName);

				view.refresh();
				return;
			}

			if (e.getSource() == openButton) {
				String docName = FileChooser.chooseFile();
				if (docName == null) {
					return;
				}

				// Loading replaces the document, then the view and the status are refreshed to
				// match it.
				document.load(docName);

				view.refresh();
				refreshState();
				return;
			}

			if (e.getSource() == importButton) {
				String docName = FileChooser.chooseFile((String) null);
				if (docName != null) {
					// The chosen name gets the TEXTS[6] extension through NameValidator before the
					// import.
					String newName = NameValidator.appendExtension(docName, TEXTS[6]);
					document.importFrom(newName);
				}

				return;
			}

			if (e.getSource() == saveButton) {

				view.commitEdits();

				// The document is applied before any question, so both answers start from the
				// applied state.
				session.apply(document);

				if (!silent) {
					int res = JOptionPane
							.showConfirmDialog(
									null,
									TEXTS[5],
									"",
									JOptionPane.YES_NO_OPTION);

					// Yes keeps the result with applyLabel; No or closing the prompt discards and
					// reloads the session.
					if (res == JOptionPane.YES_OPTION) {
						session.applyLabel();
					} else {
						session.discard();
						session.reload();
					}

					session.refreshColumns();

					if (JOptionPane.showConfirmDialog(null,
							TEXTS[4], "",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						new FollowUpDialog();
					}

					// In silent mode these prompts and the ColumnsModified event are skipped.
					EventBus.post(EventType.ColumnsModified, null, null);
				}

				saved = true;

				// The dialog is disposed before the main frame refreshes and before the view is
				// released.
				dispose();

				AppContext mainWin = AppContext
						.getInstance();
				mainWin.getMainFrame().refreshView();
				view.release();

				if (!silent) {
					AppContext.getInstance().refresh();
				}

			}

			// Close does the same teardown as Save without applying the document.
			if (e.getSource() == closeButton) {
				dispose();

				AppContext mainWin = AppContext
						.getInstance();
				mainWin.getMainFrame().refreshView();
				view.release();
			}
		} catch (Exception exc) {
			ErrorLogger.log(exc);
			return;
		}
	}

	private static final String[] TEXTS;

	// Decodifica dei testi della dialog
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		TEXTS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] decodedChars = encoded[n].toCharArray();
			for (int i = 0; i < decodedChars.length; i++) {
				int key;
				// Each character is XORed with one of five keys chosen by its position modulo 5,
				// and the results are interned.
				switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 23;
					break;
				}
				decodedChars[i] = (char) (decodedChars[i] ^ key);
			}
			TEXTS[n] = new String(decodedChars).intern();
		}
	}
}
