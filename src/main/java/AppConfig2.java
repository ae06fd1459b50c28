// Base of a panel that derives a value for the rows of the published data set and writes it into the first or the
// second point table: a factor field (percent) and a button per table; the rows are taken when a button is pressed (at
// most the capacity). Its static flow flags are read by loops and checks; they stay false.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Subclasses supply the two update methods. The button handler reloads records before calling
 * either one, so they always work on the current published rows, cut down to the capacity.
 */
public abstract class AppConfig2 extends BoxPanel implements ActionListener {
	public static boolean flowFlag;
	public static boolean legacyMode;
	public static boolean stopEarly;

	protected int capacity;
	protected DataSet2 records = new DataSet2();
	protected JTextField factorField = new JTextField("50");
	protected JButton firstButton;
	protected JButton secondButton;

	public AppConfig2() {
		// A capacity of 0 means no cap, because loadRecords only cuts the rows when capacity is
		// above zero.
		this(0);
	}

	public AppConfig2(int capacity) {
		super(Orientation.Vertical, 3, null);
		this.capacity = capacity;
		try {
			addLabeled(new javax.swing.JLabel("%"), 0, factorField, 1);
			BoxPanel row = addBox(Orientation.Horizontal, 3, null, 0);
			firstButton = row.addButton("1", this, 0);
			secondButton = row.addButton("2", this, 0);
			addFiller(10);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public abstract void updateFirstPlot();

	public abstract void updateSecondPlot();

	// the data set the derived values are written into
	public DataSet2 output() {
		return records;
	}

	// takes the published data set's rows (at most the capacity)
	protected void loadRecords() {
		DataSet2 published = AppContext.getInstance().getPublished();
		records = published == null ? new DataSet2() : published;
		// Example: with capacity 100 and 250 published rows, part gets rows 0 to 99 in order. With
		// capacity 0, or with 80 rows, records is the published set itself, so the update methods
		// write into that same object.
		if (capacity > 0 && records.size() > capacity) {
			DataSet2 part = records.cloneStructure();
			for (int i = 0; i < capacity; i++) part.rows.add(records.getRow(i));
			records = part;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			loadRecords();
			// The two checks run independently. Any other source still reloads the records and
			// refreshes the views.
			if (e.getSource() == firstButton) updateFirstPlot();
			if (e.getSource() == secondButton) updateSecondPlot();
			// The refresh runs after either update so that the views read the changed tables
			// again.
			AppContext.getInstance().refresh();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
