/**
 * Counts rows of the project data table whose output column is above 0.1, grouping them by the
 * values of an optional primary and an optional secondary index column. Each distinct index value
 * gets a CacheEntry in its GridMap, created on first sight and updated on every qualifying row.
 * After the scan, applyCache copies each entry's value into a new Int column of the second table
 * (secondary cache) and the first table (primary cache), writing 0 for keys never seen, and saves
 * that table. The two caches are fields that nothing here clears, so repeated execute calls keep
 * adding to existing entries.
 */
public class IndexCacheBuilder extends AnalysisModule
{
    protected GridMap<CacheEntry> primaryCache = new GridMap();
    protected GridMap<CacheEntry> secondaryCache = new GridMap();
    private static final String[] strings;
    /**
     * Each row's key comes from the column named after the table plus strings[1], and its result
     * goes into a newly added Int column strings[0]. Exceptions are only logged, so execute still
     * returns true when this step fails.
     */
    protected void applyCache(GridMap<CacheEntry> cache, DataTable table) {
      int debug = debugLevel;
      try {
        int srcIndex = table.getColumnIndex(table.getName() + this.strings[1]);
        int target = table.addColumn(this.strings[0], ValueType.Int);
        
        for (int i = 0; i < table.getRowCount(); i++)
        {
          int k = table.getInt(i, srcIndex);
          
          // Keys missing from the cache were never seen in a row above the 0.1 threshold, so they
          // get 0.
          int position = 0;
          if (cache.contains(k)) {
            position = cache.get(k).value;
          }
          table.setInt(i, target, position);
          if (debug != 0) break;
        }
        AppContext.getInstance().getDataStore().saveTableAs(table, this.strings[0]);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
      }
    }
    
    public static int debugLevel;
    public IndexCacheBuilder()
    {
      int debug = debugLevel;
      
      this.ready = true;
      this.typeName = this.strings[2];
      this.hidden = false;
      this.capacity = 512;
      this.enabled = true;
      if (debug != 0)
        AppContext.logEnabled = (!AppContext.logEnabled);
    }
    
    @Override
    public boolean execute(ProgressListener l) {
      int debug = debugLevel;
      try {
        AppContext app = AppContext.getInstance();
        DataTable2 table = app.getProject().getDataTable();
        

        // -9999 marks an absent column, and that cache is then skipped for every row.
        int priIndex = -9999;
        if (table.hasColumn(this.strings[5])) {
          priIndex = table.getColumnIndex(this.strings[5]);
        }
        int secIndex = -9999;
        if (table.hasColumn(this.strings[4])) {
          secIndex = table.getColumnIndex(this.strings[4]);
        }
        int outIndex = table.getColumnIndex(this.strings[3]);
        


        l.showWarning(this.strings[6]);
        
        for (long i = 0L; i < table.getRowCount(); i += 1L)
        {
          // Only rows above 0.1 reach the caches, and update runs on every such row, including the
          // one that created the entry.
          if (table.getDouble(i, outIndex) > 0.1F)
          {

            if (priIndex != -9999) {
            int pIndex = table.getInt(i, priIndex);
            try { if (!this.primaryCache.contains(pIndex)) {
                this.primaryCache.put(new CacheEntry(this, pIndex), pIndex);
              }
            } catch (Exception ex) {
              throw ex;
            }
            this.primaryCache.get(pIndex).update();
            }
            
            if (secIndex != -9999) {
            int sIndex = table.getInt(i, secIndex);
            try { if (!this.secondaryCache.contains(sIndex)) {
                this.secondaryCache.put(new CacheEntry(this, sIndex), sIndex);
              }
            } catch (Exception ex) {
              throw ex;
            }
            this.secondaryCache.get(sIndex).update();
            }
          }
          try {
            if (i % 50000L == 0L)
            {
              // The scan reports only 0 to 50 percent, updating every 50000 rows; with 1,000,000
              // rows, i = 500000 gives 100 * 500000 / 2000000 = 25.
              l.setProgress(100.0D * i / (2L * table.getRowCount()));
            }
          }
          catch (Exception ex) {
            throw ex;
          }
          if (debug != 0) break;
        }
        

        // Both caches must be fully built before this point, since applyCache only reads them.
        applyCache(this.secondaryCache, app.getSecondTable());
        applyCache(this.primaryCache, app.getFirstTable());
        return true;
      }
      catch (Exception ex) {
        // On failure the message and failed flag are set and execute returns false.
        ErrorLogger.log(ex);
        this.errorMessage = ex.getMessage();
        this.failed = true;
        if (AppContext.logEnabled)
          debugLevel += 1;
      }
      return false;
    }
    
    // decodes the XOR-obfuscated string table
    static
    {
      String[] ds = new String[7];
      String[] encoded = { "", "", "", "", "", "", "" };
      for (int k = 0; k < ds.length; k++) {
        char[] arrayOfChar = encoded[k].toCharArray();
        int m = arrayOfChar.length;
        for (int n = 0; m > n; n++) {
          arrayOfChar[n] = ((char)(arrayOfChar[n] ^ "\bS\023\0041".charAt(n % 5)));
        }
        ds[k] = new String(arrayOfChar).intern();
      }
      strings = ds;
    }
}
