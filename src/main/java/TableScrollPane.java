/*
 * Scroll pane holding one JTable with light gray grid lines, both scroll bars always shown, and
 * auto-resize off, so columns keep their set widths and a wide table scrolls sideways.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableScrollPane extends JScrollPane
{
	protected JTable table=new JTable ();
	public JTable getTable()
	{
		return table;
	}
	public TableScrollPane ()
	{
		try
		{
			table.setGridColor (Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			setViewportView(table);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	/**
	 * Sets both preferred and minimum width, so the column cannot be dragged narrower than w; an
	 * index outside the column model is ignored.
	 */
	public void setColumnWidth(int c,int w)
	{
		try
		{
			TableColumnModel m=table.getColumnModel();
			if (c<0||c>=m.getColumnCount()) return;
			TableColumn cl=m.getColumn(c);
			cl.setPreferredWidth(w);
			cl.setMinWidth(w);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
}
