/**
 * Matches rows of two tables on a composite key of up to three integer columns.
 * Left rows whose key repeats an earlier left row are written to the result table,
 * paired with that earlier row. Right rows are put into buckets by one column and
 * linked to the left row having the same key.
 */
public class RowJoiner {


        protected boolean initialized = false;
        protected String errorMessage = "";
        
        // Input tables
        protected DataTable leftTable;
        protected DataTable rightTable;
        
        // Output table (the joined result)
        protected DataTable resultTable;
        
        // Key column indices, -9999 when not present
        protected int leftGroupColumn = -9999;
        protected int leftValueColumn = -9999;
        protected int leftIdColumn = -9999;
        protected int rightGroupColumn = -9999;
        protected int rightValueColumn = -9999;
        protected int rightIdColumn = -9999;
        
        // Maps a left key to the first left row having it
        protected GridMap<Integer> matchIndex = new GridMap<Integer>();
        // Buckets of right rows by bucket id
        protected GridMap<IndexBucket> groupIndex = new GridMap<IndexBucket>();
        // Maps name ids to names
        protected GridMap<String> valueSource;

        
        // ============================================================
        // CONSTRUCTOR
        // ============================================================
        
        /**
         * Create a new joiner and perform the join right away.
         * @param leftTable - The table whose keys are indexed
         * @param rightTable - The table whose rows are linked to left rows
         * @param valueSourceGrid - Maps name ids to names
         */
        public RowJoiner(DataTable leftTable, DataTable rightTable, GridMap<String> valueSourceGrid) {
                try {
                    this.valueSource = valueSourceGrid;
                    this.leftTable = leftTable;
                    this.rightTable = rightTable;
                    
                    // Create the result table structure
                    resultTable = new DataTableImpl();
                    resultTable.setName(lookupStrings[11]);
                    
                    // Add columns to result table
                    int colGroup = resultTable.addColumn(lookupStrings[16], ValueType.Int);
                    int colValue = resultTable.addColumn(lookupStrings[3], ValueType.Int);
                    int colId = resultTable.addColumn(lookupStrings[2], ValueType.Int);
                    int colName = resultTable.addColumn(lookupStrings[10], ValueType.Text);
                    int colNumber = resultTable.addColumn(lookupStrings[5], ValueType.Int);
                    int colFirstName = resultTable.addColumn(lookupStrings[7], ValueType.Text);
                    int colFirstNumber = resultTable.addColumn(lookupStrings[15], ValueType.Int);
                    
                    // Find required columns in left table
                    if (!this.leftTable.hasColumn(lookupStrings[3])) {
                        errorMessage = lookupStrings[0];
                        return;
                    }
                    
                    // Find required columns in right table
                    if (!this.rightTable.hasColumn(lookupStrings[4])) {
                        errorMessage = lookupStrings[14];
                        return;
                    }
                    
                    // Get column indices
                    leftValueColumn = this.leftTable.getColumnIndex(lookupStrings[3]);
                    rightValueColumn = this.rightTable.getColumnIndex(lookupStrings[4]);
                    
                    // Optional id columns, required on the right when present on the left
                    leftIdColumn = -9999;
                    rightIdColumn = -9999;
                    if (this.leftTable.hasColumn(lookupStrings[2])) {
                        if (!this.rightTable.hasColumn(lookupStrings[9])) {
                            errorMessage = lookupStrings[8];
                            return;
                        }
                        
                        leftIdColumn = this.leftTable.getColumnIndex(lookupStrings[2]);
                        rightIdColumn = this.rightTable.getColumnIndex(lookupStrings[9]);
                    }
                    
                    // Optional group columns, required on the right when present on the left
                    leftGroupColumn = -9999;
                    rightGroupColumn = -9999;
                    if (this.leftTable.hasColumn(lookupStrings[16])) {
                        if (!this.rightTable.hasColumn(lookupStrings[13])) {
                            errorMessage = lookupStrings[17];
                            return;
                        }
                        
                        leftGroupColumn = this.leftTable.getColumnIndex(lookupStrings[16]);
                        rightGroupColumn = this.rightTable.getColumnIndex(lookupStrings[13]);
                    }
                    
                    int numberColumn = this.leftTable.getColumnIndex(lookupStrings[1]);
                    int nameColumn = this.leftTable.getColumnIndex(lookupStrings[6]);
                    
                    // ========== STEP 1: INDEX LEFT ROWS, RECORD REPEATED KEYS ==========
                    for (int leftRow = 0; leftRow < this.leftTable.getRowCount(); leftRow++) {
                        int groupKey = 0;
                        int valueKey = this.leftTable.getInt(leftRow, leftValueColumn);
                        int idKey = 0;
                        if (leftIdColumn >= 0) {
                            idKey = this.leftTable.getInt(leftRow, leftIdColumn);
                        }
                        if (leftGroupColumn >= 0) {
                            groupKey = this.leftTable.getInt(leftRow, leftGroupColumn);
                        }
                        
                        if (matchIndex.contains(groupKey, valueKey, idKey)) {
                            // Key seen before: pair this row with the first row having it
                            int firstRow = matchIndex.get(groupKey, valueKey, idKey);
                            int firstNameId = this.leftTable.getInt(firstRow, nameColumn);
                            int firstNumber = this.leftTable.getInt(firstRow, numberColumn);
                            String firstName = this.valueSource.get(firstNameId);
                            int nameId = this.leftTable.getInt(leftRow, nameColumn);
                            int number = this.leftTable.getInt(leftRow, numberColumn);
                            String name = this.valueSource.get(nameId);
                            int newRow = resultTable.addRow();
                            resultTable.setInt(newRow, colGroup, groupKey);
                            resultTable.setInt(newRow, colValue, valueKey);
                            resultTable.setInt(newRow, colId, idKey);
                            resultTable.setText(newRow, colName, name);
                            resultTable.setInt(newRow, colNumber, number);
                            resultTable.setText(newRow, colFirstName, firstName);
                            resultTable.setInt(newRow, colFirstNumber, firstNumber);
                        } else {
                            matchIndex.put(new Integer(leftRow), groupKey, valueKey, idKey);
                        }
                    }
                   
                    // ========== STEP 2: BUCKET RIGHT ROWS AND LINK THEM TO LEFT ROWS ==========
                    int missingCount = 0;
                    int bucketColumn = this.rightTable.getColumnIndex(lookupStrings[12]);
                    for (int rightRow = 0; rightRow < this.rightTable.getRowCount(); rightRow++) {
                        int bucketId = this.rightTable.getInt(rightRow, bucketColumn);
                        if (!groupIndex.contains(bucketId)) {
                            IndexBucket bucket = new IndexBucket(bucketId);
                            groupIndex.put(bucket, bucketId);
                        }
                        
                        int groupKey = 0;
                        int valueKey = this.rightTable.getInt(rightRow, rightValueColumn);
                        int idKey = 0;
                        if (rightIdColumn >= 0) {
                            idKey = this.rightTable.getInt(rightRow, rightIdColumn);
                        }
                        if (rightGroupColumn >= 0) {
                            groupKey = this.rightTable.getInt(rightRow, rightGroupColumn);
                        }
                        
                        if (matchIndex.contains(groupKey, valueKey, idKey)) {
                                IndexBucket bucket = groupIndex.get(bucketId);
                                bucket.values.add(rightRow);
                                bucket.count = matchIndex.get(groupKey, valueKey, idKey);
                        } else {
                                missingCount++;
                        }
                    }
                    
                    initialized = true;
                    
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
        }
        
        // ============================================================
        // PUBLIC ACCESSORS
        // ============================================================
        
        /** Check if join was successful */
        public boolean isInitialized() { return initialized; }
        
        /** Get the error message if join failed */
        public String getError() { return errorMessage; }
        
        /** Get the joined result table */
        public DataTable getResultTable() { return resultTable; }
        
        /** Get the buckets of right rows */
        public GridMap<IndexBucket> getGroups() { return groupIndex; }

        private static final String[] lookupStrings;
        static {
                // Encoded strings, decoded with a repeating five-value XOR key
                String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
                String[] decoded = new String[encoded.length];
                for (int index = 0; index < encoded.length; index++) {
                        char[] chars = encoded[index].toCharArray();
                        for (int i = 0; i < chars.length; i++) {
                                int key;
                                switch (i % 5) {
                                        case 0: {
                                                key = 7;
                                                break;
                                        }
                                        case 1: {
                                                key = 35;
                                                break;
                                        }
                                        case 2: {
                                                key = 48;
                                                break;
                                        }
                                        case 3: {
                                                key = 73;
                                                break;
                                        }
                                        default: {
                                                key = 69;
                                                break;
                                        }
                                }
                                chars[i] = (char)(chars[i] ^ key);
                        }
                        decoded[index] = new String(chars).intern();
                }
                lookupStrings = decoded;
        }
}
