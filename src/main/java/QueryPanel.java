/*
 * Builds a split view with a map on the right and a control column on the left for querying one
 * table of a DataStore, drawing the matching rows as markers and binning one column into a
 * histogram. The load button calls reload, which fills the four combo boxes from the store's child
 * list for the table; the draw button calls recompute, which formats a query, swaps in a new
 * overlay layer and refills the histogram. Clicks on the map arrive from the DragHandler as
 * onChange, which turns the pixel into an overlay index and publishes it on EventBus. overlay and
 * resultSet are state that recompute rebuilds and onChange and fillHistogram read.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * A panel for selecting and viewing points from tables
 */
public class QueryPanel extends JSplitPane implements ActionListener,
		Titled
{
	protected boolean isSpecial = false;
	protected ViewMode owner;
	protected DataStore service;
	public String mode;
	protected ArrayList<String> items = null;
	/**
	 * Rows returned by the last query; set to null at the start of recompute and again if it
	 * fails, and read by fillHistogram.
	 */
	protected DataTable resultSet = null;
	/**
	 * Marker layer of the last draw; stays null until recompute reaches its construction, and
	 * onChange does nothing while it is null.
	 */
	protected LayerStyle overlay;

	protected MapPanel map = new MapPanel(false);
	/**
	 * Map tool that reports clicks; recompute adds it to the layers and registers this panel as
	 * its listener, after which onChange receives its events.
	 */
	protected DragHandler pointer =
			new DragHandler(1);

	// left side

	protected DetailPane detailPanel = new DetailPane();

	// the histogram of the value column of the points drawn
	protected Histogram valueHistogram = new Histogram(new ChartContext() {});
	/**
	 * Must stay below valueHistogram, since field initializers run in order and this one reads
	 * valueHistogram.owner.
	 */
	protected HistogramPanel3 histogramPanel = new HistogramPanel3(valueHistogram.owner, valueHistogram);

	// left top

	protected SelectableComboBox categoryBox = new SelectableComboBox();
	protected SelectableComboBox subcategoryBox = new SelectableComboBox();
	protected SelectableComboBox valueBox = new SelectableComboBox();
	/**
	 * The static strings array is set up when the class loads, before any instance field
	 * initializer runs, so its entries are usable here although it is declared at the end.
	 */
	protected JButton loadButton = new JButton(strings[18]);

	// left bottom

	protected JButton drawButton = new JButton(strings[15]);
	protected JCheckBox basemapCheck = new JCheckBox(strings[19]);
	protected JCheckBox rangeCheck = new JCheckBox(strings[14]);
	protected SelectableComboBox unitsBox = new SelectableComboBox();
	protected JTextField minField = new JTextField(strings[17]);
	protected JTextField maxField = new JTextField(strings[13]);

	/**
	 * Create a query panel
	 *
	 * @param source  the data source
	 * @param table   the name of the data table to work with
	 * @param rootMap the root connection properties object
	 */
	public QueryPanel(DataStore source, String table, ViewMode rootMap)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);

		try
		{
			service = source;
			owner = rootMap;
			mode = table;
			isSpecial =
					table.equalsIgnoreCase(strings[3]) ||
							table.equalsIgnoreCase(strings[12]);

			setRightComponent(map);
			setLeftComponent(detailPanel);
			detailPanel.addSection(strings[16], buildInputPanel());
			detailPanel.addSection(strings[4], histogramPanel);

			// Runs last so the boxes placed by buildInputPanel get filled; an exception in any
			// step above is logged and leaves the panel partly assembled.
			reload();
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Build the range query panel
	 *
	 * @return the completed panel
	 */
	protected JComponent buildRangePanel()
	{
		try
		{
			BoxPanel result = new BoxPanel(Orientation.Vertical, 0, strings[9]);

			result.addComponent(rangeCheck, 0);
			// Starts unticked, so recompute runs the plain query until the user enables the range.
			rangeCheck.setSelected(false);

			BoxPanel row = result.addBox(Orientation.Horizontal, 0, null, 0);
			row.addLabel(strings[11], 2, 0);
			row.addComponent(unitsBox, 10);

			result.addLabel(strings[10], 2, 0);
			row = result.addBox(Orientation.Horizontal, 0, null, 0);
			row.addComponent(minField, 10);
			row.addLabel(strings[8], 2, 0);
			row.addComponent(maxField, 10);

			FontScaler.scaleFonts(result, -2, null, true);
			return result;
		}

		catch (Exception i)
		{
			// On failure null is returned, and buildInputPanel passes that straight to
			// addComponent.
			ErrorLogger.log(i);
			return null;
		}
	}

	/**
	 * Build the left hand panel
	 *
	 * @return the input panel
	 */
	protected JComponent buildInputPanel()
	{
		try
		{
			// load button

			categoryBox.getListeners().addListener(this);
			// The column boxes report to this panel too, but onChange returns at once for any
			// sender other than the pointer tool.
			subcategoryBox.getListeners().addListener(this);
			valueBox.getListeners().addListener(this);
			BoxPanel result = new BoxPanel(Orientation.Vertical, 3, null);
			result.addComponent(loadButton, 0);
			loadButton.addActionListener(this);

			// selection panel

			GridBuilder grid = result.addGrid(0, strings[5], 0);
			// i is the grid row: the category, subcategory and value boxes go on rows 0, 1 and 2,
			// each with its label in column 0.
			int i = 0;
			grid.place(new JLabel(strings[7]), i, 0, 1.0, 0.0);
			grid.place(categoryBox, i, 1, 1.0, 10.0);
			i++;
			grid.place(new JLabel(strings[6]), i, 0, 1.0, 0.0);
			grid.place(subcategoryBox, i, 1, 1.0, 10.0);
			i++;
			grid.place(new JLabel(strings[4]), i, 0, 1.0, 0.0);
			grid.place(valueBox, i, 1, 1.0, 10.0);
			FontScaler.scaleFonts(grid, -2, null, true);

			// take rest

			result.addComponent(buildRangePanel(), 0);
			result.addComponent(basemapCheck, 0);
			result.addComponent(drawButton, 0);
			drawButton.addActionListener(this);
			result.addFiller(10);

			return result;
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			return null;
		}
	}

	/**
	 * Process action events from this control
	 *
	 * @param event the original event instance
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Only the load and draw buttons are handled; events from any other source fall
			// through and are ignored.
			if (event.getSource() == loadButton) {
				reload();
				return;
			}

			if (event.getSource() == drawButton) {
				recompute();
				return;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Process point changed events
	 *
	 * @param sender the sender of the message
	 * @param param  the changed point
	 */
	public void onChange(Object sender, Object param)
	{
		try
		{
			if (sender != pointer) return;
			if (overlay != null)
			{
				// Looks up the overlay element under the last pointer position; the index goes to
				// EventBus unchanged.
				int i = overlay.indexAt(pointer.pixelX, pointer.pixelY);
				// For one table name selectRow is published first and selectAlternateRow follows
				// only when DataTabs.abortFlag is nonzero; every other table publishes
				// selectAlternateRow alone.
				if (mode.equalsIgnoreCase(strings[3]))
				{
					EventBus.selectRow(this, i);
					if (DataTabs.abortFlag == 0) return;
				}
				EventBus.selectAlternateRow(this, i);
			}
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Recompute the query
	 */
	protected void recompute()
	{
		// abortFlag is read once here, so both the range query and the basemap choice below use
		// its value from the start of the call.
		int safetyCounter = DataTabs.abortFlag;
		try
		{
			// Clearing first means an early return or a failure leaves no earlier overlay for
			// onChange to hit-test.
			overlay = null;
			resultSet = null;

			MapLayers layer = map.getLayers();
			layer.clearLayers();
			layer.resetView();
			// With no columns listed the map stays cleared and nothing is queried.
			if (categoryBox.getItemCount() < 1) return;
			String cat1 = categoryBox.readSelection();
			String cat2 = subcategoryBox.readSelection();
			String cat3 = valueBox.readSelection();
			map.setCategoryColumn(cat1);
			map.setSubcategoryColumn(cat2);
			map.setValueColumn(cat3);

			String sql;
			// the plain query runs unless the range query completed
			boolean queried = false;
			if (rangeCheck.isSelected())
			{
				String units = unitsBox.readSelection();
				double low = SwingUtils.parseDoubleFieldClamped(minField, -9998.0, -1E+50, 1E+50);
				// low is parsed first because it is passed into the max field's parse.
				double high = SwingUtils.parseDoubleFieldClamped(maxField, 100000.0, low, 1E+50);
				// The template gets nine arguments, with the units column given twice, once before
				// low and once before high.
				sql = String.format(strings[2],
						cat1, cat2, cat3, mode + strings[0],
						mode, units, low, units, high);

				resultSet = getService().queryTable(mode, sql, Options2.DEFAULT);
				// The range result is kept only when safetyCounter is 0; otherwise the plain query
				// below also runs and replaces resultSet.
				queried = safetyCounter == 0;
			}

			if (!queried)
			{
				sql = String.format(strings[1],
						cat1, cat2, cat3, mode + strings[0], mode);

				resultSet = getService().queryTable(mode, sql, Options2.DEFAULT);
			}

			boolean basemapSet = false;
			if (basemapCheck.isSelected())
			{
				layer.getOptions().setType(LayerType2.Basemap);
				// Likewise the Basemap type stands only when safetyCounter is 0; otherwise it is
				// replaced with Normal.
				basemapSet = safetyCounter == 0;
			}

			if (!basemapSet)
				layer.getOptions().setType(LayerType2.Normal);

			overlay = new LayerStyle();
			overlay.visible = true;
			overlay.setTable(resultSet);
			overlay.setCategoryColumn(cat1);
			overlay.setSubcategoryColumn(cat2);
			overlay.setValueColumn(cat3);
			overlay.size = 5;
			overlay.shape = MarkerShape.FilledOval;

			// The layer is set up before fillHistogram because that method reads its range from
			// overlay.
			layer.addLayer(overlay, -9999);
			fillHistogram(cat3);
			layer.refresh();
			layer.redraw();
			layer.addTool(pointer);
			pointer.addListener(this);
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			// Only resultSet is cleared here; overlay keeps whatever was assigned before the
			// failure.
			resultSet = null;
		}
	}

	// counts the values of the column of the points drawn in 50 bins over their range
	protected void fillHistogram(String column) throws Exception
	{
		ChangeEvent2 range = new ChangeEvent2();
		overlay.attach(range, 0);
		// When attach yields no valid range the histogram is reset over 0 to 1 instead.
		valueHistogram.reset(range.isValid() ? range.getMin() : 0.0, range.isValid() ? range.getMax() : 1.0, 50);
		int c = resultSet.getColumnIndex(column);
		// A negative index from getColumnIndex ends the loop before any row is read, leaving the
		// histogram empty; missing cells are skipped.
		for (int row = 0; c >= 0 && row < resultSet.getRowCount(); row++)
		{
			if (!resultSet.isMissing(row, c)) valueHistogram.add(resultSet.getDouble(row, c));
		}
		valueHistogram.updatePeak();
		histogramPanel.repaint();
	}

	/**
	 * Reload tree data
	 */
	protected void reload()
	{
		try
		{
			// One child list feeds all four boxes, so any listed name can be chosen as category,
			// subcategory, value or units.
			items = getService().listChildren(mode);
			categoryBox.setItems(items);
			subcategoryBox.setItems(items);
			valueBox.setItems(items);
			unitsBox.setItems(items);
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Get data source
	 *
	 * @return the connection
	 */
	protected DataStore getService()
	{
		try
		{
			return service;
		}

		catch (Exception l)
		{
			ErrorLogger.log(l);
			return null;
		}
	}

	/**
	 * Interface texts, stored encoded and decoded at class load
	 */
	private static final String[] strings = decode(new String[]
	{
	"", "", "", "", "", "", "", "", "", "",
	"", "", "", "", "", "", "", "", "", ""
	});

	/**
	 * Decode the stored texts with a repeating five character XOR key
	 *
	 * @param encoded the encoded texts
	 * @return the decoded texts
	 */
	private static String[] decode(String[] encoded)
	{
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] array = encoded[n].toCharArray();
			for (int i = 0; i < array.length; i++)
			{
				int offset;
				// The key value depends on the character's position modulo 5; for example the
				// character at index 7 uses case 2.
				switch (i % 5)
				{
				case 0:
					offset = 70;
					break;
				case 1:
					offset = 8;
					break;
				case 2:
					offset = 69;
					break;
				case 3:
					offset = 104;
					break;
				default:
					offset = 97;
					break;
				}
				// Because XOR is its own inverse, running this loop on decoded text gives back the
				// stored form.
				array[i] = (char) (array[i] ^ offset);
			}
			// Each decoded text is interned, so equal texts share one String instance.
			result[n] = new String(array).intern();
		}
		return result;
	}
}
