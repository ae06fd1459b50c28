/*
 * Searches for the x/y position that maximizes a weighted score over a dataset. process checks the
 * dataset, chooses which coordinate pair moves and which stays as the fixed reference, and scores
 * the position taken from row 0. It then runs up to six passes of a square grid search around the
 * best point, shrinking the step each pass. scoreAt writes every candidate into all rows before
 * scoring, so process writes the start coordinates back afterwards and stores the offset, angle
 * and best point on the dataset. The column indices, falloff and stepSize are fields set by
 * process and read by scoreAt, so scoreAt must only run after process has chosen the columns.
 */
import javax.swing.JComponent;

/**
 * Keeps the most recently processed dataset in target and offers it as data index 0.
 */
public class PositionOptimizer extends AbstractParameter implements Configurable {
    protected DataSet2 target = null;
    protected int xColumn;
    protected int yColumn;
    protected int altXColumn;
    protected int altYColumn;
    protected double startX;
    protected double startY;
    protected double bestX;
    protected double bestY;
    protected double bestScore;
    protected double startScore;
    /**
     * Sets how fast attraction drops with distance: attraction = falloff / (falloff + dist), so it
     * reaches 0.5 when dist equals falloff; process overwrites it on every run.
     */
    protected double falloff = 100.0D;
    /**
     * Grid spacing for the search; process resets it on every run and then multiplies it by 0.6
     * after each pass.
     */
    protected double stepSize = 1000.0D;
    /**
     * Field initializers run after the static block, so strings is already filled here.
     */
    protected String weightColumn = this.strings[16];
    protected float defaultDistance = 30.0F;
    protected double minDistance = 0.0D;
    protected double maxDistance = 3000.0D;
    public static boolean skipChecks;
    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static {
      String[] ds = new String[22];
      String[] encoded = {
          "", "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "", ""
      };
      for (int k = 0; k < ds.length; k++) {
        char[] arrayOfChar = encoded[k].toCharArray();
        int m = arrayOfChar.length;
        for (int n = 0; m > n; n++) {
          arrayOfChar[n] = ((char)(arrayOfChar[n] ^ "*\002o\021A".charAt(n % 5)));
        }
        ds[k] = new String(arrayOfChar).intern();
      }
      strings = ds;
    }

    @Override
    public String getTitle()
    {
      return this.strings[13];
    }
    
    public PositionOptimizer()
    {
      try{
        this.name = this.strings[15];
        this.description = this.strings[17];
        this.category = this.strings[14];
        this.visible = true;
      }
      catch (Exception ex)
      {
        ErrorLogger.log(ex);
      }
    }
    

    public void onChanged(Object value)
    {}
    
    @Override
    public void saveSettings() {}
    
    @Override
    public boolean isEnabled()
    {
      return false;
    }
    
    /**
     * No panel is ever built; the call always logs and rethrows an exception.
     */
    @Override
    public JComponent createPanel() throws Exception {
      try {
        throw new Exception(this.strings[21]);
      }
      catch (Exception ex) {
        ErrorLogger.log(ex);
        throw ex;
      }
    }
    
    /**
     * Failures inside process are logged and recorded there, and any exception that still escapes
     * becomes false.
     */
    public boolean optimize(DataSet2 dataSet)
    {
      try {
        process(dataSet);
        return this.valid;
      }
      catch (Exception ex) {}
      return false;
    }
    
