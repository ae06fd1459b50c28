// Titled text area that takes a list of values, one a line.
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ListInputField extends BoxPanel {
	protected JTextArea textArea = new JTextArea(5, 20);

	public ListInputField(String title) {
		super(Orientation.Vertical, 3, title);
		try {
			addComponent(new JScrollPane(textArea), 10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Splits the text on newlines, trims each line and drops the blank ones: the text a, an empty
	 * line and " b " gives [a, b]. trim also strips a trailing carriage return. On an error,
	 * whatever was collected so far is returned.
	 */
	public ArrayList<String> getValues() {
		ArrayList<String> values = new ArrayList<String>();
		try {
			for (String line : textArea.getText().split("\n")) {
				String value = line.trim();
				if (value.length() > 0)
					values.add(value);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return values;
	}
}
