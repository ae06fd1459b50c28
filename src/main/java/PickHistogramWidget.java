// Histogram of the picks (a column of the project's first or second table): the pointer over a bar shows how many values lie up to that bin and above it;
// Apply cuts the values beyond the typed value (below it with the left button, above it with the right one) to -9999.
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Lets the user view and cut one column of either project table. The option panel picks the table
 * and loadColumns refills the column combo; choosing a column makes update rebuild the FileRecord
 * histogram model with BINS bins; a histogram notice reaches onChange, which shows the counts of
 * the selected bin. Apply runs applyCut, which overwrites values past the typed limit with -9999,
 * marks the table dirty and refreshes the application and the histogram. The widget is both the
 * action listener and the Titled listener of its HistogramControlPanel.
 */
public class PickHistogramWidget extends JPanel implements ActionListener, Titled {
	public static final int BINS = 50;

	protected HistogramControlPanel control;
	protected DataTable table;

	public PickHistogramWidget() {
		super(new BorderLayout());
		try {
			control = new HistogramControlPanel(this, Color.WHITE, this);
			add(control, BorderLayout.CENTER);
			AppContext context = AppContext.getInstance();
			ArrayList<String> tables = new ArrayList<String>();
			tables.add(context.getFirstTable().getName());
			tables.add(context.getSecondTable().getName());
			control.optionPanel.getListeners().addListener(this);
			control.optionPanel.setItems(tables);
			control.sourceCombo.addActionListener(this);
			control.histogram.notifier.addListener(this);
			// At construction this picks the first table unless the option panel already selects
			// the second.
			loadColumns();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// the columns of the chosen table
	protected void loadColumns() throws Exception {
		AppContext context = AppContext.getInstance();
		// Index 1 means the second table; anything else, including no selection, means the first.
		table = control.optionPanel.getSelectedIndex() == 1 ? context.getSecondTable() : context.getFirstTable();
		// The listener is detached while refilling so each added item does not trigger an update;
		// one update runs at the end.
		control.sourceCombo.removeActionListener(this);
		control.sourceCombo.removeAllItems();
		for (String name : table.getColumnNames()) {
			control.sourceCombo.addItem(name);
		}
		control.sourceCombo.addActionListener(this);
		update();
	}

	// the histogram of the chosen column
	public void update() {
		try {
			// The model is cleared first, so no column or a failure leaves an empty histogram.
			control.histogram.model = null;
			int column = control.sourceCombo.getSelectedIndex();
			if (table != null && column >= 0) {
				control.histogram.model = new FileRecord(table, column, BINS);
			}
			control.clearLabels();
			control.histogram.repaint();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// sets the values beyond the typed one to -9999 in the chosen column
	public void applyCut() throws Exception {
		int column = control.sourceCombo.getSelectedIndex();
		if (table == null || column < 0) return;
		// A bad number throws NumberFormatException, which actionPerformed catches by selecting
		// the field text.
		double limit = Double.parseDouble(control.valueField.getText().trim());
		// With limit 5 and the left button chosen, 3 becomes -9999 and 5 stays; with the right
		// button, 7 becomes -9999.
		boolean below = control.leftRadio.isSelected();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Rows without a value are left alone.
			if (!FileRecord.hasValue(table, row, column)) continue;
			double value = table.getDouble(row, column);
			if (below ? value < limit : value > limit) table.setDouble(row, column, -9999.0);
		}
		// The table is marked dirty before the application refresh so the change is seen as
		// unsaved.
		table.setDirty(true);
		AppContext.getInstance().refresh();
		update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == control.applyButton) {
				applyCut();
			} else if (e.getSource() == control.sourceCombo) {
				update();
			}
		} catch (NumberFormatException ex) {
			control.valueField.selectAll();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onChange(Object sender, Object arg) {
		try {
			if (sender == control.histogram) {
				// Shows the counts up to and above the bin under the pointer.
				control.showBin(control.histogram.selectedIndex);
			} else if (sender == control.optionPanel) {
				loadColumns();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
