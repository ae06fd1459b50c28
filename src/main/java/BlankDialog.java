/*
 * Shows an empty application-modal dialog, 1200 by 900 pixels and centred on screen, with its
 * title taken from a masked constant. Because the dialog is modal and is made visible inside the
 * constructor, creating it blocks the caller until the dialog is closed, and closing disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class BlankDialog extends JDialog implements ActionListener {

	/**
	 * Sets up and shows an empty modal dialog.
	 */
	public BlankDialog() {
		try {
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			Container pane = this.getContentPane();
			pane.setLayout(new BorderLayout());

			this.setSize(1200, 900);
			this.setLocationRelativeTo(null);
			this.setTitle(title);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {

	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(final String value) {
		// Each character is XORed with the key chosen by its position modulo five, so positions 0,
		// 5, 10 and so on share one key. Running the routine twice on its own output gives back
		// the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String title = decode("");
}
