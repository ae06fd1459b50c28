/*
 * Shows a horizontal row with a read-only path field, an open button and, optionally, a snapshot
 * button. The chosen path goes to the listeners of this panel's ActionHandler. A click on open
 * shows a folder dialog when preferLocal is set, otherwise an open-file dialog when promptEnabled
 * is set, otherwise a save dialog whose result gets defaultExtension appended. Each chosen path is
 * shown through setPath and then fired. The snapshot button fires the static savedPath instead,
 * and the static block fills both savedPath and the tooltip table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class FilePickerPanel extends BoxPanel implements ActionListener {
    /**
     * Each panel has its own handler. getHandler exposes it so code besides the constructor's
     * owner can subscribe.
     */
    protected ActionHandler fileHandler = new ActionHandler();
    protected JTextField pathField;
    protected JButton openButton;
    protected JButton snapshotButton;
    /**
     * When true, open starts with a folder dialog instead of a file dialog.
     */
    protected boolean preferLocal = false;
    /**
     * When false and preferLocal is off, open goes straight to the save dialog.
     */
    public boolean promptEnabled = true;
    /**
     * Used both as the save dialog's filter and as the suffix NameValidator appends to the chosen
     * name.
     */
    public String defaultExtension = "";

    public ActionHandler getHandler() {
        return this.fileHandler;
    }

    /**
     * With enableSnapshot, a snapshot button is added, and the open button's tooltip is then
     * replaced with entry 0 in place of entry 1. Exceptions are logged, which can leave the panel
     * partly built.
     */
    public FilePickerPanel(boolean preferLocal, boolean enableSnapshot, int columns, String saveAction, Titled owner) {
        super(Orientation.Horizontal, columns, saveAction);

        try {
            if (owner != null) {
                this.fileHandler.addListener(owner);
            }

            this.preferLocal = preferLocal;
            // The field starts read-only, so its text normally changes only through setPath until
            // enableEditing is called.
            this.pathField = this.addTextField("", null, 10);
            this.pathField.setEditable(false);

            this.openButton = ButtonFactory.createButton(this, ActionType.FileOpen, "", this);
            this.openButton.setToolTipText(lookupStrings[1]);

            if (enableSnapshot) {
                this.snapshotButton = ButtonFactory.createButton(this, ActionType.Snapshot, "", this);
                this.snapshotButton.setToolTipText(lookupStrings[2]);
                this.openButton.setToolTipText(lookupStrings[0]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Builds the same row without a snapshot button or tooltip. snapshotButton stays null here, so
     * the snapshot branch in actionPerformed never matches.
     */
    public FilePickerPanel(boolean preferLocal, int columns, String saveAction, Titled owner) {
        super(Orientation.Horizontal, columns, saveAction);

        try {
            if (owner != null) {
                this.fileHandler.addListener(owner);
            }

            this.preferLocal = preferLocal;
            this.pathField = this.addTextField("", null, 10);
            this.pathField.setEditable(false);
            this.openButton = ButtonFactory.createButton(this, ActionType.FileOpen, "", this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void enableEditing() {
        this.pathField.setEditable(true);
    }

    /**
     * Shows the path after FileUtils.normalizePath. A null path clears the field.
     */
    public void setPath(String path) {
        try {
            if (path != null) {
                String normalized = FileUtils.normalizePath(path);
                this.pathField.setText(normalized);
                if (!SelectableComboBox.flag) {
                    return;
                }
            }
            this.pathField.setText("");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the displayed, normalized text, which can differ from the raw chooser value that was
     * fired to listeners.
     */
    public String getPath() {
        return this.pathField.getText();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The flag is read once, so every branch below sees the same value for the whole click.
        boolean flag = SelectableComboBox.flag;

        try {
            // No dialog opens and the path field is left unchanged. Listeners get the shared
            // static savedPath.
            if (actionEvent.getSource() == this.snapshotButton) {
                // Snapshot action
                this.fileHandler.fire(this, savedPath);
                return;
            }

            if (actionEvent.getSource() == this.openButton) {
                // A cancelled folder dialog fires nothing. With the flag clear, handling ends here
                // whether or not a folder was chosen.
                if (this.preferLocal) {
                    String dir = FileChooser.chooseFolder("");
                    if (dir != null) {
                        this.setPath(dir);
                        this.fileHandler.fire(this, dir);
                    }
                    if (!flag) {
                        return;
                    }
                }

                // As with folders, cancelling fires nothing, and a clear flag ends handling after
                // this dialog.
                if (this.promptEnabled) {
                    String selected = FileChooser.chooseFile();

                    if (selected != null) {
                        this.setPath(selected);
                        this.fileHandler.fire(this, selected);
                    }
                    if (!flag) {
                        return;
                    }
                }

                // Reached when neither earlier branch applies. The extension is appended before
                // setPath and fire, so the field and the listeners see the same name.
                String savePath = FileChooser.chooseSaveFile(this.defaultExtension);

                if (savePath != null) {
                    savePath = NameValidator.appendExtension(savePath, this.defaultExtension);
                    this.setPath(savePath);
                    this.fileHandler.fire(this, savePath);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Static, so every panel's snapshot button fires the same value. It is set once by the static
     * block.
     */
    public static String savedPath;

    private static final String[] lookupStrings;

    // Decodes the string table and the saved path
    static {
        // Passes at index -1, 0 and 1 fill the three table slots. The pass at index 2 stores its
        // result in savedPath instead of the table and stops.
        String[] tmpStrings = new String[3];
        int index = -1;
        String tmpCurrentString = "";

        while (true) {
            char[] rawChars = tmpCurrentString.toCharArray();
            char tmpChar;
            for (int tmpIndex = 0, tmpLength = rawChars.length; tmpIndex < tmpLength; tmpIndex++) {
                tmpChar = rawChars[tmpIndex];

                switch (tmpIndex % 5) {
                    case 0:
                        tmpChar ^= 27;
                        break;
                    case 1:
                        tmpChar ^= 100;
                        break;
                    case 2:
                        tmpChar ^= 94;
                        break;
                    case 3:
                        tmpChar ^= 57;
                        break;

                    default:
                        tmpChar ^= 30;
                }
                rawChars[tmpIndex] = tmpChar;
            }

            String tmpData = new String(rawChars).intern();

            if (index == 2) {
                savedPath = tmpData;
                break;
            }

            tmpStrings[index + 1] = tmpData;
            tmpCurrentString = "";
            index++;
        }

        lookupStrings = tmpStrings;
    }
}
