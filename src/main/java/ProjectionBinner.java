/*
 * Sorts events into fixed-width bins by distance, using three passes of processEvents while apply
 * reads the phase field to decide what to do. Phase 0 finds the largest distance. Phase 1 counts
 * the events in each bin so storage can be sized exactly. Phase 2 stores each event's row in its
 * bin. With splitBins, every width slot has two list entries, chosen by the sign of the difference
 * between two per-row angle projections.
 */
import java.util.ArrayList;

public class ProjectionBinner extends AbstractExporter{
    protected double binWidth=100;
    public boolean splitBins=false;
    public ArrayList<SampleState> bins=new ArrayList<SampleState>();
    protected int phase=0;
    protected double projectionA[];
    protected double projectionB[];
    protected double totalWidth;

    final RunPanel context;

    private static final String[] STRINGS=new String[2];

    static {
        STRINGS[0]=decode("");
        STRINGS[1]=decode("");
    }

    // Decodes the XOR-obfuscated string constants
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        for(int n=0; n<chars.length; n++) {
            int key;
            switch(n%5) {
                case 0: key=21; break;
                case 1: key=70; break;
                case 2: key=85; break;
                case 3: key=23; break;
                default: key=36; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    protected ProjectionBinner(RunPanel context){
      this.context=context;
    }

    /**
     * Returns one value per table row, a*cos(phi)+b*sin(phi), from two named columns; phi=0 gives
     * column a unchanged. Any failure is logged and the method returns null.
     */
    protected double[] projectMix(double phi, DataTable table)
    {
        double mix[]=null;

        try {
            int count=table.getRowCount();
            mix=new double[count];
            int cA=table.getColumnIndex(STRINGS[0]);
            int cB=table.getColumnIndex(STRINGS[1]);

            for(int j=0; j<count; j++) {
                double a=table.getDouble(j, cA);
                double b=table.getDouble(j, cB);
                mix[j]=a*Math.cos(phi)+b*Math.sin(phi);
            }
        }

        catch (Exception ex) { ErrorLogger.log(ex); return null; }

        return mix;
    }

    /**
     * Calculates the contents of each bin
     */
    public void accumulate(EventSource source, double binWidth)
    {
        try {
            bins.clear();
            // Widths below 10 are raised to 10, which keeps the bin count bounded.
            this.binWidth=Math.max(10, binWidth);

            AppContext app=AppContext.getInstance();
            DataTable2 buffer=app.getProject().getDataTable();
            double phi=Checks.currentAngle();

            projectionA=projectMix(phi, app.getFirstTable());
            projectionB=projectMix(phi, app.getSecondTable());

            phase=0;
            totalWidth=0;
            // This first pass only records the largest distance into totalWidth.
            this.processEvents(buffer, source);

            phase=1;
            // One extra width is added so the largest distance still lands inside a bin. A maximum
            // distance of 250 with width 100 gives 350/100 = 3 bins, covering 0 to 300.
            totalWidth+=this.binWidth;
            int count=(int)(totalWidth/this.binWidth);
            for(int j=0; j<count; j++) {
                SampleState position=new SampleState(context);
                position.offset=j*this.binWidth;
                position.scale=position.offset+this.binWidth;
                bins.add(position);

                //Add twice as many bins to split state
                if(splitBins==true) {
                    // The split entry comes straight after its plain bin, so slot j is at list
                    // index 2j and its partner at 2j+1. apply depends on this layout.
                    SampleState splitPosition=new SampleState(context);
                    splitPosition.pageCount=-1; //Also indicates split bin
                    splitPosition.offset=j*this.binWidth;
                    splitPosition.scale=splitPosition.offset+this.binWidth;
                    this.bins.add(splitPosition);
                }
            }

            phase=1;
            this.processEvents(buffer, source);

            //Allocate event storage for each bin
            for(SampleState position : bins) {
                // After phase 1, index holds each bin's count. It is reset to 0 so phase 2 can use
                // it as the write position. Empty bins get no array here.
                if(position.index>0) { position.samples=new long[position.index]; }
                position.index=0;
            }

            phase=2;
            this.processEvents(buffer,source);
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void apply() throws Exception
    {
        try {
            if(this.phase==0) {
                // Phase 0 keeps a running maximum of distance. distance, rowA, rowB and row are
                // inherited fields that describe the current event.
                this.totalWidth=Math.max(this.totalWidth, distance);
                return;
            }

            // Truncation places distance 250 with width 100 in slot 2.
            int binIndex=(int)(distance/binWidth);
            SampleState bin=this.bins.get(binIndex);
            if(this.splitBins==true) {
                // In split mode, slot k maps to index 2k, and a negative projection difference
                // moves it to 2k+1, so slot 2 becomes 4 or 5.
                binIndex*=2;

                double direct=projectionB[rowB]-projectionA[rowA];
                try {
                    if(direct<0) { ++binIndex; }
                } catch(Exception ex) { throw ex; }

                bin=this.bins.get(binIndex);
            }

            // Phase 1 only counts, so the samples array can be sized before any row is stored.
            if(phase==1) { ++bin.index;  return; }
            // This bound check keeps writes within the size counted in phase 1.
            if(bin.index<bin.samples.length) {
                bin.samples[bin.index]=row;
                ++bin.index;
            }
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void finish() throws Exception { }
};
