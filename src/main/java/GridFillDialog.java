/*
 * Modal dialog that fills one column of a source table with values copied from the nearest point
 * in two other point tables. The constructor lays out four choosers and fills them through
 * reloadData, and open repeats that before showing the dialog. On OK, fillNearest reads the chosen
 * columns, searches both point tables for each row by squared planar distance, writes the result
 * and saves the table. The dialog closes only if that succeeds, and Cancel closes without changes.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class GridFillDialog extends JDialog implements Titled, ActionListener
{
    protected AppContext   session;
    protected JButton      cancelButton  = new JButton(s(5));
    protected JButton      okButton      = new JButton(s(0));
    /**
     * Lists columns of the session's current table; its selection names the column whose values
     * are copied from the point tables.
     */
    protected SelectableComboBox extraChooser = new SelectableComboBox();
    protected SelectableComboBox thirdChooser = new SelectableComboBox();
    protected SelectableComboBox firstChooser         = new SelectableComboBox();
    protected SelectableComboBox secondChooser        = new SelectableComboBox();
    /**
     * Name of the table whose rows are filled; its child list also feeds the other three choosers.
     */
    protected String          sourceName;

    public GridFillDialog(String sourceName)
    {
      try
        {
           this.sourceName = sourceName;
           session = AppContext.getInstance();

           getContentPane().setLayout(new BorderLayout());
           BoxPanel optionPanel = new BoxPanel(Orientation.Vertical, 3, null);
           GridBuilder gb = optionPanel.addGrid(3, s(4), 0);
           int index = 0;
           gb.addRow(index++, new JLabel(s(2)), firstChooser);
           gb.addRow(index++, new JLabel(s(3)), secondChooser);
           gb.addRow(index++, new JLabel(s(8)), thirdChooser);

           BoxPanel volumePanel = optionPanel.addBox(Orientation.Vertical, 3, s(6), 0);

           volumePanel.addComponent(extraChooser, 0);

           BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
           buttonPanel.addSpacing(10);
           buttonPanel.addComponent(okButton, 0);
           buttonPanel.addComponent(cancelButton, 0);
           buttonPanel.addSpacing(10);

           okButton.addActionListener(this);
           cancelButton.addActionListener(this);

           getContentPane().add(optionPanel, s(7));
           getContentPane().add(buttonPanel, s(9));
           setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
           // One hides rather than disposes on window close, so the same instance can be shown
           // again through open.
           setDefaultCloseOperation(1);

           pack();
           reloadData();

           // Widens the packed size by 200 pixels after the choosers are filled; the height stays
           // as packed.
           setSize(getSize().width + 200, getSize().height);

           setTitle(s(1));
           setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
           ErrorLogger.log(e);
        }
    }

    public void open()
    {
        try
        {
            // Errors here are dropped because reloadData already logs its own; the dialog is shown
            // either way.
            try { reloadData(); } catch (Exception e) { }
            // The dialog is application-modal, so this blocks until the dialog is closed.
            setVisible(true);
            this.requestFocus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void onChange(Object sender, Object eventData)
    {

    }

    protected void reloadData()
    {
        try
        {
            String curTable = session.getCurrentTableName();
            ArrayList<String> allCols = session.getDataStore().listChildren(curTable);
            extraChooser.setItems(allCols);

            ArrayList<String> gridCols = session.getDataStore().listChildren(sourceName);
            thirdChooser.setItems(gridCols);
            firstChooser.setItems(gridCols);
            secondChooser.setItems(gridCols);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected DataStore loadSource()
    {
        try
        {
            // Returns the session's data store, or null after logging if fetching it fails.
            DataStore ds = AppContext.getInstance().getDataStore();
            return ds;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    protected boolean fillNearest()
    {
        // The flag is read once here. If it is nonzero on entry, each loop breaks after its first
        // pass, so only row 0 is compared with point 0 of each table, and the table is still
        // saved.
        int abort = DataTabs.abortFlag;
        try
        {
            String targetColumnName = extraChooser.readSelection();
            String xCol = thirdChooser.readSelection();
            String yCol = firstChooser.readSelection();
            String zCol = secondChooser.readSelection();
            // Query text is built from the first, second and third chooser selections plus the
            // source name; the index lookups below expect those columns in the result.
            String inputs = String.format(s(10), yCol, zCol, xCol, sourceName + s(13), sourceName);
            DataTable table = session.getDataStore().queryTable(sourceName, inputs, Options2.DEFAULT);
            // Despite the variable names, the first chooser's column gives the x coordinate, the
            // second chooser's column gives y, and the third chooser's column receives the result.
            int xColIndex = table.getColumnIndex(yCol);
            int yColIndex = table.getColumnIndex(zCol);
            int zColIndex = table.getColumnIndex(xCol);

            DataTable lasPoints = session.getFirstTable();
            int lasXIndex  = lasPoints.getColumnIndex(s(11));
            int lasYIndex  = lasPoints.getColumnIndex(s(14));
            // Both point tables are read through the same two coordinate columns and through the
            // target column named in the extra chooser.
            int lasTargetIndex = lasPoints.getColumnIndex(targetColumnName);
            lasPoints.getColumnIndex(s(12));

            DataTable shpPoints = session.getSecondTable();
            int shpXIndex  = shpPoints.getColumnIndex(s(11));
            int shpYIndex  = shpPoints.getColumnIndex(s(14));
            int shpTargetIndex = shpPoints.getColumnIndex(targetColumnName);
            shpPoints.getColumnIndex(s(12));

            // Starting distance for each row. A point is taken only if its squared distance is
            // below this, so points farther than 1e25 units are never used.
            double maxDistSq = 1e50;
            // each row takes the value of the nearest point found in either point table
            for (int i = 0; i < table.getRowCount(); i++)
            {
                double x = table.getDouble(i, xColIndex);
                double y = table.getDouble(i, yColIndex);
                double minDistSq = maxDistSq;
                // Stays 0 when both point tables are empty or no point beats the starting
                // distance.
                double value = 0;

                for (int j = 0; j < lasPoints.getRowCount(); j++)
                {
                    double dx = x - lasPoints.getDouble(j, lasXIndex);
                    double dy = y - lasPoints.getDouble(j, lasYIndex);
                    double distSq = dx*dx + dy*dy;
                    // Strict comparison keeps the earlier point on a tie, so a first-table point
                    // wins over an equally close second-table point. Example: a row at (0,0) with
                    // a first-table point at (3,4) and a second-table point at (4,3) gives 25 for
                    // both, so the first table's value is kept.
                    if (distSq < minDistSq)
                    {
                        minDistSq = distSq;
                        value = lasPoints.getDouble(j, lasTargetIndex);
                    }
                    if (abort != 0) { break; }
                }

                for (int k = 0; k < shpPoints.getRowCount(); k++)
                {
                    double dx = x - shpPoints.getDouble(k, shpXIndex);
                    double dy = y - shpPoints.getDouble(k, shpYIndex);
                    double distSq = dx*dx + dy*dy;
                    if (distSq < minDistSq)
                    {
                        minDistSq = distSq;
                        value = shpPoints.getDouble(k, shpTargetIndex);
                    }
                    if (abort != 0) { break; }
                }

                // The search makes rows times combined point count comparisons, with no spatial
                // index.
                table.setDouble(i, zColIndex, value);
                if (abort != 0) { break; }
            }
            // Saves under the third chooser's column name.
            session.getDataStore().saveTableAs(table, xCol);

            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == okButton)
            {
                // On failure the error is already logged and the dialog stays open for another
                // try.
                if (fillNearest() == false) { return; }
                dispose();
            }
            else if (e.getSource() == cancelButton)
            {
                dispose();
            }
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }

    private static final String[] encoded;

    static {
        String[] raw = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        encoded = new String[raw.length];
        for (int index = 0; index < raw.length; index++)
        {
            encoded[index] = decode(raw[index]);
        }
    }

    // strings are XOR-masked with a repeating five-value key
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static String s(int index) {
        return encoded[index];
    }
}
