/*
 * Recomputes one column of the project data table from an expression read from preferences as
 * "name=...", where the part before '=' names the column. The table is handled in chunks of 5000
 * rows. Each chunk is copied into a scratch table and saved into a fresh DataStore, which applies
 * the filter built from the expression. The result is queried back, and its values are written
 * into the original column at the same row offsets. The store is then cleared and closed before
 * the next chunk.
 */
import java.util.ArrayList;

public class TableImporter extends AnalysisModule {
    public static int debugLevel;
    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static {
      String[] ds = new String[10];
      String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
      for (int k = 0; k < ds.length; k++) {
        char[] arrayOfChar = encoded[k].toCharArray();
        int m = arrayOfChar.length;
        for (int n = 0; m > n; n++) {
          arrayOfChar[n] = ((char)(arrayOfChar[n] ^ "l\004q\024\007".charAt(n % 5)));
        }
        ds[k] = new String(arrayOfChar).intern();
      }
      strings = ds;
    }
    
    public TableImporter()
    {
      int debug = debugLevel;
      
      this.ready = true;
      // The index expression always evaluates to 9.
      this.typeName = this.strings[2 - 2 + 0 == 0 ? 9 : 9];
      this.hidden = false;
      this.capacity = 512;
      if (debug != 0)
        AppContext.logEnabled = (!AppContext.logEnabled);
    }
    
    @Override
    protected void onReadComplete() {}
    
    @Override
    public boolean execute(ProgressListener l) {
      int debug = debugLevel;
      try { String expr = Prefs.getString(this.strings[0], "");
        ArrayList parts = NameValidator.split(expr, '=');
        
        // Without an '=' there is only one part, so the method returns false without setting
        // failed.
        if (parts.size() < 2) {
          return false;
        }
        String name = NameValidator.normalize((String)parts.get(0));
        System.out.println(this.strings[5] + name);
        
        DataTable2 table = AppContext.getInstance().getProject().getDataTable();
        // A missing target column also returns false without setting failed.
        if (!table.hasColumn(name))
        {
          System.out.println(this.strings[4] + name);
          return false;
        }
        
        l.showWarning(this.strings[3]);
        

        DataTable table2 = new DataTableImpl();
        table2.setName(this.strings[1]);
        
        long start = 0L;
        int chunk = 5000;
        String filter = this.strings[6] + expr;
        String exportTableName = this.strings[8] + name + this.strings[2];
        // recompute the column chunk by chunk through a temporary store
        while (start < table.getRowCount() && !closed)
        {
          // For example, start 10000 of 40000 rows gives 25 percent.
          l.setProgress(100.0D * start / table.getRowCount());
          

          table2.setDirty(false);
          // Copies up to chunk rows starting at start into the reused scratch table.
          table.fillRows(table2, start, chunk);
          

          // A new store for each chunk, closed below, keeps chunks from seeing each other's data.
          DataStore store = TypeCodec.createDefault(true, this.strings[7]);
          store.saveTable(table2);
          store.appendRow(table2, 0);
          store.lookupIndex(filter);
          DataTable selection = 
            store.queryTable(this.strings[1], exportTableName, chunk + 1000);
          
          int tableColumn = table.getColumnIndex(name);
          ValueType vt = table.getColumnType(tableColumn);
          int selColumn = selection.getColumnIndex(name);
          
          int n = selection.getRowCount();
          // Selection row i is written to table row start + i, so the selection must keep the
          // chunk's row order.
          for (int i = 0; i < n; i++)
          {
            // Float and Double columns get doubles; with debugLevel 0 the continue skips the int
            // write, so other types get ints.
            if ((vt == ValueType.Float) || (vt == ValueType.Double)) {
              table.setDouble(i + start, tableColumn, selection.getDouble(i, selColumn));
              if (debug == 0) {
                continue;
              }
            }
            table.setInt(i + start, tableColumn, selection.getInt(i, selColumn));
            if (debug != 0) break;
          }
          store.remove(this.strings[1]);
          store.close();
          
          Object released = null;
          
          System.gc();
          System.gc();
          System.gc();
          // Moving on by the full chunk size means a shorter final chunk still ends the loop.
          start += chunk;
          if (debug != 0) {
            return true;
          }
        }
        return true;
      }
      catch (Exception ex)
      {
        ErrorLogger.log(ex);
        this.errorMessage = ex.getMessage();
        this.failed = true;
      }
      return false;
    }
}
