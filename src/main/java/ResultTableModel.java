/*
 * Shows a list of Caption objects as a read-only table with three columns: title, subtitle and
 * footer. The last list element appears as the first table row. Column names and the fallback cell
 * value come from a static array built by decode.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {

	protected ArrayList<Caption> rows = new ArrayList<>();
	
	final DataOwner owner;
	
	public ResultTableModel(DataOwner owner,ArrayList rows)
	{
		this.owner = owner;	
		// The list is stored by reference, so later changes to it appear in the table.
		this.rows = rows;
	}

	@Override
	public Object getValueAt(int row, int col) {
		// This fallback is returned for columns past 2 and when the lookup throws, after the
		// exception is logged.
		Object result = strings[0];

		try {
			// Rows are reversed: with five captions, table row 0 reads index 4 and row 4 reads
			// index 0.
			row = rows.size() - row - 1;			
			Caption data = this.rows.get(row);
			
			if (col == 0) {
				String s = data.title;
				result = s;
			} else if (col == 1) {
				String s = data.subtitle;
				result = s;
			} else if (col == 2) {
				String s = data.footer;
				result = s;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return result;
	}

	@Override
	public int getRowCount() {
		if (rows == null)
			return 0;
		
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// A null list yields no columns as well as no rows.
		if (rows == null)
			return 0;
		
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		String result = strings[0];
		
		try {
			if (column == 0) {
				result = strings[1];
			} else if (column == 1) {
				result = strings[2];
			} else if (column == 2) {
				result = strings[3];
			} 
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return result;
	}

	/**
	 * разрешение редактирования ячеек таблицы
	 */
	@Override
	public boolean isCellEditable(int row, int column) {

		return false;
	}
	
	/**
	 * Расшифровка строковой константы
	 */
	private static String decode(String text) {
		// Each character is XORed with one of five keys chosen by its position modulo five, and
		// the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String[] strings = new String[]{
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

}