    protected void process(DataSet2 dataSet)
      throws Exception
    {
      boolean skip = skipChecks;
      try
      {
        this.valid = false;
        dataSet.optimized = false;
        this.target = dataSet;
        // An empty dataset stops the run with valid false and message strings[4].
        if (this.target.size() < 1)
        {
          this.valid = false;
          this.errorMessage = this.strings[4];
          return;
        }
        
        if (!Analyzer.isReady(this.target))
        {
          this.valid = false;
          this.errorMessage = this.strings[8];
          return;
        }
        
        Analyzer.begin(this.target, this.strings[3], 200.0F);
        int secIndex = Analyzer.findSecondaryIndex(this.target);
        int priIndex = Analyzer.findPrimaryIndex(this.target);
        // choose which coordinate pair is moved and which one stays fixed
        columns:
        {
          // With a primary index, the strings[7] pair moves and the strings[11] pair is the fixed
          // reference; with only a secondary index the roles swap. With neither, the run fails
          // with strings[10].
          if (priIndex >= 0)
          {
            this.xColumn = this.target.getSchema().indexOf(this.strings[7], this.strings[5]);
            this.yColumn = this.target.getSchema().indexOf(this.strings[7], this.strings[12]);
            this.altXColumn = this.target.getSchema().indexOf(this.strings[11], this.strings[5]);
            
            this.altYColumn = this.target.getSchema().indexOf(this.strings[11], this.strings[12]); if (!skip) break columns;
          }
          if (secIndex >= 0)
          {
            this.altXColumn = this.target.getSchema().indexOf(this.strings[7], this.strings[5]);
            this.altYColumn = this.target.getSchema().indexOf(this.strings[7], this.strings[12]);
            this.xColumn = this.target.getSchema().indexOf(this.strings[11], this.strings[5]);
            
            this.yColumn = this.target.getSchema().indexOf(this.strings[11], this.strings[12]); if (!skip) break columns;
          }
          this.valid = false;
          this.errorMessage = this.strings[10];
          return;
        }
        
        
        // The start point is read from row 0 only.
        this.startX = this.target.getRow(0).values().getDouble(this.xColumn);
        this.startY = this.target.getRow(0).values().getDouble(this.yColumn);
        this.bestX = this.startX;
        this.bestY = this.startY;
        
        this.startScore = scoreAt(this.target, this.startX, this.startY);
        this.bestScore = this.startScore;
        System.out.println(this.strings[6] + Double.toString(this.bestScore));
        
        
        AppContext app = AppContext.getInstance();
        double defaultRange = 5000.0D;
        // In high quality mode, range 6000 and step 400 give gridN 15, so each pass scores 31 x 31
        // = 961 points; otherwise range 2000 and step 100 give gridN 20 and 41 x 41 = 1681 points.
        double range; if (app.isHighQuality())
        {
          range = 6000.0D;
          this.falloff = 200.0D;
          this.stepSize = 400.0D;
          if (skip)
          {
            range = 2000.0D;
            this.falloff = 10.0D;
            this.stepSize = 100.0D;
          }
        }
        else
        {
          range = 2000.0D;
          this.falloff = 10.0D;
          this.stepSize = 100.0D;
        }
        
        // Adding 0.5 before truncating rounds to the nearest integer, for example 6000 / 400 =
        // 15.0, giving 15.
        int gridN = (int)(0.5D + range / this.stepSize);
        
        // Candidates within a pass stay centred on the best point from the start of that pass; the
        // winner is adopted only after the pass ends.
        double curBestX = this.bestX;
        double curBestY = this.bestY;
        
        for (int pass = 0; pass < 6; pass++)
        {
          for (int i = -gridN; i <= gridN; i++)
          {
            for (int j = -gridN; j <= gridN; j++)
            {
              double candX = this.bestX + i * this.stepSize;
              double candY = this.bestY + j * this.stepSize;
              
              double score = scoreAt(this.target, candX, candY);
              // The comparison is strict, so ties keep the earlier point, and bestScore carries
              // over between passes, so a later pass only moves the point if it beats every
              // earlier score.
              if (score > this.bestScore)
              {
                this.bestScore = score;
                curBestX = candX;
                curBestY = candY;
              }
              if (skip) break;
            }
            if (skip) break;
          }
          
          System.out.println(String.format(this.strings[9], new Object[] { Integer.valueOf(pass), Float.valueOf((float)this.stepSize), Float.valueOf((float)this.bestScore) }));
          
          this.bestX = curBestX;
          this.bestY = curBestY;
          
          // gridN stays fixed while the step shrinks, so the searched half-width narrows; in high
          // quality mode it goes from 15 * 400 = 6000 to 15 * 240 = 3600, and so on.
          this.stepSize *= 0.6D;
          if (skip) break;
        }
        
        
        double dx = this.bestX - this.startX;
        double dy = this.bestY - this.startY;
        // The 1e-6 term keeps the distance above zero; with no movement it is 0.001.
        double distance = Math.sqrt(dx * dx + dy * dy + 1.0E-6D);
        double angle = Math.atan2(dy, dx);
        
        System.err.println(String.format(this.strings[2], new Object[] { Float.valueOf((float)distance) }));
        
        // The last scoreAt call left every row at its candidate position, so the start coordinates
        // are restored here.
        for (int i = 0; i < dataSet.size(); i++)
        {
          DataRow row = dataSet.getRow(i);
          row.values().setDouble(this.xColumn, this.startX);
          row.values().setDouble(this.yColumn, this.startY); if (skip) break;
        }
        Analyzer.isReady(dataSet);
        
        // The result is stored on the dataset as the best point plus its offset from the start,
        // given as a distance and an angle in radians.
        dataSet.optimized = true;
        dataSet.angle = angle;
        dataSet.distance = distance;
        dataSet.optimizedX = this.bestX;
        dataSet.optimizedY = this.bestY;
        
        this.valid = true;
      }
      catch (Exception ex)
      {
        ErrorLogger.log(ex);
        this.valid = false;
        this.errorMessage = ex.getMessage();
      }
      // skipChecks is written back only when logging is enabled.
      if (!AppContext.logEnabled) {
        return;
      }
      skipChecks = skip;
    }
    
