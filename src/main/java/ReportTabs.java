import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

/**
 * A main window container panel
 */
public class ReportTabs extends JTabbedPane implements ActionListener, Titled
{
	/**
	 * Preference storage
	 */
	protected Settings2 store;

	/**
	 * Table browsers of the three views
	 */
	protected ResultTable firstTable;
	protected ResultTable secondTable;
	protected ResultTable thirdTable;

	/**
	 * Descriptors of current views
	 */
	protected ToolEntry firstView;
	protected ToolEntry secondView;
	protected ToolEntry thirdView;

	/**
	 * Other modules
	 */
	protected RuleSplitPane chartPanel;
	protected SelectionPanel statsPanel;
	protected InfoPanel2 infoPanel;

	/**
	 * Create the report panel
	 *
	 * @param info property root object
	 */
	public ReportTabs(String info)
	{
		try
		{
			// build table panels

			store = new Settings2(info);
			firstTable = new ResultTable(false, true,
					store.getConfig(Settings2.FIRST));
			secondTable = new ResultTable(false, true,
					store.getConfig(Settings2.SECOND));
			thirdTable = new ResultTable(false, true,
					store.getConfig(Settings2.THIRD));
			firstView = new ToolEntry(this);
			secondView = new ToolEntry(this);
			thirdView = new ToolEntry(this);
			addTab(strings[1],
					buildTab(firstTable, firstView, "", Settings2.FIRST));
			addTab(strings[0],
					buildTab(secondTable, secondView, "", Settings2.SECOND));
			addTab(strings[2],
					buildTab(thirdTable, thirdView, "", Settings2.THIRD));

			// assemble

			chartPanel = new RuleSplitPane(store);
			addTab(strings[5], chartPanel);
			statsPanel = new SelectionPanel(store);
			addTab(strings[4], statsPanel);
			infoPanel = new InfoPanel2(store);
			addTab(strings[3], infoPanel);
			refreshAll();
		} catch (Exception i) {
			ErrorLogger.log(i);
		}
	}

	/**
	 * Fill a table view
	 *
	 * @param sampleIDs   the samples to show
	 * @param mapName     the record source to read from
	 * @param descriptor  tree descriptor button structure
	 */
	protected void fillTable(ArrayList<String> sampleIDs, RecordSource mapName, ToolEntry descriptor)
	{
		int i = SelectionPanel.stopFlag;
		try
		{
			descriptor.values.getTable().setModel(new DefaultTableModel());
			descriptor.renderer = new DataTableImpl();
			store.tables.put(descriptor.description, descriptor.renderer);
			if (sampleIDs.size() < 1)
			{
				descriptor.label.setText(strings[7]);
				descriptor.label.setForeground(Color.red);
				return;
			}

			if (mapName.getColumnCount() < 1)
			{
				descriptor.label.setText(strings[9]);
				descriptor.label.setForeground(Color.red);
				return;
			}

			DataTable def = descriptor.renderer;
			if (!mapName.prepare(def))
			{
				descriptor.label.setText(strings[10]);
				descriptor.label.setForeground(Color.red);
				return;
			}

			int p = 0;
			while (p < sampleIDs.size())
			{
				String name = sampleIDs.get(p);
				do {
					if (name.startsWith(descriptor.name)) mapName.load(def, name, 0);
				} while (false);
				p++;
				if (i != 0) break;
			}

			if (def.getRowCount() < 1)
			{
				descriptor.label.setText(strings[8]);
				descriptor.label.setForeground(Color.red);
				return;
			}

			descriptor.label.setText(strings[6] +
					def.getRowCount());
			descriptor.label.setForeground(Color.blue);
			descriptor.values.getTable().setModel(new TableModelAdapter(descriptor.renderer));
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Refresh all database tables
	 */
	protected void refreshAll()
	{
		try
		{
			// rebuild each view

			fillTable(secondTable.getIndex().getNames(), secondTable.getParser(), secondView);
			fillTable(thirdTable.getIndex().getNames(), thirdTable.getParser(), thirdView);
			fillTable(firstTable.getIndex().getNames(), firstTable.getParser(), firstView);
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Process buttons pressed
	 *
	 * @param event the original event instance
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == secondView.button)
			{
				fillTable(secondTable.getIndex().getNames(), secondTable.getParser(), secondView);
				return;
			}

			if (event.getSource() == thirdView.button)
			{
				fillTable(thirdTable.getIndex().getNames(), thirdTable.getParser(), thirdView);
				return;
			}

			if (event.getSource() == firstView.button)
			{
				fillTable(firstTable.getIndex().getNames(),
						firstTable.getParser(),
						firstView);
				return;
			}
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Create a tab
	 *
	 * @param table       the model
	 * @param tag         the view descriptor
	 * @param name        the prefix of the sample names to show
	 * @param description the property base name
	 * @return the completed tab component
	 */
	protected JComponent buildTab(
				  ResultTable table, ToolEntry tag, String name, String description)
	{
		try
		{
			table.getParser().getListeners().addListener(this);
			table.getSelector().getListeners().addListener(this);
			JSplitPane p = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			table.setPrimaryState(store.getPrimaryState(description));
			table.setSecondaryState(store.getSecondaryState(description));
			table.setMultiSelection(false);
			table.setAutoResize(true);
			p.setLeftComponent(table.getSourcePanel());
			p.setRightComponent(table.getPreviewPanel());
			tag.name = name;
			tag.description = description;
			BoxPanel line = BoxPanel.create(0, null);
			BoxPanel cell = line.addBox(0, null, 0);
			cell.addComponent(tag.button, 0);
			cell.addComponent(tag.label, 10);
			tag.button.addActionListener(this);
			line.addComponent(tag.values, 10);
			JSplitPane r = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			r.setTopComponent(p);
			r.setBottomComponent(line);
			return r;
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
			return null;
		}
	}

	/**
	 * Store the selection of the table that changed
	 *
	 * @param sender sender
	 * @param param  event param
	 */
	public void onChange(Object sender, Object param)
	{
		try
		{
			if (sender == firstTable.getSelector())
			{
				store.saveSelection(Settings2.FIRST,
						firstTable.getSelector().getSelectedValue());
				return;
			}

			if (sender == secondTable.getSelector())
			{
				store.saveSelection(Settings2.SECOND,
						secondTable.getSelector().getSelectedValue());
				return;
			}

			if (sender != thirdTable.getSelector()) return;
			store.saveSelection(Settings2.THIRD,
					thirdTable.getSelector().getSelectedValue());
		}

		catch (Exception exc)
		{
			ErrorLogger.log(exc);
		}
	}

	/**
	 * Interface texts, stored encoded and decoded at class load
	 */
	private static final String[] strings = decode(new String[]
	{
	"", "", "", "", "", "", "", "", "", "", ""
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
				switch (i % 5)
				{
				case 0:
					offset = 67;
					break;
				case 1:
					offset = 49;
					break;
				case 2:
					offset = 2;
					break;
				case 3:
					offset = 18;
					break;
				default:
					offset = 60;
					break;
				}
				array[i] = (char) (array[i] ^ offset);
			}
			result[n] = new String(array).intern();
		}
		return result;
	}
}
