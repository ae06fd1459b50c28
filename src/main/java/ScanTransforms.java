/**
 * Static transforms that write derived columns into every row of a DataSet2, finding columns by
 * group and name. Each one returns false, or just returns, when the dataset is null or a required
 * column is missing. applyProjection picks the series-based rotation in series mode and the graph
 * lookup otherwise. applyOffset averages two cross pairs of columns. applyScan can first refresh
 * two values from the first and second tables through their index maps. It then stores the integer
 * product of those values, negated when flag 1 is set, and marks each row's sign: positive gives
 * 1, and zero or negative gives -1. Errors are logged, and applyScan also rethrows them.
 */
public class ScanTransforms{

    private static final String[] STRINGS=new String[16];

    static {
        STRINGS[0]=decode("");
        STRINGS[1]=decode("");
        STRINGS[2]=decode("");
        STRINGS[3]=decode("");
        STRINGS[4]=decode("");
        STRINGS[5]=decode("");
        STRINGS[6]=decode("");
        STRINGS[7]=decode("");
        STRINGS[8]=decode("");
        STRINGS[9]=decode("");
        STRINGS[10]=decode("");
        STRINGS[11]=decode("");
        STRINGS[12]=decode("");
        STRINGS[13]=decode("");
        STRINGS[14]=decode("");
        STRINGS[15]=decode("");
    }

    // Decodes the XOR-obfuscated string constants
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        for(int n=0; n<chars.length; n++) {
            int key;
            switch(n%5) {
                case 0: key=15; break;
                case 1: key=39; break;
                case 2: key=22; break;
                case 3: key=83; break;
                default: key=108; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    public static boolean applyProjection(DataSet2 dataSet)
    {
        try {
            AppContext app=AppContext.getInstance();

            if(app.isSeriesMode()) { return ScanTransforms.applyRotation(dataSet); }
            return ScanTransforms.applyAverage(dataSet);
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
        return false;
    }

    public static boolean applyRotation(DataSet2 dataSet)
    {
        try {
            AppContext app=AppContext.getInstance();
            if(dataSet==null) { return false; }

            if(!dataSet.getSchema().hasColumn(STRINGS[3], STRINGS[11])) {
                return false;
            }

            int cX=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[2], ValueType.Double);
            int cY=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[6], ValueType.Double);
            int gN=dataSet.getSchema().indexOf(STRINGS[3], STRINGS[11]);

            DataSeries2 phi=app.getSeries();

            for(int j=0; j<dataSet.size(); j++) {
                DataRow row=dataSet.getRow(j);

                int index=row.values().getInt(gN);
                double x=phi.valueAt(index);
                double y=phi.valueAtOrNext(index);

                row.values().setDouble(cX, x);
                row.values().setDouble(cY, y);
            }

            return true;
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
        return false;
    }

    public static boolean applyAverage(DataSet2 dataSet)
    {
        try {
            AppContext app=AppContext.getInstance();
            if(dataSet==null) { return false; }
            if(!dataSet.getSchema().hasColumn(STRINGS[3], STRINGS[1])) {
                return false;
            }
            if(!dataSet.getSchema().hasColumn(STRINGS[3], STRINGS[5])) {
                return false;
            }

            dataSet.getSchema().addColumn(STRINGS[3], STRINGS[4], ValueType.Double);
            dataSet.getSchema().addColumn(STRINGS[3], STRINGS[0], ValueType.Double);
            int cX=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[2], ValueType.Double);
            int cY=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[6], ValueType.Double);
            int gL=dataSet.getSchema().indexOf(STRINGS[3], STRINGS[1]);
            int p=dataSet.getSchema().indexOf(STRINGS[3], STRINGS[5]);
            GraphModel g=app.getGraph();

            for(int j=0; j<dataSet.size(); j++) {
                DataRow row=dataSet.getRow(j);
                g.locate(row.values().getInt(gL), row.values().getInt(p));

                double x=g.x;
                double y=g.y;

                row.values().setDouble(cX, x);
                row.values().setDouble(cY, y);
            }

            return true;
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
        return false;
    }

    public static boolean applyOffset(DataSet2 dataSet)
    {
        try {
            AppContext app=AppContext.getInstance();
            if(dataSet==null) { return false; }
            if(!dataSet.getSchema().hasColumn(STRINGS[10], STRINGS[9])) {
                return false;
            }
            if(!dataSet.getSchema().hasColumn(STRINGS[10], STRINGS[8])) {
                return false;
            }
            if(!dataSet.getSchema().hasColumn(STRINGS[7], STRINGS[9])) {
                return false;
            }
            if(!dataSet.getSchema().hasColumn(STRINGS[7], STRINGS[8])) {
                return false;
            }

            int cA=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[4], ValueType.Double);
            int cB=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[0], ValueType.Double);
            int eAF=dataSet.getSchema().indexOf(STRINGS[10], STRINGS[9]);
            int eA=dataSet.getSchema().indexOf(STRINGS[10], STRINGS[8]);
            int sA=dataSet.getSchema().indexOf(STRINGS[7], STRINGS[9]);
            int sAF=dataSet.getSchema().indexOf(STRINGS[7], STRINGS[8]);
            app.getGraph();

            for(int j=0; j<dataSet.size(); j++) {
                DataRow row=dataSet.getRow(j);

                double x=0.5*(row.values().getDouble(eAF)+row.values().getDouble(sA));
                double y=0.5*(row.values().getDouble(eA)+row.values().getDouble(sAF));

                row.values().setDouble(cA, x);
                row.values().setDouble(cB, y);
            }

            return true;
        }