    /**
     * Moves every row to (x, y), then runs Analyzer.isReady and prepares the index cache so the
     * dataset reflects that position. It then sums each usable row's strings[20]/strings[3] value
     * times its attraction toward that row's fixed coordinates. Any exception gives 0.0, which
     * looks the same as a real zero score.
     */
    protected double scoreAt(DataSet2 dataSet, double x, double y)
    {
      try
      {
        for (int i = 0; i < dataSet.size(); i++)
        {
          DataRow row = dataSet.getRow(i);
          row.values().setDouble(this.xColumn, x);
          row.values().setDouble(this.yColumn, y); if (skipChecks) break;
        }
        Analyzer.isReady(dataSet);
        
        AppContext.getInstance().getIndexCache().prepare(dataSet, this.weightColumn, false);
        
        double sum = 0.0D;
        
        int qIndex = dataSet.getSchema().addColumn(this.strings[20], this.strings[3], ValueType.Double);
        dataSet.getSchema().indexOf(this.strings[20], this.weightColumn);
        dataSet.getSchema().indexOf(this.strings[20], this.strings[19]);
        
        int altXInd = dataSet.getSchema().indexOf(this.strings[11], this.strings[18]);
        int altYInd = dataSet.getSchema().indexOf(this.strings[7], this.strings[18]);
        
        int ratioIndex = -9999;
        if (dataSet.getSchema().hasColumn(this.strings[20], this.strings[18])) {
          ratioIndex = dataSet.getSchema().indexOf(this.strings[20], this.strings[18]);
        }
        
        for (int i = 0; i < dataSet.size(); i++)
        {
          DataRow row = dataSet.getRow(i);
          boolean shouldExclude = false;
          
          try {
            // Rows that are excluded, invalid, locked, or missing either strings[18] value add
            // nothing to the sum.
            if (row.excluded) {
              shouldExclude = true;
            }
            else if ((row.invalid) || (row.locked)) {
              shouldExclude = true;
            }
            else if ((row.values().isMissing(altXInd)) || (row.values().isMissing(altYInd))) {
              shouldExclude = true;
            }
          }
          catch (Exception ex) {
            throw ex;
          }
          
          if (!shouldExclude)
          {

            double dx = x - row.values().getDouble(this.altXColumn);
            double dy = y - row.values().getDouble(this.altYColumn);
            // The 1e-4 term avoids a zero distance. With falloff 200, a row 200 away has weight
            // 0.5 and one 600 away has weight 0.25, so nearby rows dominate.
            double dist = Math.sqrt(1.0E-4D + dx * dx + dy * dy);
            double attraction = this.falloff / (this.falloff + dist);
            

            sum += row.values().getDouble(qIndex) * attraction;
          }
          if (skipChecks) break;
        }
        return sum;
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      
      return 0.0D;
    }
    

    public int getKind()
    {
      return 1;
    }
    

    /**
     * Only index 0 has data, and only after process has set target.
     */
    public boolean hasData(int index)
      throws Exception
    {
      try
      {
        return (index == 0) && (this.target != null);
      } catch (Exception ex) {
        throw ex;
      }
    }
    

    public String getLabel(int index)
      throws Exception
    {
      try
      {
        // Any index other than 0 gets label strings[1].
        return index == 0 ? this.strings[0] : this.strings[1];
      } catch (Exception ex) {
        throw ex;
      }
    }
    

    @Override
    public DataSet2 getDataSet(int index)
      throws Exception
    {
      try
      {
        return index == 0 ? this.target : null;
      } catch (Exception ex) {
        throw ex;
      }
    }
}
