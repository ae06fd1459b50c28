/**
 * Runs a semblance pass over every point of the seismic transect. execute sets up the
 * ProfileParams from the point count and the semblance store. For each point it reads the gather,
 * applies gain and headers, adds it to the shared TraceStacker and computes semblance. Depending
 * on the flags, it writes results to the store or fills a row of hvaResults from times. It then
 * refreshes the store, posts events and, for HVA, hands the grid and its bounds to the transect.
 * seismic and velocities must be set before execute, and times must also be set when computeHva is
 * true.
 */
public class SemblanceTask extends AnalysisModule {

    /**
     * The same accumulator instance is passed to semblance when semblance is constructed.
     */
    public TraceStacker accumulator = new TraceStacker();
    public ProfileParams semblance = new ProfileParams(accumulator);

    public Transect seismic;
    public DataSource velocities;

    public boolean storeSemblance = true;

    public boolean computeHva = false;
    protected float[][] hvaResults;

    // stored XOR-encoded and decoded when the class is loaded
    private static final String label2 = decode("");
    public float[][] getHvaResults() { return hvaResults; }

    public double[] times;

    /**
     * Reverses the XOR encoding with a key chosen by position i % 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SemblanceTask() {
        super();
        this.typeName = label2;
        this.ready = true;
        this.hidden = false;

        this.capacity = 512;
    }


    @Override
    protected void onReadComplete() {
    }



    
    /**
     * Processes every gather of the transect and reports the progress.
     */
    @Override
    public boolean execute(ProgressListener l) {

        try {

        DataSet2 gather = new DataSet2();
        AppContext p = AppContext.getInstance();

        try {

        // Setup runs once per call. With computeHva, hvaResults is replaced by one row per point
        // and one column per semblance sample.
        semblance.init(seismic.getPointCount(), seismic.getSemblanceStore());
        if (computeHva) {
            hvaResults = new float[seismic.getPointCount()][semblance.getSampleCount()];
        }

        } catch (Exception ex) {
            throw ex;
        }


        for (int ci=0; ci<seismic.getPointCount(); ci++) {
            // One DataSet2 is cleared and reused for every point instead of being allocated each
            // time.
            gather.clear(false);
            this.seismic.readPoint(ci, gather);

            p.applyGain(gather, true, true);

            p.attachHeaders(gather);

            DataSet2 velocityGather = velocities.getGather(gather.getKey());


            try {

            accumulator.add(gather, true);

            semblance.compute(80, 8);


            if (storeSemblance) {
                // Each point's result goes into the transect's semblance store at the point's own
                // index.
                semblance.store(ci, seismic.getSemblanceStore());
            }

            } catch (Exception ex) {
                throw ex;
            }


            try {

            if (computeHva) {
                // times is indexed by point, so it needs at least getPointCount entries whenever
                // computeHva is true.
                semblance.fillHva(times[ci], hvaResults[ci]);
            }

            } catch (Exception ex) {
                throw ex;
            }

            // Progress is reported before the point count is exceeded. For example, with 200
            // points the last report is 100 * 199 / 200 = 99.5, so 100 is never reported here.
            l.setProgress(100.0 * ci / seismic.getPointCount());
        }



        try {
        if (storeSemblance)
           seismic.getSemblanceStore().refresh();
        } catch (Exception ex) {
            throw ex;
        }

        try {
        // send message to all which are listening
        if (storeSemblance)
           EventBus.post(EventType.ProfileSemblanceRecomputed, null, null);
        } catch (Exception ex) {
            throw ex;
        }



        try {

        if (this.computeHva) {
            // The transect takes the hvaResults array itself, and its bounds come from the
            // semblance maximum and minimum, before listeners are told.
            seismic.grid = hvaResults;
            seismic.upperBound = semblance.getMax();
            seismic.lowerBound = semblance.getMin();

            EventBus.post(EventType.HvaComputed, this, null);
        }


        } catch (Exception ex) {
            throw ex;
        }


        return true;

        } catch (Exception ex) {
         // The inner blocks rethrow, so every failure ends up here. It is logged, its message is
         // kept in errorMessage, failed is set, and the method returns false with later steps
         // skipped.
         ErrorLogger.log(ex);
         this.errorMessage = ex.getMessage();
         this.failed = true;
         return false;
        } 
    }


    

    public static int counter = 0;

}
