/*
 * Defines an abstract table of rows and typed columns: subclasses supply storage, cell access and
 * column management, and this class builds the shared operations on top of them. These operations
 * are numeric and constancy checks, copying to and from a DataSet2 stream, nearest-row search on
 * two coordinate columns, delimited, padded and XML text output, XML loading and appending another
 * table's rows. Each long operation reads the static stopRequested flag once at entry; when it is
 * set, every loop stops after its first pass. The two nearest searches leave their results in
 * public fields for the caller to read. Failures go to ErrorLog: some methods then rethrow, others
 * return quietly.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable {
	
	/**
	 * Row found by the last findClosestRow; -9999 means no search has run, so the first search
	 * always reports a change.
	 */
	public int nearestRow = -9999;
	/**
	 * Key-column value of nearestRow, read after each successful search.
	 */
	public int nearestValue = -9999;
	/**
	 * True when the last findClosestRow picked a different row than the call before it.
	 */
	public boolean nearestChanged = false;

	/**
	 * Result row of findClosestIndex, reset to -9999 at the start of each call.
	 */
	public int matchedRow = -9999;
	public int matchedValue = -9999;

	/**
	 * Shared by every table; methods copy it into a local canInterrupt at entry, so setting it
	 * mid-run does not stop an operation already running.
	 */
	public static boolean stopRequested = false;
	public static String label = unmask ("");
	
	/**
	 * Texts unmasked once at class load; by their uses, index 7 separates delimited fields, 8 and
	 * 10 name the coordinate columns, 13 is the key-column suffix and 0 to 6 and 14 name XML
	 * elements and attributes.
	 */
	private static final String [] strings = {
		unmask (""), unmask (""), unmask (""), unmask (""), unmask (""),
		unmask (""), unmask (""), unmask (""), unmask (""), unmask (""),
		unmask (""), unmask (""), unmask (""), unmask (""), unmask (""),
		unmask (""), unmask (""), unmask (""), unmask ("")
	};
	
	///// the texts are stored xor masked with a five character key
	
	private static String unmask (String strMasked) {
		// Key by index mod 5 cycles 117, 22, 48, 112, 42; a char at index 7 uses 7 % 5 = 2, key
		// 48. XOR with the same key twice restores the char, so this routine both masks and
		// unmasks.
		char [] chars = strMasked.toCharArray ();
		for (int charIndex = 0; charIndex < chars.length; charIndex ++) {
			int key;
			switch (charIndex % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 42;
					break;
			}
			chars [charIndex] = (char) (chars [charIndex] ^ key);
		}
		// Interned, so equal texts share one String instance.
		return new String (chars).intern ();
	}

	protected boolean dirty = false;
	
	public boolean isDirty () {
		return this.dirty;
	}
	
	//////////////////////////////////////////////////// saving and opening
	
	public abstract void loadFile (String strFilepath) throws Exception;
	
	public abstract void saveFile (String strFilepath) throws Exception;
	
	public void exportXml (String strFilepath) throws Exception {
		try {
			// Path, table name and suffix are joined directly, so strFilepath must already end
			// with its own separator if one is wanted.
			saveXml (strFilepath + "" + getName () + strings [18]);
		} catch (Exception exp) {
			ErrorLog.log (exp);
			throw exp;
		}
	}
	
	///////////////////////////////////////////////////   meta data

	public abstract DataStore getSource () throws Exception;

	public abstract String getName () throws Exception;
	
	public abstract void setName (String strTableName);
	
	public abstract void clearRows ();
	
	public abstract void clearColumns ();
	
	public abstract int getColumnDecimals (int columnIndex) throws Exception;

	public abstract void setDecimalPlaces (int columnIndex, int decs) throws Exception;

	/**
	 * False for a negative column, for empty text and for text Double.parseDouble rejects; "1e3"
	 * or " 2 " count as numeric, "abc" does not. Errors from getText are logged and also give
	 * false.
	 */
	public boolean isNumericCell (int rowIndex, int columnIndex) {
		
		try {
			
			if (columnIndex < 0) { return false; }

			String strContent = getText (rowIndex, columnIndex);

			//////////// check for empty
			
			if (strContent.length () >= 1) {

				try {
					
					double dblValue = Double.parseDouble (strContent);
					return true;
				
				} catch (Exception expParse) {
					return false;
				}
				
			} else { return(false); }
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
			return(false);
		}
			
	}
	
	/**
	 * Compares every row's getInt with row 0's and returns false on the first difference; an empty
	 * table counts as constant. With stopRequested set, only row 1 is compared before returning
	 * true.
	 */
	public boolean isConstantColumn (String strColumnName) throws Exception {
		boolean canInterrupt = stopRequested;
		try {
			
			if (getRowCount() < 1) { return true; }
			
			boolean constantColumn = true;
			
			int columnIndex = getColumnIndex (strColumnName);
			
			int firstValueUniqueId = getInt (0, columnIndex);
			int valueUniqueId;
			
			int rowIndex = 1;
			while (rowIndex < getRowCount()) {
				
				valueUniqueId = getInt (rowIndex, columnIndex);
				
				if (firstValueUniqueId != valueUniqueId) {
					constantColumn = false;
					return constantColumn;
				}
				
				rowIndex = rowIndex + 1;
				if (canInterrupt) {
					return constantColumn;
				}
			}
			
			return constantColumn;
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
			throw exp;
		}
	}
	
	///////////////////////////////////////////////////  cells
	
	public abstract void setBool (int rowIndex, int columnIndex, boolean val) throws Exception;

	public abstract boolean getBool (int rowIndex, int columnIndex) throws Exception;

	public abstract void setInt (int rowIndex, int columnIndex, int val) throws Exception;

	public abstract int getInt (int rowIndex, int columnIndex) throws Exception;

	public abstract void setFloat (int rowIndex, int columnIndex, float val) throws Exception;

	public abstract float getFloat (int rowIndex, int columnIndex) throws Exception;

	public abstract void setDouble (int rowIndex, int columnIndex, double val) throws Exception;

	public abstract double getDouble (int rowIndex, int columnIndex) throws Exception;

	public abstract void setText (int rowIndex, int columnIndex, String strValue) throws Exception;

	// sets the cell from a value of any kind: a number into a numeric column, its text otherwise
	public void setValue (int rowIndex, int columnIndex, Object value) throws Exception {
		ValueType type = getColumnType (columnIndex);
		// A Number goes in through setDouble unless the column is Text; anything else, null
		// included, is stored as String.valueOf text, so null becomes "null".
		if (value instanceof Number && type != ValueType.Text) setDouble (rowIndex, columnIndex, ((Number) value).doubleValue ());
		else setText (rowIndex, columnIndex, String.valueOf (value));
	}

	public abstract String getText (int rowIndex, int columnIndex) throws Exception;

	public abstract String formatCell (int rowIndex, int columnIndex, int digits) throws Exception;
	
	///////////////////////////////////////////// columns
	
	public abstract void renameColumn (String strOldName, String strNewName) throws Exception;
	
	public abstract int getRowCount ();
	
	public abstract boolean hasColumn (String strColumnName) throws Exception;
	
	public abstract int addColumn (String strColumnName, ValueType columnType) throws Exception;
	
	public abstract ArrayList <String> getColumnNames () throws Exception;
	
	public abstract String getColumnName (int columnIndex) throws Exception;
	
	public abstract ValueType getColumnType (int columnIndex) throws Exception;
	
	public abstract int getColumnIndex (String strColumnName) throws Exception;
	
	public abstract void setRowTotal (int rowIndex, double dblTotal) throws Exception;
	
	public abstract void reset () throws Exception;

	public abstract void addColumnOf (String strColumnName, ColumnSpec columnSize) throws Exception;

	public abstract void setRowCount (int rowCount) throws Exception;

	public abstract int getColumnCount ();

	public abstract void removeRow (int rowIndex) throws Exception;

	public abstract void removeColumn (int columnIndex) throws Exception;

	public abstract int addRow () throws Exception;

	public abstract void setDirty (boolean dirty) throws Exception;
	
	///////////////////////////////////////////////////////////     import export

	public void populateTable (DataSet2 rawStream) {
		boolean canInterrupt = stopRequested;
		try {
			
			//////////// make sure enough rows
			
			for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
				// Appends one stream row per table row; values below are written to stream rows 0
				// to n-1, so rows the stream already held receive them first.
				rawStream.addRow ();
				if (canInterrupt) {
					break;
				}
			}
			
			for (int tableColumnIndex = 0; tableColumnIndex < getColumnCount (); tableColumnIndex ++) {
			
				String strColumnName = getColumnName (tableColumnIndex);
				ValueType columnType = getColumnType (tableColumnIndex);
			
				//////////// add the column to the stream
				
				int streamColumnIndex = rawStream.getSchema ().addColumn (getName (), strColumnName, columnType);
				
				//////////// set the column values
				
				for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
				
					// Only Double, Float, Int, Short and Bool are copied; a Text column gets a
					// schema column but no values. Short is carried through the int accessors.
					NodeData streamColumn = rawStream.getRow (rowIndex).values ();
					
					try {
					
						if (columnType == ValueType.Double) {
							streamColumn.setDouble (streamColumnIndex, getDouble (rowIndex, tableColumnIndex));
						}
						
					} catch (Exception exp) {
						throw exp;
					}
					
					
					try {
										
					if (columnType == ValueType.Float) {
						streamColumn.setFloat (streamColumnIndex, getFloat (rowIndex, tableColumnIndex));
					} 
					
					} catch (Exception exp) {
						throw exp;
					}

					try {
					
					if (columnType == ValueType.Int) {
						streamColumn.setInt (streamColumnIndex, getInt (rowIndex, tableColumnIndex));
					} 
					
					} catch (Exception exp) {
						throw exp;
					}
	
	
					try {
	
					if (columnType == ValueType.Short) {
						streamColumn.setInt (streamColumnIndex, getInt (rowIndex, tableColumnIndex));
					} 
					
					} catch (Exception exp) {
						throw exp;
					}
	
					try {
	
					if (columnType == ValueType.Bool) {
						streamColumn.setBoolean (streamColumnIndex, getBool (rowIndex, tableColumnIndex));
					} 
					
					} catch (Exception exp) {
						throw exp;
					}
	
					if (canInterrupt) {
						return;
					}
					
				}
				
				if (canInterrupt) {
					return;
				}
				
			}
			
		} catch (Exception exp) {
			// Errors are logged and swallowed, leaving the stream partly filled.
			ErrorLog.log (exp);
		}
	}
	
	/**
	 * Reads a stream back into this table's existing columns, matched by table name and column
	 * name; columns absent from the stream are skipped and no columns are added.
	 */
	public void extractTable (DataSet2 rawStream) {
		boolean canInterrupt = stopRequested;
		
		try {
			
			// Marks the table unchanged before filling, since the content now mirrors the stream.
			setDirty (false);
			
			//////////// establish rows
			
			for (int rowIndex = 0; rowIndex < rawStream.size (); rowIndex ++) {
				// Appends rawStream.size() rows, but values go to rows 0 onward, so the table
				// should be empty for rows and values to line up.
				addRow (); 
				
				if (canInterrupt) {
					break;
				}
			}
			
			//////////// loop over columns in table
			
			String strTableName = getName ();
			
			for (int columnIndex = 0; columnIndex < getColumnCount (); columnIndex ++) {
			
				String strColumnName = getColumnName (columnIndex);
			
				if (! rawStream.getSchema ().hasColumn (strTableName, strColumnName)) {
					continue;
				}
				
				ValueType columnType = rawStream.getSchema ().getFieldType (strTableName, strColumnName);
				// digits holds the stream field position from indexOf, used as the read index for
				// every row of this column.
				int digits = rawStream.getSchema ().indexOf (strTableName, strColumnName);
				
				/////// populate values from the imported stream
				
				for (int rowIndex = 0; rowIndex < rawStream.size (); rowIndex ++) {

					try {
					
						// Int and Short read as ints and Bool as a boolean; each then continues to
						// the next row to skip the double read below, which handles every other
						// type.
						if (columnType == ValueType.Int || columnType == ValueType.Short) {
							int intValue = rawStream.getRow (rowIndex).values ().getInt (digits);
							setInt (rowIndex, columnIndex, intValue);
							/////// value set, go on with the next row
							if (! canInterrupt) { continue; }
						}
						
					} catch (Exception exp) {
						throw exp;
					}


					try {
						
						if (columnType == ValueType.Bool) {
							boolean blnValue = rawStream.getRow (rowIndex).values ().getBoolean (digits);
							setBool (rowIndex, columnIndex, blnValue);
							if (! canInterrupt) { continue; }
						} 
					
					} catch (Exception exp1) {
						throw exp1;
					}
	
					double dblValue = rawStream.getRow (rowIndex).values ().getDouble (digits);
					setDouble (rowIndex, columnIndex, dblValue);					
					
					if (canInterrupt) {
						return;
					}
					
				} /////// end rows
				
				if (canInterrupt) {
					return;
				}
				
			} ////// end columns
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
		}
		
	}
	
	///////////////////////////////////////  geometry
	
	public boolean findClosestRow (double x, double y) throws Exception {
		// Needs both coordinate columns and a key column named table name plus suffix; a missing
		// one throws with its message. An empty table returns false and leaves the result fields
		// untouched.
		boolean canInterrupt = stopRequested;
		try {
			
			String strKeyColumnName = getName () + strings [13];
			
			//////////// must be valid x and y coordinates
			
			if (! hasColumn (strings [8])) { throw new Exception (strings [11]); }
			if (! hasColumn (strings [10])) { throw new Exception (strings [9]); }
			if (! hasColumn (strKeyColumnName)) { throw new Exception (strings [12]); }
			
			//////////// must be some rows
			
			if (getRowCount () < 1) { return (false); }
			
			////////////////// search for nearest node 
			
			double dblNearestDistance2 = 1E40;
			int rowIndex = -9999;
			
			int columnIndexX = getColumnIndex (strings [8]);
			int columnIndexY = getColumnIndex (strings [10]);
			
			int columnIndexExternalId = getColumnIndex (strKeyColumnName);
			
			for (int nodeRowIndex = 0; nodeRowIndex < getRowCount (); nodeRowIndex ++) {
				
				double xNL = x - getDouble (nodeRowIndex, columnIndexX);
				double yNL = y - getDouble (nodeRowIndex, columnIndexY);
				// Squared distance keeps the same order as true distance without a square root.
				// For (3,4), a row at (0,0) gives 25 and one at (3,5) gives 1, so the second wins.
				double dblDistance2 = (xNL * xNL) + (yNL * yNL);
				// Strict less-than keeps the earlier row on ties; the 1E40 start lets the first
				// finite distance win.
				if (dblDistance2 < dblNearestDistance2) {
					dblNearestDistance2 = dblDistance2;
					rowIndex = nodeRowIndex;
				}
				
				if (canInterrupt) {
					break;
				}
			}
			
			boolean changed = false;
			
			try {
			
			// Compares against the previous call's result before overwriting it, which is what
			// nearestChanged reports.
			changed = rowIndex != nearestRow;
			
			} catch (Exception exp) {
				throw exp;
			}
			
			///////////// check for change in the nearest row id
			
			nearestChanged = changed;
			nearestRow = rowIndex;
			
			int externalId = getInt (nearestRow, columnIndexExternalId);
			nearestValue = externalId;
			
			return (true);
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
			throw exp;
		}
	}
	
	//////////////////////////////////////////////////////////////////
	
	public boolean findClosestIndex (double x, double y) throws Exception {
		boolean canInterrupt = stopRequested;
		try {

			// Cleared first so a thrown check or an empty table leaves -9999 rather than a stale
			// match.
			this.matchedRow = -9999;
			this.matchedValue = -9999;
			
			String strKeyColumnName = getName () + strings [13];
			
			//////////// must be valid x and y coordinates
			
			if (! hasColumn (strings [8])) { throw new Exception (strings [11]); }
			if (! hasColumn (strings [10])) { throw new Exception (strings [9]); }
			if (! hasColumn (strKeyColumnName)) { throw new Exception (strings [12]); }
			
			//////////// must be some rows
			
			if (getRowCount () < 1) { return (false); }
			
			////////////////// search for nearest node 
			
			double dblNearestDistance2 = 1E40;
			
			int columnIndexX = getColumnIndex (strings [8]);
			int columnIndexY = getColumnIndex (strings [10]);
			
			int columnIndexExternalId = getColumnIndex (strKeyColumnName);
			
			for (int nodeRowIndex = 0; nodeRowIndex < getRowCount (); nodeRowIndex ++) {
				
				double xNL = x - getDouble (nodeRowIndex, columnIndexX);
				double yNL = y - getDouble (nodeRowIndex, columnIndexY);
				double dblDistance2 = (xNL * xNL) + (yNL * yNL);
				if (dblDistance2 < dblNearestDistance2) {
					dblNearestDistance2 = dblDistance2;
					matchedRow = nodeRowIndex;
				}
				
				if (canInterrupt) {
					break;
				}
			}

			// Unlike findClosestRow, no change flag is kept; matchedRow comes straight from the
			// loop.
			int externalId = getInt (matchedRow, columnIndexExternalId);

			matchedValue = externalId;
			return (true);
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
			throw exp;
		}
	}

	/**
	 * Writes a header of all column names, then only the rows whose value in strColumn lies within
	 * min and max inclusive: with 2 and 5, a 5 is written and 5.01 is not. Every column of a kept
	 * row is written as text.
	 */
	public void saveRangeAsDelimitedText (String strFilename, String strColumn, double min, double max) {
		boolean canInterrupt = stopRequested;
		
		BufferedWriter bufWriter = null;
		try {

			int columnIndex = getColumnIndex (strColumn);

			bufWriter = new BufferedWriter (new FileWriter (strFilename));
			
			for (int columnAddIndex = 0; columnAddIndex < getColumnCount (); columnAddIndex ++) {
			
				try {
					if (columnAddIndex >= 1) { bufWriter.write (strings [7]); } 
				} catch (Exception exp) {
					throw exp;
				}
				
				bufWriter.write (getColumnName (columnAddIndex));
				if (canInterrupt) { break; }
			}
			
			bufWriter.newLine ();
			
			for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
				
				double value = getDouble (rowIndex, columnIndex);
				
				try {
					if (value >= min && value <= max) {
				
						for (int columnAddIndex = 0; columnAddIndex < getColumnCount (); columnAddIndex ++) {
							
							try {
								if (columnAddIndex >= 1) { bufWriter.write (strings [7]); } 
							} catch (Exception exp) {
								throw exp;
							}
							
							bufWriter.write (getText (rowIndex, columnAddIndex));
							if (canInterrupt) { break; }
						}
							
						bufWriter.newLine ();
					}
				} catch (Exception exp) {
					throw exp;
				}
				
				if (canInterrupt) {
					break;
				}
			}
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
		}
		
		// Runs after the main block so a partly written file is still flushed and closed; errors
		// here are only logged.
		try {
			if (bufWriter != null) {
				bufWriter.flush ();
				bufWriter.close ();
			}	
		} catch (Exception exp2) {
			ErrorLog.log (exp2);
		}
		
	}

	////////////////////////////////////////////////////////////////////////
	//////////////////.   xml files
	
	public void loadXml (String strFilename) {
		// Resets and marks the table changed before reading; a missing file returns with the table
		// left reset.
		boolean canInterrupt = stopRequested;
		try {
			
			reset ();
			
			setDirty (true);
			
			if (! FileUtils.exists (strFilename)) { return; }
			
			Document document = XmlUtil.readDocument (strFilename);
			
			Element tableNode = (Element) document.getFirstChild ();
			
			setName (tableNode.getAttribute (strings [5]));
			// The row count is set before any cell so setText can address each row index given in
			// the file; rows without a cell element keep what setRowCount left.
			setRowCount (Integer.parseInt (tableNode.getAttribute (strings [1])));
			
			for (Element colNode : XmlUtil.getChildElements (tableNode, strings [2])) {
				
				// Each column element adds a column typed from its description text, and its cell
				// elements carry their own row index, so their order in the file does not matter.
				int columnIndex = addColumn (colNode.getAttribute (strings [5]), ValueType.typeFromDescription (colNode.getAttribute (strings [6])));
				
				for (Element cellNode : XmlUtil.getChildElements (colNode, strings [3])) {
					setText (Integer.parseInt (cellNode.getAttribute (strings [0])), columnIndex, cellNode.getAttribute (strings [4]));
					if (canInterrupt) { return; }
				}
				
				if (canInterrupt) { return; }
			}
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
		}
	}
	
	
	
	
	/**
	 * Writes column-major: one element per column holding one child per row with its index and
	 * text, the same shape loadXml reads back.
	 */
	public void saveXml (String strFilename) throws Exception {
		boolean canInterrupt = stopRequested;
		try {
			
			System.out.println (strings [16] + strFilename);
		
			Document document = XmlUtil.newDocument ();
			
			Element tableNode = document.createElement (strings [14]);
			document.appendChild(tableNode);
			
			String strColumnName;
			String strValue;
			
			tableNode.setAttribute (strings [5], getName ());
			tableNode.setAttribute (strings [1], Integer.toString (getRowCount ()));
			
			for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex ++) {
				Element colNode = tableNode.getOwnerDocument().createElement (strings [2]);
				tableNode.appendChild(colNode);
				
				strColumnName = getColumnName (columnIndex);
				colNode.setAttribute (strings [5], strColumnName);
				colNode.setAttribute (strings [6], getColumnType (columnIndex).Description);
				
				// then for each value add a node
				for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
					
					Element cellNode = tableNode.getOwnerDocument().createElement (strings [3]);
					colNode.appendChild (cellNode);
					
					cellNode.setAttribute (strings [0], Integer.toString (rowIndex));
					
					strValue = getText (rowIndex, columnIndex);
					
					cellNode.setAttribute (strings [4], strValue);

					if (canInterrupt) { break; }
				}
				
				if (canInterrupt) { break; }

			} 
			
			System.out.println (strings [15] + strFilename);
			
			// Nothing touches the file until the whole document is built.
			XmlUtil.writeDocument (document, strFilename);
			
			System.out.println (strings [17] + strFilename);
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
			throw exp;
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/////////// save the table to a delimited text file
	
	public void saveDelimitedText (String strFilepath) {
		boolean canInterrupt = stopRequested;

		BufferedWriter bufWriter = null;
		try {

			// Every cell is written through getText, with the strings[7] separator between fields
			// and none at the ends.
			bufWriter = new BufferedWriter (new FileWriter (strFilepath));

			for (int indexColumn = 0; indexColumn < getColumnCount (); indexColumn ++) {

				try {
					if (indexColumn >= 1) { bufWriter.write (strings [7]); } 
				} catch (Exception exp) {
					throw exp;
				}
				
				bufWriter.write (getColumnName (indexColumn));
				
				if (canInterrupt) { break; }
			}

			bufWriter.newLine ();


			for (int indexRow = 0; indexRow < getRowCount (); indexRow ++) {

				for (int indexColumn = 0; indexColumn < getColumnCount (); indexColumn ++) {
		
					try {
						if (indexColumn >= 1) { bufWriter.write (strings [7]); } 
					} catch (Exception exp) {
						throw exp;
					}
					
					bufWriter.write (getText (indexRow, indexColumn));
					
					if (canInterrupt) { break; }
				}
				
				bufWriter.newLine ();

				if (canInterrupt) {
					break;
				}
			}
			

		} catch (Exception exp) {
			ErrorLog.log (exp);
		}

		try {
			if (bufWriter != null) {
				bufWriter.flush ();
				bufWriter.close ();
			}

		} catch (Exception exp) {
			ErrorLog.log (exp);
		}
	}

	
	public void saveFormattedText (String strFilepath) {
		boolean canInterrupt = stopRequested;
		
		BufferedWriter bufWriter = null;
		try {
			
			bufWriter = new BufferedWriter (new FileWriter (strFilepath));
			
			// The column width is the longest column name, at least 11, plus 2: names "x" and a
			// 13-character name give width 15.
			int digits = 11;
			for (int indexColumn = 0; indexColumn < getColumnCount (); indexColumn ++) {
				digits = Math.max (digits, getColumnName (indexColumn).length ());
				if (canInterrupt) { break; }
			}
			
			digits = digits + 2;
			
			///////////// print headers
			
			StringBuilder bdrLine = new StringBuilder ();
			int nextSpace = 0;
			
			for (int indexColumn = 0; indexColumn < getColumnCount (); indexColumn ++) {
				
				// Padding aims at absolute stops at 15, 30, 45 and so on, so a cell longer than
				// the width gets no padding and pushes the rest of the line right.
				nextSpace = (indexColumn + 1) * digits;
				
				bdrLine.append (getColumnName (indexColumn));
				
				while (bdrLine.length () < nextSpace) {
					bdrLine.append (" ");
					
					if (canInterrupt) { break; }
				}
				if (canInterrupt) { break; }
			}

			bufWriter.write (bdrLine.toString ());
			bufWriter.newLine ();
			
			
			for (int indexRow = 0; indexRow < getRowCount (); indexRow ++) {
				
				bdrLine = new StringBuilder ();
				
				for (int indexColumn = 0; indexColumn < getColumnCount (); indexColumn ++) {
				
					nextSpace = (indexColumn + 1) * digits;
				
					bdrLine.append (getText (indexRow, indexColumn));
					
					while (bdrLine.length () < nextSpace) {
						bdrLine.append (" ");
						
						if (canInterrupt) { break; }
					}
					
					if (canInterrupt) { break; }
				}
				
				bufWriter.write (bdrLine.toString ());
				bufWriter.newLine ();
				
				if (canInterrupt) {
					break;
				}
			}
			
		} catch (Exception exp) {
			ErrorLog.log (exp);
		}

		try {
			if (bufWriter != null) {
				bufWriter.flush ();
				bufWriter.close ();
			}

		} catch (Exception exp) {
			ErrorLog.log (exp);
		}
	}
	

	////////////////////
	public int appendRows (DataTable sourceTable) {
		boolean canInterrupt = stopRequested;
		try {
			// The old row count is returned as the index of the first appended row: 10 rows plus 3
			// source rows gives 10, with new rows 10 to 12.
			int firstRow = getRowCount ();

			int [] thisToSourceCcolumnIndex = new int [sourceTable.getColumnCount ()];

			/////////////// link columns

			for (int sourceColumnIndex = 0; sourceColumnIndex < sourceTable.getColumnCount (); sourceColumnIndex ++) {

				String strColumn = sourceTable.getColumnName (sourceColumnIndex);

				// Maps each source column to the index addColumn returns in this table, and every
				// copy below writes through this map.
				thisToSourceCcolumnIndex [sourceColumnIndex] = addColumn (strColumn, sourceTable.getColumnType (sourceColumnIndex));

				if (canInterrupt) { break; }
			}

			///////////// copy rows

			for (int sourceRowIndex = 0; sourceRowIndex < sourceTable.getRowCount (); sourceRowIndex ++) {

				int thisRowIndex = addRow ();

				for (int sourceColumnIndex = 0; sourceColumnIndex < sourceTable.getColumnCount (); sourceColumnIndex ++) {

					// Each type copies through its own accessor pair, with Short through the int
					// ones; a source column of any other type leaves its cells unset.
					ValueType columnType = sourceTable.getColumnType (sourceColumnIndex);
					
					try {
					
						if (columnType == ValueType.Bool) {
							setBool (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getBool (sourceRowIndex, sourceColumnIndex));
						}
						
					} catch (Exception exp) {
						throw exp;
					}
					
					try {
					
						if (columnType == ValueType.Double) {
							setDouble (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getDouble (sourceRowIndex, sourceColumnIndex));
						}
						
					} catch (Exception exp) {
						throw exp;
					}
					
					try {
					
						if (columnType == ValueType.Float) {
							setFloat (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getFloat (sourceRowIndex, sourceColumnIndex));
						}
						
					} catch (Exception exp) {
						throw exp;
					}

					try {
						
						if (columnType == ValueType.Int) {
							setInt (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getInt (sourceRowIndex, sourceColumnIndex));
						
						}
						
					} catch (Exception exp) {
						throw exp;
					}
					
					try {
						
						if (columnType == ValueType.Short) {
							setInt (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getInt (sourceRowIndex, sourceColumnIndex));
						
						}
						
					} catch (Exception exp) {
						throw exp;
					}
					
					try {
					
						if (columnType == ValueType.Text) {
							setText (thisRowIndex, thisToSourceCcolumnIndex [sourceColumnIndex], sourceTable.getText (sourceRowIndex, sourceColumnIndex));
						
						}
						
					} catch (Exception exp) {
						throw exp;
					}

					if (canInterrupt) {
						return firstRow;
					}
				}

				if (canInterrupt) {
					return firstRow;
				}
			}

			return firstRow;
		} catch (Exception exp) {
			ErrorLog.log (exp);
			// After a failure, returns the current count rather than the start index.
			return getRowCount ();
		}

	}

	/////////// clear the rows, keeping the columns, and mark the table changed or not

	public void clearRows (boolean dirty) throws Exception {
		clearRows ();
		setDirty (dirty);
	}

	/////////// a cell with no value (an empty text, a number never set)

	public boolean isMissing (int rowIndex, int columnIndex) throws Exception {
		// Text that is empty after trimming counts as missing, so "  " is missing and "0" is not.
		return getText (rowIndex, columnIndex).trim ().length () < 1;
	}

	/////////// the row of each value of the first column (a key column of ints)

	public IndexMap buildIndex () throws Exception {
		IndexMap index = new IndexMap ();
		for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
			// Keys are read with getInt from column 0.
			index.put (getInt (rowIndex, 0), rowIndex);
		}
		return index;
	}

	/////////// set every row of a column to one value

	public void fillColumn (int columnIndex, double value) throws Exception {
		for (int rowIndex = 0; rowIndex < getRowCount (); rowIndex ++) {
			// Writes through setDouble for every row, so the value reaches the column by that
			// accessor whatever its declared type.
			setDouble (rowIndex, columnIndex, value);
		}
	}
	
	/////////// write the table, made anew, into a store (the store's table of its name)

	public void save (DataStore store) throws Exception {
		// saveTable runs before appendRow, so the table exists in the store when the row is added.
		store.saveTable (this);
		store.appendRow (this, 0);
	}


	// a yes/no cell (non-zero is yes)
	public boolean getBoolean(int rowIndex, int columnIndex) throws Exception {
		// Reads through getInt, so 2 and -1 are both true and only 0 is false.
		return getInt(rowIndex, columnIndex) != 0;
	}
}
