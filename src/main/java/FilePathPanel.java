/*
 * Builds a vertical form where the user picks a data file and then starts a run. The open button
 * clears the shared project settings and sets the chosen path, and the browse button loads
 * settings from the chosen file. Both then call isInputValid, which reads project.settings to set
 * the error and result labels and to enable or disable the run button. The run button does no work
 * here: it fires the change notifier, and listeners obtained through getChangeNotifier act on it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FilePathPanel extends BoxPanel implements Validatable, ActionListener {
	/**
	 * Shared with the rest of the program: actionPerformed writes its settings, and isInputValid
	 * only reads them.
	 */
	protected ProcessingConfig project;
    protected ActionHandler dispatcher = new ActionHandler();
    protected JTextField pathField = new JTextField("");
    protected JButton openButton;
    protected JButton browseButton;
    protected JButton runButton;
    protected JLabel resultLabel = new JLabel(" ");
    protected JLabel errorLabel = new JLabel(" ");

    public FilePathPanel(ProcessingConfig project) {
        super(Orientation.Vertical, 3, null);
        try {
            this.project = project;

            String s = strings[5];
            JLabel label = new JLabel(s);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            addComponent(label, 0);
            addSpacing(30);

            addBox(0, strings[4], 0).addComponent(pathField, 10);
            // Read-only, so the path changes only through the two chooser buttons, which keep it
            // in step with project.settings.
            pathField.setEditable(false);

            BoxPanel row = addBox(0, null, 0);
            browseButton = row.addButton(strings[8], this, 0);
            openButton = row.addButton(strings[6], this, 0);
            row.addFiller(10);
            addComponent(errorLabel, 0);

            addSpacing(30);

            row = addBox(0, strings[3], 0);
            runButton = row.addButton(strings[7], this, 0);
            row.addComponent(resultLabel, 10);

            addFiller(10);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public ActionHandler getChangeNotifier() {
        return dispatcher;
    }

    @Override
    public boolean isInputValid() {
        try {
            // Starts from the disabled state, so the run button ends up enabled only when the
            // settings are both valid and complete.
            runButton.setEnabled(false);
            resultLabel.setText("");
            // Invalid settings stop here with the error shown, leaving the result label blank and
            // the run button off.
            if (!project.settings.isValid()) {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(strings[2]);
                return false;
            }
            errorLabel.setText(" ");

            // Valid but incomplete settings still count as valid input, yet they leave the run
            // button disabled and show a red notice.
            if (project.settings.isComplete()) {
                runButton.setEnabled(true);
                resultLabel.setForeground(Color.blue);
                resultLabel.setText(strings[0]);
            } else {
                resultLabel.setForeground(Color.red);
                resultLabel.setText(strings[1]);
            }
            return true;

        } catch (Exception e) {
	        ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void save() {

    }

    @Override
    public void refresh() {
	    try {
		    isInputValid();
	    } catch (Exception e) {
		    ErrorLogger.log(e);
	    }
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == runButton) {
                // Listeners registered on the notifier receive this panel and the action text.
                dispatcher.fire(this, strings[11]);
                return;
            }

            if (event.getSource() == openButton) {
                String fname = FileChooser.chooseFile(ColumnSchema.extensions);
                if (fname == null) {
                    return;
                }
                // Clears and resets the settings before setting the path, so nothing from an
                // earlier file carries over; the field then shows the chosen name exactly as
                // given.
                project.settings.clear();
                project.settings.reset();
                project.settings.setPath(fname);
                pathField.setText(fname);
                isInputValid();
                return;
            }

            // Events from any source other than the three buttons are ignored.
            if (event.getSource() != browseButton) {
                return;
            }
            FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[10], ColumnSchema.extensions);
            String fname = FileChooser.chooseFile(strings[9], filter);
            if (fname == null) {
                return;
            }

            // The field is filled from the settings rather than from fname, so it shows whatever
            // path the loaded settings hold.
            project.settings.load(fname);
            pathField.setText(project.settings.getPath());
            isInputValid();

        } catch (Exception e) {
	        ErrorLogger.log(e);
        }
    }

private static final String[] strings = new String[]{
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
"",
""
};

}
