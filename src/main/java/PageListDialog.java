/*
 * Edits a list of display settings in a modal dialog that has a fixed grid of 25 row controls, and
 * keeps that list in step with a comma-separated file whose path is shown in a read-only field.
 * The constructor builds the widgets, restores the file and export paths from stored settings, and
 * loads entries from the file. showDialog refreshes the name lists that the second combo boxes
 * draw from, then copies entries into the rows before showing. Combo, text and button events write
 * back into entries and rewrite the file at once, so entries, rows and the file always share one
 * state. Export passes entries and the project table to an exporter and then disposes of the
 * dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PageListDialog extends JDialog implements Titled, ActionListener, EventSource {

    /**
     * Table of UI text and setting keys, filled once by the static block below and indexed by
     * number everywhere else.
     */
    private static final String[] strings;
    static  {
        // encoded string table, each entry decoded with a repeating five-value XOR key
        String[] encoded = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        // Each character is XORed with one of five key values picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key.
        for (int idx = 0; idx < encoded.length; idx++) {
            char[] buf = encoded[idx].toCharArray();
            for (int i = 0; i < buf.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 19;
                        break;
                }
                buf[i] = (char) ((int) buf[i] ^ key);
            }
            // Interning lets equal results share a single String instance.
            strings[idx] = new String(buf).intern();
        }
    }

    /**
     * Model list where entry i pairs with row i, and only the first entries.size() rows are
     * active. It can hold no more items than rows does, because populateRows fetches the row with
     * the same index.
     */
    public ArrayList<DisplaySettings> entries = new ArrayList<>();

    /**
     * Filled with exactly 25 rows in the constructor and never added to afterwards.
     */
    protected ArrayList<RowControls> rows = new ArrayList<>();
    protected FilePickerPanel pathChooser;
    protected JButton saveButton;
    protected JButton openButton;
    protected JButton loadButton;
    protected JTextField pathField = new JTextField("");
    protected AppContext appContext;
    /**
     * The constructor reassigns addButton, cancelButton and exportButton to buttons created by the
     * control panel, so actionPerformed compares event sources against those panel buttons, not
     * these first instances.
     */
    protected JButton addButton = new JButton(strings[11]);
    protected JButton cancelButton = new JButton(strings[22]);
    protected JButton exportButton = new JButton(strings[24]);
    /**
     * firstNames, secondNames and defaultNames stay null until showDialog fills them, and
     * fillChoices hands one of them to a second combo box.
     */
    protected ArrayList<String> firstNames;
    protected ArrayList<String> secondNames;
    protected ArrayList<String> defaultNames;

    public PageListDialog() {
        try {
            appContext = AppContext.getInstance();
            getContentPane().setLayout(new BorderLayout());

            BoxPanel boxPanel = new BoxPanel(Orientation.Vertical, 3, null);

            pathChooser = new FilePickerPanel(true, false, 0, strings[19], this);
            boxPanel.addComponent(pathChooser, 0);

            BoxPanel pageInputPanel = boxPanel.addBox(0, strings[21], 0);
            pageInputPanel.addComponent(pathField, 10);
            // The path can change only through the open and load buttons, which keeps it in step
            // with the stored setting.
            pathField.setEditable(false);
            saveButton = pageInputPanel.addButton(strings[23], this, 0);
            openButton = pageInputPanel.addButton(strings[20], this, 0);
            loadButton = pageInputPanel.addButton(strings[12], this, 0);

            // When nothing is stored under key strings[0], the file path falls back to the
            // settings prefix joined with strings[18].
            String defaultPath = AppContext.getInstance().getSettingsPrefix() + "" + strings[18];
            String curPath = AppContext2.getInstance().getSetting(strings[0], defaultPath);
            pathField.setText(curPath);

            // The export path is read from key strings[7], the same key that exportPages writes
            // back after a valid export.
            String exportPath = AppContext2.getInstance().getSetting(strings[7], "");
            pathChooser.setPath(exportPath);

            BoxPanel controlPanel = boxPanel.addBox(3, null, 0);
            addButton = controlPanel.addButton(strings[11], this, 0);
            controlPanel.addSpacing(10);
            cancelButton = controlPanel.addButton(strings[22], this, 0);
            exportButton = controlPanel.addButton(strings[13], this, 0);

            GridBuilder cb = boxPanel.addGrid(0, "", 0);

            ArrayList<String> centerTypes = new ArrayList<>();
            centerTypes.add(ValueType.Int.Description);
            centerTypes.add(ValueType.Short.Description);
            centerTypes.add(ValueType.Float.Description);

            ArrayList<String> centerSources = new ArrayList<>();
            centerSources.add(strings[2]);
            centerSources.add(strings[5]);
            centerSources.add(strings[15]);

            int rx = 0;
            int ofs = 0;
            // rx index 0 holds header labels for the five fields, and each record's controls take
            // the next rx index in the same field order.
            cb.place(new JLabel(" "), rx, ofs, 0.0, 0.0);
            cb.place(new JLabel(strings[14]), rx, ofs + 1, 0.0, 1.0);
            cb.place(new JLabel(strings[26]), rx, ofs + 2, 0.0, 3.0);
            cb.place(new JLabel(strings[17]), rx, ofs + 3, 0.0, 1.0);
            cb.place(new JLabel(strings[25]), rx, ofs + 4, 0.0, 1.0);

            rx++;

            // The number of rows built here is the fixed limit on how many entries the dialog can
            // show.
            for (int i = 0; i < 25; i++) {
                RowControls rc = new RowControls(this);
                rows.add(rc);
                cb.place(rc.removeButton, rx, ofs, 0.0, 0.0);
                cb.place(rc.firstCombo, rx, ofs + 1, 0.0, 1.0);
                cb.place(rc.secondCombo, rx, ofs + 2, 0.0, 3.0);
                cb.place(rc.countField, rx, ofs + 3, 0.0, 1.0);
                cb.place(rc.typeCombo, rx, ofs + 4, 0.0, 1.0);

                rc.countField.addActionListener(this);
                rc.removeButton.addActionListener(this);
                // All three combo boxes report to onChange, while the count field and the remove
                // button report to actionPerformed.
                rc.firstCombo.getListeners().addListener(this);
                rc.secondCombo.getListeners().addListener(this);
                rc.typeCombo.getListeners().addListener(this);

                // The first combo offers three sources. The second combo's items depend on which
                // source is selected, so fillChoices fills it later.
                rc.firstCombo.setItems(centerSources);
                rc.typeCombo.setItems(centerTypes);

                rx++;
            }

            boxPanel.addBox(3, null, 10);

            getContentPane().add(boxPanel, strings[27]);
            FontScaler.scaleFonts(boxPanel, -2, null, true);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            // After pack the width grows by 300 and the height is fixed at 600.
            setSize(getWidth() + 300, 600);
            setTitle(strings[16]);
            setLocationRelativeTo(null);

            // Loading runs last because it fills the rows built above. The name lists are still
            // null at this point, so fillChoices may fail and be logged until showDialog runs.
            loadFromFile();
        }
        catch(Exception e) {
            // Any failure is logged, and the dialog may then be only partly built.
            ErrorLogger.log(e);
        }
    }

    public void showDialog() {
        try {
            appContext = AppContext.getInstance();
            // Returns with an error message, without showing the dialog, when the capability named
            // by strings[3] is unavailable.
            if (!appContext.isAvailable(strings[3])) {
                JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The lists are reread on every show, so children added since the last show appear in
            // the choices.
            secondNames = getPreferences().listChildren(strings[5]);
            firstNames = getPreferences().listChildren(strings[2]);
            defaultNames = AppContext.getProject().getTable().getColumnNames();

            // syncRowWidgets refreshes the second box of every row. populateRows then refills the
            // active rows after setting their first box.
            syncRowWidgets();
            populateRows();

            setVisible(true);
            requestFocus();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setProgress(double value) {
        try {
            System.out.println(strings[10] + value);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }


    public void onTextChanged(String name) {

    }

    public void updateRowState() {
        try {
            int entryCount = entries.size();
            // For example, 3 entries make rows 0 to 2 active and rows 3 to 24 inactive.
            for (int i = 0; i < rows.size(); i++)
                rows.get(i).setActive(i < entryCount);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void syncRowWidgets() {
        try {
            for (RowControls rc : rows)
                fillChoices(rc.firstCombo, rc.secondCombo);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void fillChoices(SelectableComboBox first, SelectableComboBox second) {
        // fill the second combo box according to the source selected in the first
        try {
            // The match ignores case. Any selection other than the two named sources gets the
            // project table's column names. A null selection throws on the comparison, and the
            // outer catch logs it, leaving the second box unchanged.
            String sourceName = first.readSelection();
            try {
                if (sourceName.equalsIgnoreCase(strings[2]))
                    second.setItems(firstNames);
                else if (sourceName.equalsIgnoreCase(strings[5]))
                    second.setItems(secondNames);
                else
                    second.setItems(defaultNames);
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected DataStore getPreferences() {
        DataStore prefs;
        try {
            // Returns null when the lookup throws. A caller such as showDialog then throws on
            // listChildren and logs it.
            prefs = AppContext.getInstance().getDataStore();
        }
        catch (Exception e) {
            prefs = null;
            ErrorLogger.log(e);
        }

        return prefs;
    }

    protected void saveRowsToModel() {
        // convert rows of ui controls into rows of model
        try {
            // Only rows paired with an entry are copied, and each copy overwrites all four fields
            // of that entry.
            for (int i = 0; i < entries.size(); i++) {
                RowControls rc = rows.get(i);
                DisplaySettings row = entries.get(i);
                row.title = rc.firstCombo.readSelection();
                row.label = rc.secondCombo.readSelection();
                try {
                    row.limit = Integer.parseInt(rc.countField.getText());
                } catch (Exception e) {
                    // A count that does not parse as an integer is stored as -9999.
                    row.limit = -9999;
                }
                row.mode = ValueType.typeFromDescription(rc.typeCombo.readSelection());
            }
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void populateRows() {
        // convert rows of model into rows of ui controls
        try {
            int row = 0;

            while (row < entries.size()) {
                RowControls cr = rows.get(row);

                // The order matters: the source is set first, then the second box is refilled for
                // that source, and only then is the label selected, so the label is chosen from
                // the matching list.
                cr.firstCombo.setValue(entries.get(row).title);
                fillChoices(cr.firstCombo, cr.secondCombo);
                cr.secondCombo.setValue(entries.get(row).label);
                cr.typeCombo.setValue(entries.get(row).mode.Description);
                cr.countField.setText(Integer.toString(entries.get(row).limit));

                row++;
            }

            // Rows past the last entry are deactivated, which matters after a removal shortens the
            // list.
            updateRowState();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void saveToFile() {
        try {
            // FileWriter replaces any existing file at the shown path.
            BufferedWriter bw = new BufferedWriter(new FileWriter(pathField.getText()));

            // The header records the entry count and 4, the number of fields per entry line.
            // loadFromFile reads those same four fields back by position.
            int rowSize = 4;

            bw.write(String.format(strings[9], entries.size(), rowSize));
            bw.newLine();

            for (int i = 0; i < entries.size(); i++) {
                DisplaySettings row = entries.get(i);
                // Each line holds the title, label, limit and the mode's description, in that
                // order. loadFromFile parses them in the same order.
                bw.write(String.format(strings[8], row.title, row.label, row.limit, row.mode.Description));
                bw.newLine();
            }

            bw.close();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void loadFromFile() {
        try {
            // Entries are cleared first. When the file is missing, the empty list is shown and
            // written out as a new file with a header count of 0.
            entries.clear();
            if (!FileUtils.exists(pathField.getText())) {
                populateRows();
                saveToFile();
                return;
            }

            BufferedReader br = new BufferedReader(new FileReader(pathField.getText()));

            // For example, a header of "2,4" makes the loop read two more lines, each split on
            // commas into title, label, limit and mode.
            ArrayList<String> row = NameValidator.split(br.readLine(), ',');

            int numItems = Integer.parseInt(row.get(0));
            int numbPerItem = Integer.parseInt(row.get(1));

            for (int i = 0; i < numItems; i++) {
                row = NameValidator.split(br.readLine(), ',');
                DisplaySettings item = new DisplaySettings();
                item.title = row.get(0);
                item.label = row.get(1);
                item.limit = Integer.parseInt(row.get(2));
                item.mode = ValueType.typeFromDescription(row.get(3));
                entries.add(item);
            }

            br.close();
        }
        catch(Exception e) {
            // When reading fails, entries keeps the items read so far, and the rows and file are
            // left untouched.
            ErrorLogger.log(e);
            return;
        }

        try {
            // After a successful read, the rows are refreshed and the file is rewritten in this
            // dialog's own format.
            populateRows();
            saveToFile();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void exportPages() {
        try {
            String exportPath = pathChooser.getPath();

            // An invalid path shows an error, and nothing is stored or exported.
            if (!FileUtils.isValidPath(exportPath)) {
                JOptionPane.showMessageDialog(null, strings[6], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The export path is saved before exporting, so the constructor restores it next time.
            AppContext2.getInstance().putSetting(strings[7], exportPath);
            AppContext2.getInstance().saveSettings();

            PageExporter exporter = new PageExporter(exportPath, entries);
            exporter.export(AppContext.getProject().getTable(), this);
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void onChange(Object sender, Object eventArgs) {
        try {
            for (int i = 0; i < rows.size(); i++) {
                RowControls row = rows.get(i);
                try {
                    // Changing the source refills the second box, and its selection may change
                    // with it. That is why both title and label are read back into the entry.
                    if (sender == row.firstCombo) {
                        fillChoices(row.firstCombo, row.secondCombo);
                        entries.get(i).title = row.firstCombo.readSelection();
                        entries.get(i).label = row.secondCombo.readSelection();
                    }
                } 
                catch (Exception e) {
                    throw e;
                }

                try {
                    if (sender == row.secondCombo)
                        entries.get(i).label = row.secondCombo.readSelection();
                } 
                catch (Exception e) {
                    throw e;
                }

                try {
                    if (sender == row.typeCombo)
                        entries.get(i).mode = ValueType.typeFromDescription(row.typeCombo.readSelection());
                } catch (Exception e) {
                    throw e;
                }

            }

            // The file is rewritten after every change event, even when no row matched the sender.
            saveToFile();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {

            // Save returns at once. Open and load do not return, so their events also pass through
            // the row loops below without matching anything.
            if (e.getSource() == saveButton) {
                saveToFile();
                return;
            }

            if (e.getSource() == openButton) {
                // A null result means the chooser was cancelled, and nothing is changed.
                String filePath = FileChooser.chooseSaveFile(strings[1]);
                if (filePath == null) return;

                pathField.setText(filePath);
                saveToFile();

                // Storing the path under strings[0], the key the constructor reads, makes the next
                // dialog start with this file.
                AppContext2.getInstance().putSetting(strings[0], filePath);
                AppContext2.getInstance().saveSettings();
            }

            if (e.getSource() == loadButton) {
                String filePath = FileChooser.chooseFile();
                if (filePath == null) return;

                pathField.setText(filePath);
                loadFromFile();

                AppContext2.getInstance().putSetting(strings[0], filePath);
                AppContext2.getInstance().saveSettings();
            }

            for (int i = 0; i < rows.size(); i++) {
                RowControls row = rows.get(i);
                try {
                    if (e.getSource() == row.removeButton) {
                        // Removing entry i shifts the later entries down one index. The file is
                        // saved and the rows are refreshed so the controls follow that shift.
                        entries.remove(i);
                        saveToFile();
                        populateRows();
                    }
                }
                catch (Exception ex) {
                    throw ex;
                }
            }

            for (int i = 0; i < rows.size(); i++) {
                RowControls row = rows.get(i);
                if (e.getSource() == row.countField) {
                    // A count that does not parse throws here, so the entry and the file stay as
                    // they were and the error is logged.
                    entries.get(i).limit = Integer.parseInt(row.countField.getText());
                    saveToFile();
                    return;
                }
            }

            if (e.getSource() == addButton) {
                // A default entry is appended and shown in the next inactive row, which
                // updateRowState then enables.
                entries.add(new DisplaySettings());
                saveToFile();
                populateRows();
                return;
            }

            if (e.getSource() == exportButton) {
                // exportPages catches its own errors, so the dialog is disposed whether or not the
                // export succeeded.
                exportPages();
                dispose();
                return;
            }

            if (e.getSource() == cancelButton) {
                dispose();
            }
        }
        catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
