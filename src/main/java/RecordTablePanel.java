/*
 * A panel that shows a task table below a button row. The New button runs a CPU benchmark and
 * exports its result, and the Export button flushes the registry's store. Pressing Delete in the
 * table removes the selected rows from the model. The layout constraints and the column name come
 * from the decoded string table, and every handler logs its exceptions instead of propagating
 * them.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RecordTablePanel extends JPanel implements ActionListener, ListSelectionListener, KeyListener {
  
  JButton newButton;
  JButton exportButton;
  BoxPanel buttonPanel;
  JTable table;
  TaskTableModel tableModel;

  public RecordTablePanel() {
    try {
      this.setLayout(new BorderLayout());
      this.buttonPanel = new BoxPanel(Orientation.Horizontal, 0, null); 
      this.newButton = this.buttonPanel.addButton(strings[0], this, 1);
      this.exportButton = this.buttonPanel.addButton(strings[4], this, 1);
      this.add(this.buttonPanel, strings[1]);
      this.tableModel = new TaskTableModel();
      this.table = new JTable(this.tableModel);
      // A single-interval selection keeps the selected rows contiguous when keyPressed passes them
      // to removeTasks.
      this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      this.table.getSelectionModel().addListSelectionListener(this);
      this.table.addKeyListener(this);
      // The column is found by its header name; JTable.getColumn throws IllegalArgumentException
      // if no column has that name, and the catch logs it with the panel only partly built.
      this.table.getColumn(strings[3]).setCellRenderer(new ColorCellRenderer());
      this.table.getColumn(strings[3]).setCellEditor(new ButtonCellEditor(new JCheckBox()));
      this.add(new JScrollPane(this.table), strings[2]);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  /**
   * Reloads the table by delegating to the model; exceptions are logged.
   */
  void refresh() {
    try {
      this.tableModel.refresh();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  // implement ActionListener methods

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // The two checks are independent ifs, but an event has one source, so at most one branch
      // runs.
      if (e.getSource() == this.newButton) {
        CpuBenchmark tc = new CpuBenchmark();

        CpuBenchmark.exportResult(tc);
      
      } 
      if (e.getSource() == this.exportButton) {
        Registry.getInstance().getStore().flush();
      }

    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  
  // implement ListSelectionListener methods
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    try {
      if (e.getSource() == this.table) {
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  
  // implement KeyListener methods
  
  @Override
  public void keyTyped(KeyEvent keyEvent) {}
  
  @Override
  public void keyPressed(KeyEvent keyEvent) {
  
    try {
      // Only the Delete key acts. With no selection getSelectedRows returns an empty array, which
      // is still passed to the model.
      if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
        int[] rows = this.table.getSelectedRows();
        this.tableModel.removeTasks(rows);
      }
  
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  
  @Override
  public void keyReleased(KeyEvent keyEvent) {}

  private static final String[] strings;

  static {
    // encoded text, decoded once when the class loads
    String[] encoded = {
      "", "", "", "", ""
    };
    // Every entry is decoded once when the class loads.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  // reverses the XOR encoding with a repeating five-value key
  private static String decode(String encoded) {
    // Each char is XORed with the key for its position mod 5; for example, position 2 uses 96, the
    // same key as position 0.
    char[] chars = encoded.toCharArray();
    for (int position = 0; position < chars.length; position++) {
      int key;
      switch (position % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 27;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 21;
          break;
      }
      chars[position] = (char) (chars[position] ^ key);
    }
    return new String(chars).intern();
  }
 
}
