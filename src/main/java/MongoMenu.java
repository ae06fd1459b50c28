/*
 * Adds a Swing menu with three actions that work against a MongoDB server on port 27017: populate
 * the project's database from its tables, print every collection with its document count, and
 * write a report. Each menu item routes to actionPerformed, which prepares the Project and
 * AppContext singletons before calling populate, listCollections or runReport. Populate drops the
 * configured database, then bulk-inserts two matrix tables around one series table. Every loop
 * checks the static loopBreak flag so a run can be stopped early, and all text comes from the
 * strings table built in the static block.
 */
import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JMenuItem;

public class MongoMenu implements ActionListener {
	
	/**
	 * Built in a field initializer, so it relies on the static strings table, which is filled when
	 * the class is initialized, before any instance exists.
	 */
	protected javax.swing.JMenu menu = new javax.swing.JMenu(strings[13]);
	protected javax.swing.JMenuItem populateItem;
	protected javax.swing.JMenuItem listItem;
	protected javax.swing.JMenuItem reportItem;
	
	/**
	 * Shared by all instances and only read in this class: once true, each loop here stops after
	 * its current pass, and nothing in this class clears it.
	 */
	public static boolean loopBreak;
	
	/**
	 * actionPerformed compares event sources by reference, so they must be the items created here;
	 * if building fails midway, the error is logged and the menu may be partly built or never
	 * added to the bar.
	 */
	public MongoMenu(javax.swing.JMenuBar menuBar) {
		try {
			
			populateItem = addMenuItem(menu, strings[14]);
			listItem = addMenuItem(menu, strings[15]);
			menu.addSeparator();
			reportItem = addMenuItem(menu, strings[16]);
			menuBar.add(menu);	

		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
	}
	
	/**
	 * Registers this object as the item's listener so its clicks reach actionPerformed; returns
	 * null when creation fails, and a null item field then never matches an event source.
	 */
	protected JMenuItem addMenuItem(javax.swing.JMenu parent, String label) {
		try {
			JMenuItem menuItem = new javax.swing.JMenuItem(label);
			parent.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		} 

	}
	


	
	protected void dropDatabase(MongoClient mongoClient, String name) {
		 
		try {
			// Scans the server's database names and drops the one matching name, ignoring case;
			// the scan goes on past a match unless loopBreak is set.
			Iterator<String> databaseNames = mongoClient.getDatabaseNames().iterator();
			while (databaseNames.hasNext()) {
				String databaseName = databaseNames.next();
				
				try {
					if (databaseName.equalsIgnoreCase(name)) {
						
						System.out.println(strings[2] + databaseName);
						mongoClient.dropDatabase(name);
					}
				} catch (Exception e) {
					// Rethrown so that a failed drop reaches the outer handler, which logs it and
					// ends the whole scan.
					throw e;
				}
				
				if (loopBreak) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
		
	}		
		
	
	/**
	 * Writes one document per table row into a collection named after the table, all sent in a
	 * single unordered bulk operation at the end. The index column is found by appending
	 * strings[9] to the table name; its integer value keys the document under strings[5], and
	 * every column, the index one included, is then appended as a double.
	 */
	protected void insertMatrix(DB db, DataTable matrix) {
		 
		try {
			long startTime = System.currentTimeMillis();
			DBCollection coll = db.getCollection(matrix.getName());
			BulkWriteOperation builder = coll.initializeUnorderedBulkOperation();
			
			String indexField = matrix.getName() + strings[9];
			int indexColumn = matrix.getColumnIndex(indexField);
			
			for (int i = 0; i < matrix.getRowCount(); i++) {
	 			
				int index = matrix.getInt(i, indexColumn);
				BasicDBObject row = new BasicDBObject(strings[5], index);
					
				for (int j = 0; j < matrix.getColumnCount(); j++) {
					double value = matrix.getDouble(i, j);
					String name = matrix.getColumnName(j);
					row = row.append(name, value);
					
					// Stopping here still inserts the row, holding only the columns appended so
					// far.
					if (loopBreak) {
						break;
					}
				}
				builder.insert(row);
				
				if (loopBreak) {
					break;
				}
			}
			
			builder.execute();		
			
			long estimatedTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[10] + estimatedTime );
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
		
	}		
	
	
	/**
	 * Works like insertMatrix, but rows go to the fixed collection strings[4], are keyed by their
	 * long row position and are flushed in batches; two ascending indexes are built once all rows
	 * are written.
	 */
	protected void insertSeries(DB db, DataTable2 series) {
		 
		try {
			long startTime = System.currentTimeMillis();
			DBCollection coll = db.getCollection(strings[4]); 
			
			int counter = 0;
			BulkWriteOperation builder = null;
			long stamp = 0;
			long index = 0;
			while (index < series.getRowCount()) {
				
				// A builder is opened lazily, so a batch starts only when a row is waiting;
				// opening one also restarts the batch timer and raises counter from 0 to 1.
				if (builder == null) {
					builder = coll.initializeUnorderedBulkOperation();
					counter++;
					stamp = System.currentTimeMillis();			
				}
				
				BasicDBObject row = new BasicDBObject(strings[5], index);
					
				for (int j = 0; j < series.getColumnCount(); j++) {
					double value = series.getDouble(index, j);
					String name = series.getColumnName(j);
					row = row.append(name, value);
					
					if (loopBreak) {
						break;
					}
				}
				builder.insert(row);

				counter++;
				// Flush the bulk operation in batches
				if (counter > 20000) {
					counter = 0;
					builder.execute();
					
					long estimatedTime = System.currentTimeMillis() - stamp;
					System.out.println(strings[8] + estimatedTime );
					builder = null;
				}
				
				index++;
				if (loopBreak) {
					break;
				}
			}

			// counter is zero only when nothing is pending, either because there were no rows or
			// because the last row exactly filled a batch; in both cases builder is null and must
			// not be executed.
			if (counter > 0) {
				builder.execute();		
				builder = null;
			}			
			 
			long estimatedTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[6] + estimatedTime );
			 
			// Indexes are built after all inserts; createIndex logs its own failures, so the
			// second index is still attempted if the first fails.
			createIndex(coll, strings[3]);
			createIndex(coll, strings[7]);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 		
		
	}	
	
	/**
	 * Builds an ascending single-field index and prints how long it took in milliseconds.
	 */
	protected void createIndex(DBCollection collection, String field) {
		 
		try {
			long startTime = System.currentTimeMillis();
			collection.createIndex(new BasicDBObject(field, 1));
			long estimatedTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[12] + estimatedTime );
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Dropping first means the inserts land in an empty database of the configured name; each
	 * insert step logs its own errors, so one failing table does not stop the others.
	 */
	protected void populate() {
		try {
			Project config = Project.getInstance();
			@SuppressWarnings("deprecation")
			MongoClient mongoClient = new MongoClient(strings[1], 27017);

			dropDatabase(mongoClient, config.getDatabaseName());

			// getDB does not need the database to exist, since MongoDB creates it on the first
			// write made by the inserts below.
			DB db = mongoClient.getDB(config.getDatabaseName());

			System.out.println(strings[11] + config.getDatabaseName());
			
			insertMatrix(db, config.getFirstTable()); 
			insertSeries(db, config.getDataTable());
			insertMatrix(db, config.getSecondTable()); 			
			
			 
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
		
	}	
	
	/**
	 * Prints one line per collection of every database, formatted with strings[0] from the
	 * database name, collection name and document count, with a blank line before each database's
	 * group.
	 */
	protected void listCollections() {
		
		try {
			@SuppressWarnings("deprecation")
			MongoClient mongoClient = new MongoClient(strings[1], 27017);
		
			Iterator<String> databaseNames = mongoClient.getDatabaseNames().iterator();
			while (databaseNames.hasNext()) {
				String databaseName = databaseNames.next();
				System.out.println(" ");
				
				DB db = mongoClient.getDB(databaseName);
				Iterator<String> names = db.getCollectionNames().iterator();
				while (names.hasNext()) {
					String collName = names.next();
					DBCollection coll = db.getCollection(collName);
					// The count is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
					int size = (int) coll.count();
					
					Object[] values = new Object[]{databaseName, collName, size};
					String line = String.format(strings[0], values);
					
					System.out.println(line);
					if (loopBreak) {
						break;
					}
				}
				// The inner break only leaves one database's loop; this check carries the stop out
				// to the outer loop.
				if (loopBreak) {
					break;
				}
				
			}
						
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
		 
	}
	
	/**
	 * Hands a new SegyWriter to the Project singleton, which writes the report through it.
	 */
	protected void runReport() {
		try {
			SegyWriter report = new SegyWriter();
			Project config = Project.getInstance();
			config.write(report);
		} catch (Exception e) {
			ErrorLogger.log(e);
		} 		
	}
	
	/**
	 * Project and AppContext are prepared before any action runs; the source is then matched by
	 * reference against the three items, and events from anything else do nothing.
	 */
	public void actionPerformed(ActionEvent e) {
    	try {
    		Project.getInstance();
    		AppContext.getInstance().ensureReady();
    		
    		if (e.getSource() == reportItem) {
    			runReport();
    		} else if (e.getSource() == listItem) {
    			listCollections();
    		} else if (e.getSource() == populateItem) {
    			populate();
    		} 
    	} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

    /**
     * Indexed by position throughout the class, so every index used must stay below the 17 entries
     * the static block fills.
     */
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        // Each pass XORs the pending characters with the five-value key, cycling by position
        // modulo 5, and interns the result. stateMachine starts at -1, so the default branch fills
        // slot 0 and sets the index to 1; cases 0 to 14 fill slots 1 to 15, and case 15 fills slot
        // 16 and leaves the switch, after which the outer break ends the loop.
        String[] clearStrings = new String[17];
        String cypherString = "";
        String[] decodedStrings = clearStrings; 
        int decodedIndex = 0;
        for (int stateMachine = -1; ; ) {
            int[] numArray = {29, 77, 101, 19, 45};
            cypherString = new String(cypherString.toCharArray());
            char[] charArray = cypherString.toCharArray();
            for (int i = 0, n = charArray.length; n > i; i++)
                charArray[i] ^= numArray[i % 5];

            String clearString = new String(charArray);
            cypherString = "";
            switch (stateMachine) {
                case 0:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 1:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 2:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 3:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 4:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 5:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 6:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 7:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 8:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 9:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 10:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 11:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 12:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 13:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 14:
                    decodedStrings[decodedIndex] = clearString.intern();
                    ++decodedIndex;
                    ++stateMachine;
                    continue;

                case 15:
                    decodedStrings[decodedIndex] = clearString.intern();
                    break;

                default:
                    decodedStrings[decodedIndex] = clearString.intern();
                    decodedIndex = 1;                           
                    ++stateMachine;
                    continue;

            }

            break;
        }

        strings = clearStrings;
    }
}
