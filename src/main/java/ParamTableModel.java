/*
 * Shows one series of a SeriesTable as a read-only two-column table, with row labels in the first
 * column and the selected series' values in the second. setSelectedIndex chooses the series.
 * Out-of-range indexes and failures yield marker strings from texts instead of throwing.
 */
import javax.swing.table.AbstractTableModel;

public class ParamTableModel extends AbstractTableModel
{

	public ParamTableModel(SeriesTable src)
	{
	try	{
		source = src;
		} 
	catch (Exception ex)
		{
		ErrorLogger.log(ex);
		}
	} /******** End of Constructor **********/


	public boolean isCellEditable(int nRow, int nCol)
	{
	return(false);	
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// the table is read-only
	}

	public String getColumnName(int nCol)
	{
	try	{
		// Column 0 gets texts[2], column 1 gets texts[0], and any other index gets texts[1].
		return((nCol == 0) ? texts[2] : (nCol == 1) ? texts[0] : texts[1]);
		}
	catch (Exception e)
		{
		ErrorLogger.log(e);	
		return(texts[1]);
		}
	}


	public int getRowCount()
	{
		if (source == null)
			return 0;
		return source.getRowCount();
	}


	public int getColumnCount()
	{
		// With no source there are no columns, so the table shows nothing.
		if (source == null)
			return 0;
		return 2;
	}


	public Object getValueAt(int nRow, int nCol)
	{
	try	{
		if (source == null)
			return(texts[1]);

		// An invalid series index is reported in every cell rather than thrown, so the table still
		// renders.
		if (selectedIndex < 0 || selectedIndex >= source.getSeriesCount() )
			return(texts[3]);

		if (nRow < 0 || nRow >= source.getRowCount())
			return(texts[4]);

		if (nCol == 0)
			return(source.getRowLabel(nRow));

		// value is column #5 for the selected series
		return(source.getValue(selectedIndex, nRow, 5));

		}
	catch (Exception ex)
		{
		ErrorLogger.log(ex);
		return(texts[1]);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		try	{
			this.selectedIndex = selectedIndex;
			// A structure change, rather than a data change, makes the JTable reread its headers
			// and every cell after the series switch.
			this.fireTableStructureChanged();
			}
		catch (Exception e)
			{
			ErrorLogger.log(e);
			}
	}


/******* Protected Members **********/
	protected SeriesTable			source;
	protected int				selectedIndex = 0;
	
	private static final String[]	texts		= new String[5];

	static final char[] xorMask	=
		{
		93, 80, 120, 8, 51
		};

	/**
	 * Fills the five entries of texts one slot per pass up to slot 4. Each string is XORed with
	 * the cycling five-entry mask, interned and stored.
	 */
	static
		{
		Object[] t			= texts;
		int      i			= 0;
		int      j			= 0;
		char[]   c			= null;
		String   s			= "";

		loop: while (true)
			{
			c = s.toCharArray();
			for (int i1 = 0, l1 = c.length; l1 > i1; i1++)
				{
				c[i1] = (char)(c[i1] ^ xorMask[i1 % 5]);
				}

			t[j] = new String(c).intern();
			i++;

			switch (i)
				{
				case 1:
					t = texts;
					j = 1;
					s = "";
					continue loop;

				case 2:
					t = texts;
					j = 2;
					s = "";
					continue loop;

				case 3:
					t = texts;
					j = 3;
					s = "";
					continue loop;

				case 4:
					t = texts;
					j = 4;
					s = "";
					continue loop;

				}

			break loop;
			} // loop
		} // static

	}  /************** End of Class *************/
