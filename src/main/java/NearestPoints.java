/**
 * Selects rows of the project's main data table whose two linked points lie near a given centre.
 * Each main row gives a key for each of two point tables, and their index maps turn those keys
 * into rows. A row is skipped if either point is flagged. Otherwise the midpoint of the two points
 * must fall inside the search radius. Of the rows that pass, up to maxCount with the shortest
 * segment between the two points are kept. The given set is cleared first, the kept rows are
 * selected into it, and it is published through the shared AppContext; any exception is logged.
 */
public class NearestPoints {
	private static final String[] strings;

	// Decodes the XOR-masked string table.
	static {
		final String[] decoded = new String[5];
		int stringsLen = 0;
		String currentString = "";
		int index = -1;
		decoding:
		for (;;) {
			final char[] charArray = currentString.toCharArray();
			final int n = charArray.length;
			int k = 0;
			while (n > k) {
				charArray[k] ^= "l+5*R".charAt(k % 5);
				k++;
			}

			final String internedString = new String(charArray)
					.intern();
			switch (index) {
				case 0: {
					decoded[stringsLen] = internedString;
					stringsLen = 2;
					currentString = "";
					index = 1;
					break;
				}
				case 1: {
					decoded[stringsLen] = internedString;
					stringsLen = 3;
					currentString = "";
					index = 2;
					break;
				}
				case 2: {
					decoded[stringsLen] = internedString;
					stringsLen = 4;
					currentString = "";
					index = 3;
					break;
				}
				case 3: {
					decoded[stringsLen] = internedString;
	                break decoding;
					}
				default: {
					decoded[stringsLen] = internedString;
					stringsLen = 1;
					currentString = "";
					index = 0;
					break;
				}
			}
		}
		strings = decoded;
	}
	
    public static void selectClosestPoints(final DataSet2 sourceSet, final double centerX, final double centerY, final double searchRadius, final int maxCount) {
    	final int verbose = Checks.level;
    	
		try {
    	
	        // The set is cleared before the search, so a run that finds nothing leaves it empty
	        // and unpublished.
	        sourceSet.clear(false);
	        final AppContext appContext = AppContext.getInstance();
	        // Comparing squared values avoids a square root per row: radius 3 gives 9, and a
	        // midpoint offset of (2, 2) gives 8, which passes.
	        final double radiusSquared = searchRadius * searchRadius;
			int found = 0;
	        // These are parallel arrays with maxCount slots; slot k holds a main-table row index
	        // and the segment length that ranks it. A maxCount of zero leaves no slots, so nothing
	        // is ever kept.
	        final long[] bestIndexes = new long[maxCount];
	        final double distances[] = new double[maxCount];
	        final DataTable2 mainTable = appContext.getProject().getDataTable();
	        final int idColumnMain = mainTable.getColumnIndex(strings[2]);
	        final int referenceColumn = mainTable.getColumnIndex(strings[4]);
	        
	        final DataTable xPointTable = appContext.getFirstTable();
	        final IndexMap xCoordToRow = appContext.getFirstIndex();
			final int xFlagColumn = xPointTable.getColumnIndex(strings[3]);
	        
	        final int xColumnBase = xPointTable.getColumnIndex(strings[1]);
	        final int xLabelColumn = xPointTable.getColumnIndex(strings[0]);
	        
	        final DataTable yPointTable = appContext.getSecondTable();
	        final IndexMap yCoordToRow = appContext.getSecondIndex();
			final int yFlagColumn = yPointTable.getColumnIndex(strings[3]);
	        
	        final int yColumnBase = yPointTable.getColumnIndex(strings[1]);
	        final int yLabelColumn = yPointTable.getColumnIndex(strings[0]);
	        
	        long rowIndex = 0;
	        
	        while (rowIndex < mainTable.getRowCount()) {
	            // Each lookup turns a key stored in the main row into a row number of its point
	            // table.
	            final int xRow = xCoordToRow.get(mainTable.getInt(rowIndex, idColumnMain));
	            final int yRow = yCoordToRow.get(mainTable.getInt(rowIndex, referenceColumn));
	            
				boolean isOutlier = xPointTable.getBool(xRow, xFlagColumn) || yPointTable.getBool(yRow, yFlagColumn);
				
	            if (!isOutlier) {
	            	
		            final double xPx = xPointTable.getDouble(xRow, xColumnBase);
		            final double xPy = xPointTable.getDouble(xRow, xLabelColumn);
		            final double yPx = yPointTable.getDouble(yRow, yColumnBase);
		            final double yPy = yPointTable.getDouble(yRow, yLabelColumn);
		            
		            // The midpoint of the two points decides whether the row is in range; points
		            // (0,0) and (4,2) give the midpoint (2,1).
		            final double dx = 0.5 * (xPx + yPx) - centerX;
		            final double dy = 0.5 * (xPy + yPy) - centerY;
		            final double distanceSquared = dx * dx + dy * dy;
		            
		            if (distanceSquared < radiusSquared) {
		            	// Rows are ranked by the length of the segment between the two points, not
		            	// by distance to the centre; for (0,0) and (4,2) that length is sqrt(20),
		            	// about 4.47.
		            	final double segX = yPx - xPx;
		            	final double segY = yPy - xPy;
		            	final double segmentLength = Math.sqrt(segX * segX + segY * segY);
						boolean replaceWorst = true;
						// While free slots remain, the row is appended. Once all maxCount slots
						// are full, each later row competes against the longest kept segment.
						if (found < maxCount) {
                            bestIndexes[found] = rowIndex;
                            distances[found] = segmentLength;
							++found;
							replaceWorst = verbose != 0;
                        }
                        if (replaceWorst) {
							// Replace the longest kept segment if this one is shorter.
							int worstSlot = 0;
		                	// Starting at 0.0 works because lengths are never negative; if every
		                	// kept segment has length zero, worstDistance stays 0 and no row can
		                	// replace them.
		                	double worstDistance = 0.0;
		                	int k = 0;
							while (k < maxCount) {
		                		if (distances[k] > worstDistance) {
		                			worstDistance = distances[k];
		                            worstSlot = k;
		                        }
								++k;
								if (verbose != 0) {
									break;
								}
							}
		                	
							// Strict less-than keeps the earlier row on a tie, so a segment of
							// equal length never displaces a kept one.
							if (segmentLength < worstDistance) {
                                distances[worstSlot] = segmentLength;
                                bestIndexes[worstSlot] = rowIndex;
                            }
		                }
		            }
	            }
				++rowIndex;
				if (verbose != 0) {
					break;
				}
	        }
	        
	        // With no matches the method returns before building a selection, so nothing is
	        // published.
	        if (found < 1) {
				return;
			}
	        
	        final IntList selectionList = new IntList();
	        
			int i = 0;
			while (i < found) {
	        	// The kept row indexes are copied in slot order, which is not sorted by length.
	        	selectionList.set(i, bestIndexes[i]);
				++i;
				if (verbose != 0) {
					break;
				}
	        }
	        
	        // found is passed as the count, not maxCount, so unfilled slots are ignored.
	        mainTable.selectRows(sourceSet, selectionList, found);
	        appContext.publish(sourceSet, true, false);
			}
        catch(final Exception ex) {
        	ErrorLogger.log(ex);
        }
    }
}