        catch(Exception ex) { ErrorLogger.log(ex); }
        return false;
    }

    public static void applyScan(DataSet2 dataSet, boolean normalize) throws Exception
    {
        try {
            AppContext app=AppContext.getInstance();
            if(!app.isScanEnabled()) { return; }
            if(dataSet==null) { return; }
            if(!dataSet.getSchema().hasColumn(STRINGS[10], STRINGS[13])) {
                return;
            }
            if(!dataSet.getSchema().hasColumn(STRINGS[7], STRINGS[13])) {
                return;
            }

            int cA=dataSet.getSchema().indexOf(STRINGS[10], STRINGS[13]);
            int cB=dataSet.getSchema().indexOf(STRINGS[7], STRINGS[13]);

            int gPar=-9999;
            if(dataSet.getSchema().hasColumn(STRINGS[3], STRINGS[14])) {
                gPar=dataSet.getSchema().indexOf(STRINGS[3], STRINGS[14]);
            }

            int cS=dataSet.getSchema().addColumn(STRINGS[3], STRINGS[13], ValueType.Float);

            if(normalize) {
                DataTable aTable=app.getFirstTable();
                IndexMap aMap=app.getFirstIndex();
                int iA=dataSet.getSchema().indexOf(STRINGS[10], STRINGS[15]);
                int dA=aTable.getColumnIndex(STRINGS[13]);

                DataTable bTable=app.getSecondTable();
                IndexMap bMap=app.getSecondIndex();
                int iB=dataSet.getSchema().indexOf(STRINGS[7], STRINGS[12]);
                int dB=bTable.getColumnIndex(STRINGS[13]);

                for(int j=0; j<dataSet.size(); j++) {
                    DataRow row=dataSet.getRow(j);

                    int k=aMap.get(row.values().getInt(iA));
                    double tA=aTable.getDouble(k, dA);
                    row.values().setDouble(cA, tA);

                    k=bMap.get(row.values().getInt(iB));
                    double tB=bTable.getDouble(k, dB);
                    row.values().setDouble(cB, tB);
                }
            }

            for(int j=0; j<dataSet.size(); j++) {
                DataRow row=dataSet.getRow(j);

                int flag=1;
                if(gPar>=0) {
                    if(SeriesTools.hasFlag(row, gPar, 1)) { flag=-1; }
                    else { flag=1; }
                }

                int p=flag*row.values().getInt(cA)*row.values().getInt(cB);

                try {
                    if(p>0) { row.state().setSign(1); }
                    else { row.state().setSign(-1); }
                }

                catch(Exception ex) { throw ex; }

                row.values().setDouble(cS, (double)p);
            }
        }

        catch(Exception ex) { ErrorLogger.log(ex); throw ex; }
    }
}
