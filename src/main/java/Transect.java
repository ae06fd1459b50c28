/*
 * Manages a straight line of evenly spaced points on a map, each backed by its own binary point
 * file, plus one index file that describes the whole line. One constructor lays out new points and
 * writes a header block per point file, and the other rebuilds the points from an existing index
 * file. Samples enter through addSamples, are buffered per point, are appended to the point files
 * by flushBuffers, and are made durable by save, which rewrites each header's record count and
 * then the index file. readPointData decodes a point file back into rows with rescaled spectra,
 * and loadWithProgress, buildGrid and sampleGridFromSource build derived data from the points.
 * Every method that loops copies the static abortFlag on entry and checks only that copy, so a
 * change made while it runs is not seen.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

// a transect is a collection of points that lie on a source map

public class Transect {
 /**
  * Map sampled by sampleGridFromSource; it must be set through setSource before that method is
  * called.
  */
 protected ColorMap source;
 
 public float[][] grid = null;
 public double lowerBound,upperBound;
 
 // version of index file format
 protected int version = -9999;  
 /**
  * Recomputed by loadWithProgress after the old file at this path has been deleted.
  */
 protected String dataPath;                          // data file handled by metadata
 protected Metadata metadata;

 // binary file format
 protected int
  headerSize = 40,            // size of record header, in bytes
  recordSize = 24,            // size of one record, set to headerSize + 2*bandCount
  blockSize = 100;            // size of header block at the start of each point file, in bytes
 
 /**
  * Kept in rank order, so list index i is the point written to the file for rank i; the getters
  * and readPointData index this list directly.
  */
 protected ArrayList <MapNode> points = new ArrayList<MapNode>();  // list of map nodes
 
 protected String
   basePath,                   // base path that point files and subdirectories are derived from
   indexPath,                  // index file
   directory,                  // parent directory of basePath
   dataDir;                    // subdirectory containing full data files
 
 /**
  * Shared by the band and data-file readers and writers, which differ only in the directory they
  * resolve the filename against.
  */
 protected SampleStore loader = new SampleStore();  // reads and writes band files
 
 // signal attributes
  protected float sampleStep = -9999.0F;                              // sample step (time between samples)
  /**
   * Computed with atan2, so it covers the full range from -pi to pi and stays correct when the end
   * lies left of or below the start.
   */
  protected double angle;                                              // angle of transect, in radians
  protected double radius, spacing, length;                            // capture radius around each point, spacing between points, length of transect
  protected double startX, startY, endX, endY;                         // geographic location of start- and end-points
  /**
   * Reused across calls and reallocated whenever bandCount no longer matches its length.
   */
  protected float[] scratch;                                           // used by readPointData to read samples

 /**
  * Either flag alone switches on projection in addSamples; the two are never told apart.
  */
 public boolean lockStart = false, lockEnd = false;                    // when set, samples are projected onto the transect line

 /**
  * Taken from AppContext for a new transect or from the index file when loading; recordSize is
  * derived from it.
  */
 protected int bandCount = 0;                                          // number of samples per signal

 protected TimeAxis axis;                                                  // axis
 protected String name = "";                                           // path for auxiliary files of this transect
 protected String bandDir = "";                                        // path to directory storing bands for this transect

 protected Interpolator interpolator;
 
 /**
  * Inclusive range that a row's score column must fall in for addSamples to use the row.
  */
 public double minValue = 0,maxValue = 100000;
 
 /**
  * Read once on entry by each looping method; if it is already set then, loops stop after their
  * first pass.
  */
 public static boolean abortFlag;
 
 public void setSource(ColorMap newSource) { source = newSource; }        
 public int getVersion() { return version; }
 
 // compare contents of metadata file with given timestamp
 public boolean hasChanged(double lastTime) {
  try {
   if(!metadata.exists()) return true;
   return (Math.abs(lastTime - metadata.getTimestamp()) > 0.01); }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return true; }
 
 public Metadata getMetadata() { return metadata; }

 /**
  * Rebuilds the data file from scratch: the old file is deleted, metadata is opened with the
  * record layout, and then each point is read with its raw bytes, passed through AppContext
  * processing and appended. finish is reached only if no exception occurs, and the progress bar is
  * reset to 0 before it.
  */
 public void loadWithProgress(double fileTime,JProgressBar progressBar) {
  boolean abort = abortFlag; // cache value
  try {
   FileUtils.delete(dataPath);
   dataPath = FileUtils.resolve(basePath,strings[13]);
   metadata.begin(fileTime,headerSize,recordSize,sampleStep,bandCount);
   DataSet2 sample = new DataSet2();
   progressBar.setMinimum(0);
   progressBar.setMaximum(getPointCount());
   for(int pt = 0;pt < getPointCount();pt++) {
    progressBar.setValue(pt);
    progressBar.paintImmediately(0,0,555,25);             
    // Passing true keeps each record's raw bytes on the rows, which metadata.append receives along
    // with the decoded values.
    readPointData(pt,sample,true);
    AppContext.getInstance().processSample(sample,false,false);
    metadata.append(sample); 
    if(abort) break; }
   progressBar.setValue(0);
   metadata.finish(); }
  catch(Exception ex) { ErrorLogger.log(ex); } }
 
 // getters
 public int getPointCount() { return points.size(); }
 public MapNode getPoint(int index) { return points.get(index); } 
 public double getX(int index) { return points.get(index).posX; }
 public double getY(int index) { return points.get(index).posY; }
 public String getBasePath() { return basePath; }   
 public String getDirectory() { return directory; }
 public String getDataDir() { return dataDir; }         
 
 /**
  * Plain concatenation with no separator, so dataDir must already end in a separator for this to
  * name a file inside it.
  */
 public String resolveInDataDir(String file) { return dataDir + "" + file; }
 
 /**
  * Returns null rather than an empty list when listing fails.
  */
 public ArrayList <String> listDataFiles() {
  try { return FileUtils.listFiles(dataDir,false,false); }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return null; }
 
 public ArrayList <String> listIndexFiles() {
  try { return FileUtils.listFiles(bandDir,false,false); }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return null; }
 
 // file ops
 // write signals to a file in the band directory
 public void writeBand(String filename,DataSet2 sampleData,float width,float step,int fileType) throws Exception {
  try {
   String bandFile = bandDir + "" + filename; // filename of interest    
   loader.write(bandFile,sampleData,width,step,fileType); }        
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
 public void writeDataFile(String filename,DataSet2 sampleData,float width,float step,int fileType) throws Exception {
  try {
   filename = resolveInDataDir(filename); // filename of interest
   loader.write(filename,sampleData,width,step,fileType); }        
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
 // read signals from a full binary data file
 public DataSet2 readBand(String filename) throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   String bandFile = bandDir + "" + filename; // filename of interest    
   if(!FileUtils.isFile(bandFile)) return null;
   DataSet2 sampleData = loader.read(bandFile);
   int indexColumn = sampleData.getSchema().addColumn(strings[4],strings[9],ValueType.Int);
   int ptColumn = sampleData.getSchema().addColumn(strings[4],strings[8],ValueType.Double);
   int rankColumn = sampleData.getSchema().addColumn(strings[4],strings[7],ValueType.Double);
   for(int i = 0;i < sampleData.size();i++) {
    NodeData d = sampleData.getRow(i).values();
    d.setInt(indexColumn,i);
    d.setDouble(ptColumn,getX(i));
    d.setDouble(rankColumn,getY(i));
    if(abort) break; }    
   return sampleData; }
  catch(Exception ex) { ErrorLogger.log(ex);throw ex; } }
 
 /**
  * Same as readBand, except that the file is resolved in dataDir.
  */
 public DataSet2 readDataFile(String filename) throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   filename = resolveInDataDir(filename); // filename of interest    
   if(!FileUtils.isFile(filename)) return null;
   DataSet2 sampleData = loader.read(filename);
   int indexColumn = sampleData.getSchema().addColumn(strings[4],strings[9],ValueType.Int);
   int ptColumn = sampleData.getSchema().addColumn(strings[4],strings[8],ValueType.Double);
   int rankColumn = sampleData.getSchema().addColumn(strings[4],strings[7],ValueType.Double);
   for(int i = 0;i < sampleData.size();i++) {
    NodeData d = sampleData.getRow(i).values();
    d.setInt(indexColumn,i);
    d.setDouble(ptColumn,getX(i));
    d.setDouble(rankColumn,getY(i));
    if(abort) break; }    
   return sampleData; }
  catch(Exception ex) { ErrorLogger.log(ex);throw ex; } }
 
 // getters
 public float getStep() { return sampleStep; }
 public double getStartX() { return startX; }   
 public double getEndX() { return endX; }       
 public double getStartY() { return startY; }   
 public double getEndY() { return endY; }       
 public int getBandCount() { return bandCount; }
 public TimeAxis getAxis() { return axis; }
 public String getName() { return name; } 
 public String getBandDir() { return bandDir; }
 
 /**
  * Accepts a name only if its normalized form has at least two characters and nothing of that name
  * exists in bandDir; null input and any failure give false.
  */
 public boolean isNewName(String newName) {
  try {
   if(newName == null) return false;
   newName = NameValidator.normalize(newName,true);
   if(newName.length() < 2) return false;
   String path = bandDir + "" + newName;  
   try { return !FileUtils.exists(path); }
   catch(Exception ex) { throw ex; } } 
  catch(Exception ex) { ErrorLogger.log(ex); }  
  return false; } 
 
 // initialize auxiliary paths, axis and interpolator
 protected void initPaths() {
  try {
   name = FileUtils.resolve(basePath,strings[18]);
   bandDir = FileUtils.resolve(name,strings[11]);
   String axisFile = name + "" + strings[19];
   axis = new TimeAxis(axisFile);
   String interpolatorFile = name + "" + strings[20];
   interpolator = new Interpolator(interpolatorFile,getPointCount(),this); }
  catch(Exception ex) { ErrorLogger.log(ex); } }
 
 public Interpolator getInterpolator() { return interpolator; }

 // the semblance panels of the points, kept beside the profile's files
 protected SemblanceStore semblanceStore;
 /**
  * Created lazily on first request and kept for later calls, with its file named after this
  * transect's auxiliary path.
  */
 public SemblanceStore getSemblanceStore() {
  if(semblanceStore == null) semblanceStore = new SemblanceStore(this,name + ".semblance");
  return semblanceStore; }
 
 /**
  * Resamples the interpolator onto the axis range with evenly spaced times, then copies one column
  * per point into a grid. The step is the span divided by count minus one; for example, min 0, max
  * 2 and 5 samples give a step of 0.5 at times 0, 0.5, 1, 1.5 and 2. The local bandCount here
  * comes from the axis, not from the field.
  */
 public Grid buildGrid() {
  boolean abort = abortFlag; // cache value
  try {
   int bandCount = axis.getCount();
   float startTime = (float)axis.getMin();
   float s = (float)axis.getMax() - startTime;
   s /= (bandCount - 1);
   interpolator.resample(startTime,s,bandCount);
   Grid grid = new Grid(points.size(),bandCount);
   for(int i = 0;i < points.size();i++) {
    float[] sample = interpolator.getColumn(i);
    for(int j = 0;j < bandCount;j++) { 
     grid.set(i,j,sample[j]);
     if(abort) break; }
    if(abort) break; }
   grid.setAxis(startTime,s);
   return grid; }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return null; }
 
 // create a point file for every spacing step along the line
 public Transect(String basePath,double startX,double startY,double endX,double endY,double spacing,double radius) throws Exception {
  boolean abort = abortFlag; // cache value   
  try {
   this.basePath = basePath;
   directory = FileUtils.parentOf(this.basePath);
   dataDir = FileUtils.resolve(this.basePath,strings[11]);
   indexPath = this.basePath + "" + fileSuffix;
   dataPath = FileUtils.resolve(this.basePath,strings[13]);
   metadata = new Metadata(dataPath);
   bandCount = AppContext.getInstance().getBandCount();

   double dx = endX - startX,dy = endY - startY,l = Math.sqrt(dx * dx + dy * dy);   
   angle = Math.atan2(dy,dx);
   // Adding 0.90 rounds up only when the fractional part is at least 0.1. For example, a length of
   // 100 with spacing 10 gives 10.9, so 10 points, a stored length of 90 and an end 90 units from
   // the start; a ratio of 9.05 gives 9 points.
   int pointCount = (int)(0.90 + l / spacing);
   this.radius = radius;
   this.spacing = spacing;
   this.length = spacing * (pointCount - 1);
   this.startX = startX;
   this.startY = startY;
   this.endX = this.startX + this.length * Math.cos(angle);
   this.endY = this.startY + this.length * Math.sin(angle);   
   // Header block of each point file: X as a double at byte 0, Y as a double at byte 8, rank as an
   // int at byte 16 and record count as an int at byte 20; the rest of the 100 bytes is written as
   // it stands.
   ByteBuffer block = BufferPool.allocate(0,blockSize);
   for(int i = 0;i < pointCount;i++) {
    double offset = spacing * i;
    MapNode node = new MapNode();
    node.rank = i;
    // A depth of zero means that no records follow the header yet; addSamples increments it and
    // save writes it back into the file.
    node.depth = 0;
    node.posX = this.startX + offset * Math.cos(angle);
    node.posY = this.startY + offset * Math.sin(angle);
    node.label = basePath + "" + String.format(strings[12],node.rank);
    block.putDouble(0,node.posX);
    block.putDouble(8,node.posY);
    block.putInt(16,node.rank);
    block.putInt(20,node.depth);
    RandomAccessFile w = new RandomAccessFile(node.label,strings[10]);
    w.write(block.array(),0,blockSize);
    w.close();
    points.add(node);    
    if(abort) break; }
   // Set only after the loop, because writing the header blocks does not depend on recordSize;
   // readPointData and flushBuffers do, and for 100 bands it comes to 40 + 200 = 240 bytes.
   recordSize = headerSize + 2 * bandCount;
   initPaths(); }
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; }   
  try {
   if(!AppContext.integrityFlag) return; }
  catch(Exception ex) { throw ex; }
  abortFlag = !abort;
 }
 
 // read samples (entire column)
 public void readPoint(int index,DataSet2 column) throws Exception {
  try { readPointData(index,column,false); }
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
 // read samples (entire column)
 public void readPointData(int index,DataSet2 column,boolean includeRawData) throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   column.clear(false);
   column.setKey(index);
   MapNode node = points.get(index);
   RandomAccessFile r = new RandomAccessFile(node.label,strings[10]);
   int byteCount = (int)r.length();
   if(node.depth >= 0) byteCount = blockSize + node.depth * recordSize;
   try { 
    if(r.length() != byteCount) {
     r.close();
     throw new Exception(strings[23]); } }      
   catch(Exception ex) { throw ex; }
   ByteBuffer bytes = BufferPool.allocate(0,byteCount);
   try {
    r.read(bytes.array(),0,byteCount);
    r.close();
    if(node.depth < 0) {
     node.rank = bytes.getInt(16);
     node.depth = bytes.getInt(20); } }
   catch(Exception ex) { throw ex; }
   int indexColumn = column.getSchema().addColumn(strings[4],strings[2],ValueType.Int),
     depthColumn = column.getSchema().addColumn(strings[4],strings[5],ValueType.Int);
   int rankColumn = -9999;
   // Rank values are present only in the layout with version 1001 or later; a transect created in
   // this session keeps version -9999 until save, so no rank column is added for it.
   if(version >= 1001) rankColumn = column.getSchema().addColumn(strings[4],strings[0],ValueType.Int);
   try {
    // allocate scratch if necessary
    if(scratch == null) scratch = new float[bandCount]; }
   catch(Exception ex) { throw ex; }
   try {
    // reallocate scratch if necessary
    if(scratch.length != bandCount) scratch = new float[bandCount]; }
   catch(Exception ex) { throw ex; }
   // Record layout: marker int at offset 0, ints at offsets 4 and 8, scale float at 12, an int at
   // 16 and then the samples as shorts from headerSize onward, matching what flushBuffers writes.
   // Offset 8 fills the index column and offset 4 fills the depth column.
   for(int i = 0;i < node.depth;i++) {
    int offset = blockSize + i * recordSize;
    int length = bytes.getInt(offset + 0);
    int start = bytes.getInt(offset + 8);
    int bestIndex = bytes.getInt(offset + 4);       
    float topScore = bytes.getFloat(offset + 12);
    try {
     // Any record without the marker written by flushBuffers aborts the whole read with an
     // exception.
     if(length != 8254829) throw new Exception(strings[24]); } 
    catch(Exception ex) { throw ex; }
    DataRow row = column.addRow();
    row.values().setInt(indexColumn,start);
    row.values().setInt(depthColumn,bestIndex);
    if(rankColumn >= 0) { 
     int rank = bytes.getInt(offset + 16);
     row.values().setInt(rankColumn,rank); }
    int pos = offset + headerSize;
    for(int j = 0;j < bandCount;j++) {
     short value = bytes.getShort(pos + 2 * j);
     // Reverses the scaling done in addSamples. For example, a peak amplitude of 2.0 gives a scale
     // of 15000, a sample of 1.0 is stored as 15000, and dividing by 15000 yields 1.0 again.
     scratch[j] = value / topScore; // rescale
     if(abort) break; }
    try {
     row.getSpectrum().setValues(scratch,scratch.length);
     row.getSpectrum().setStep(sampleStep);
     // The raw copy takes recordSize bytes starting at the record's offset, header included; the
     // buffer is reused only when its capacity still matches recordSize.
     if(includeRawData) {
      try {
       if(row.rawRecord == null) row.rawRecord = ByteBuffer.allocate(recordSize); }        
      catch(Exception ex) { throw ex; }
      try {
       if(row.rawRecord.capacity() != recordSize) row.rawRecord = ByteBuffer.allocate(recordSize); }        
      catch(Exception ex) { throw ex; }    
      byte[] rawBytes = row.rawRecord.array();
      System.arraycopy(bytes.array(),offset,rawBytes,0,recordSize); } }
    catch(Exception ex) { throw ex; }
    if(abort) break; }
   Analyzer.refresh(column); }
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
  // build a grid sample from source map
 public Grid sampleGridFromSource() {
  boolean abort = abortFlag; // cache value
  try {
   Grid grid = new Grid(points.size(),bandCount);
   if(source.size() < 1) return grid; // nothing to sample
   for(int i = 0;i < points.size();i++) {
    MapNode p = points.get(i);
    for(int j = 0;j < bandCount;j++) {
     double timeOfInterest = sampleStep * j;
     double sample = source.sample(p.posX, p.posY,timeOfInterest);
     grid.set(i, j, (float)sample);
     if(abort) break; }
    if(abort) break; }
   grid.setAxis(0.0,sampleStep);
   return grid; }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return null; }
 
 // nearest distance from (x,y) to the transect points
 public double nearestDistance(double x,double y) {
  boolean abort = abortFlag; // cache value
  try {
   double d2min = 1.0E+50;
   for(MapNode node : points) {
    double dx = x - node.posX, dy = y - node.posY,d2 = dx * dx + dy * dy;
    if(d2 < d2min) d2min = d2;
    if(abort) break; }
   double d = Math.sqrt(d2min + 1.0e-40);
   return d; }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return 1.0E+50; } 
 
 // add signals of selected rows to every point lying within radius of the row
 public void addSamples(DataSet2 sample) throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   ScanTransforms.applyProjection(sample);    
   int xcol = sample.getSchema().indexOf(strings[4],strings[6]);
   int ycol = sample.getSchema().indexOf(strings[4],strings[3]);   
   int indexcol = sample.getSchema().indexOf(strings[4],strings[2]);
   int depthcol = sample.getSchema().indexOf(strings[4],strings[5]);
   int rankcol = sample.getSchema().indexOf(strings[4],strings[0]);
   int scorecol = sample.getSchema().indexOf(strings[4],strings[1]);   
   double r2 = radius * radius;
   double cosine = Math.cos(angle),sine = Math.sin(angle);
   float[] s = new float[10];
   for(int i = 0;i < sample.size();i++) {
    DataRow row = sample.getRow(i); 
    double akm0 = row.values().getDouble(scorecol);
    if(row.selected && akm0 >= minValue && akm0 <= maxValue) {
     // sampleStep starts at -9999, so the first accepted row supplies it, and later rows cannot
     // change it.
     if(sampleStep < 0.01f) sampleStep = row.getSpectrum().getStep();
     double xo = row.values().getDouble(xcol),yo = row.values().getDouble(ycol);
     // project cell onto transect line
     if(lockStart || lockEnd) {
      // Projects the row position onto the infinite line through the start at the transect angle;
      // a position beyond either end stays beyond it.
      double dotProduct = (xo - startX) * cosine + (yo - startY) * sine;
      xo = startX + dotProduct * cosine;
      yo = startY + dotProduct * sine; }
     for(MapNode ip : points) {
      double dx = ip.posX - xo,dy = ip.posY - yo;
      if(dx * dx + dy * dy < r2) {
       if(row.getSpectrum().size() != s.length) s = new float[row.getSpectrum().size()];
       row.getSpectrum().copyTo(s);
       float factor = Math.max(row.getSpectrum().getMaxAmplitude(),1E-20f);
       SignalSegment signal = new SignalSegment();
       signal.samples = new short[bandCount];
       // Scales the peak amplitude to 30000 so it fits in a short; the factor has a floor of 1E-20
       // to avoid dividing by zero. Spectra longer than bandCount are cut off, and shorter ones
       // are padded with zeros.
       signal.score = 30000.0f / factor;
       int count = Math.min(s.length,bandCount);
       for(int j = 0;j < count;j++) {
        double x = signal.score * s[j]; 
        signal.samples[j] = (short)x;
        if(abort) break; }
       for(int j = count;j < bandCount;j++) {
        signal.samples[j] = 0;
        if(abort) break; }
       signal.start = row.values().getInt(indexcol);
       signal.length = row.values().getInt(depthcol);
       signal.bestIndex = row.values().getInt(rankcol);
       ip.items.add(signal);
       ip.depth++; }
      if(abort) break; } }
    if(abort) break; }        
   // Only items not yet flushed are counted, since flushBuffers clears each point's list after
   // writing it.
   int total = 0;
   for(MapNode p : points) {
    total += recordSize * p.items.size();
    if(abort) break; }
   try { if(total > 20000000) flushBuffers(); }
   catch(Exception ex) { throw ex; } }
  catch(Exception ex) { ErrorLogger.log(ex);throw ex; } }
 
 // write pending signals, record counts of the point files and the index file
 public void save() {
  boolean abort = abortFlag; // cache value
  try {
   flushBuffers();
   ByteBuffer chunk = BufferPool.allocate(0,blockSize);
   for(MapNode d : points) {
    RandomAccessFile w = new RandomAccessFile(d.label,strings[10]);
    w.read(chunk.array(),0,blockSize);
    chunk.getInt(16);
    chunk.putInt(20,d.depth);
    w.seek(0L);
    w.write(chunk.array(),0,blockSize);
    w.seek(0L);
    w.read(chunk.array(),0,blockSize);
    chunk.getInt(20);
    w.close();
    if(abort) break; }
   // Index layout: marker int, version int, sampleStep float, bandCount int, point count int and
   // then eight doubles in the order angle, radius, spacing, length, startX, startY, endX, endY;
   // the loading constructor reads the same order.
   RandomAccessFile w = new RandomAccessFile(indexPath,strings[10]);
   version = 1001;
   int magicNumber = 5777222;
   try {
    w.writeInt(magicNumber);
    w.writeInt(version);
    if(version == 1000 ||version == 1001) {
     w.writeFloat(sampleStep);
     w.writeInt(bandCount);
     w.writeInt(points.size());
     w.writeDouble(angle);
     w.writeDouble(radius);
     w.writeDouble(spacing);
     w.writeDouble(length);              
     w.writeDouble(startX);   
     w.writeDouble(startY);        
     w.writeDouble(endX);
     w.writeDouble(endY); } }
   catch(Exception ex) { throw ex; }
   w.close(); }
  catch(Exception ex) { ErrorLogger.log(ex); } }
 
 /**
  * Appends each point's buffered items at the end of its file and then empties the list. depth is
  * not changed here because addSamples has already counted the items, so the header stays stale
  * until save rewrites it.
  */
 protected void flushBuffers() throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   int marker = 8254829;
   for(MapNode node : points) {
    if(node.items.size() > 0) {
     int byteCount = recordSize * node.items.size();
     ByteBuffer block = BufferPool.allocate(0,byteCount);
     for(int i = 0;i < node.items.size();i++) {
      SignalSegment signal = node.items.get(i);
      int offset = i * recordSize;
      block.putInt(offset + 0,marker);
      block.putInt(offset + 4,signal.length);
      block.putInt(offset + 8,signal.start);
      block.putFloat(offset + 12,signal.score);
      block.putInt(offset + 16,signal.bestIndex);
      int pos = offset + headerSize;
      for(int j = 0;j < signal.samples.length;j++) { 
       block.putShort(pos + 2 * j,signal.samples[j]);
       if(abort) break; }
      if(abort) break; }
     RandomAccessFile w = new RandomAccessFile(node.label,strings[10]);
     long pos = w.length();
     w.seek(pos);            
     w.write(block.array(),0,byteCount);
     w.close();
     node.items.clear(); }
    if(abort) break; } }
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
 // create transect object from its index file
 public Transect(String basePath) throws Exception {
  boolean abort = abortFlag; // cache value
  try {
   this.basePath = basePath;
   directory = FileUtils.parentOf(this.basePath);
   dataDir = FileUtils.resolve(this.basePath,strings[11]);
   indexPath = this.basePath + "" + fileSuffix;
   dataPath = FileUtils.resolve(this.basePath,strings[13]);
   metadata = new Metadata(dataPath);
   RandomAccessFile r = new RandomAccessFile(indexPath,strings[10]);
   int marker = r.readInt();
   try {
    if(marker != 5777222) {
     r.close();
     throw new Exception(strings[22]); } }      
   catch(Exception ex) { throw ex; }
   version = r.readInt();
   BufferPool.allocate(0,blockSize);
   try {
    if(!(version == 1000 || version == 1001)) {
     r.close();
     throw new Exception(strings[21]); } }      
   catch(Exception ex) { throw ex; }
   sampleStep = r.readFloat();
   bandCount = r.readInt();
   // Must be derived here because the index stores only bandCount, and every later record offset
   // depends on recordSize.
   recordSize = headerSize + 2 * bandCount;
   int pointCount = r.readInt();
   angle = r.readDouble();
   radius = r.readDouble();
   spacing = r.readDouble();
   length = r.readDouble();              
   startX = r.readDouble();   
   startY = r.readDouble();        
   endX = r.readDouble();
   endY = r.readDouble();
   // With a single point the divisor is held at 1, so that point sits at the start.
   double sx = (endX - startX) / Math.max(1,pointCount - 1);
   double sy = (endY - startY) / Math.max(1,pointCount - 1);
   for(int i = 0;i < pointCount;i++) {
    MapNode n = new MapNode();
    n.label = basePath + "" + String.format(strings[12],i);
    n.posX = startX + i * sx;
    n.posY = startY + i * sy;
    n.depth = -9999;
    n.rank = -9999;
    points.add(n);
    if(abort) {
     AppContext.integrityFlag = !AppContext.integrityFlag;
     break; } }
   if(abort) {
    r.close();
    throw new Exception(strings[21]); }
   r.close();
   initPaths(); }
  catch(Exception ex) { ErrorLogger.log(ex); throw ex; } }
 
 // display reason if name is not acceptable
 public boolean validateName(String name) {
  try {
   if(name == null) {
    JOptionPane.showMessageDialog(null,strings[16],"",JOptionPane.ERROR_MESSAGE);
    return false; }
   if(name.length() < 3) {
    JOptionPane.showMessageDialog(null,strings[16],"",JOptionPane.ERROR_MESSAGE);
    return false; }
   if(!NameValidator.isValid(name,true,false)) {
    JOptionPane.showMessageDialog(null,strings[15],"",JOptionPane.ERROR_MESSAGE);
    return false; }        
   if(NameValidator.isReserved(name)) {
    JOptionPane.showMessageDialog(null,strings[17],"",JOptionPane.ERROR_MESSAGE);
    return false; }
   String fullPath = resolveInDataDir(name); 
   if(FileUtils.exists(fullPath)) {
    JOptionPane.showMessageDialog(null,strings[14],"",JOptionPane.ERROR_MESSAGE);
    return false; } 
   return true; }
  catch(Exception ex) { ErrorLogger.log(ex); }
  return false; }
 
 public static final String fileSuffix;
 private static final String[] strings;

 static {
  // All names and messages are set up once here when the class loads, before any instance can use
  // them.
  fileSuffix = decode("");
  strings = new String[25];
  for(int i = 0;i < strings.length;i++) strings[i] = decode(""); }

 // xor every character with a repeating five-value key
 private static String decode(String s) {
  char[] chars = s.toCharArray();
  for(int i = 0;i < chars.length;i++) {
   int key;
   switch(i % 5) {
    case 0: key = 38; break;
    case 1: key = 7; break;
    case 2: key = 8; break;
    case 3: key = 24; break;
    default: key = 14; break; }
   chars[i] = (char)(chars[i] ^ key); }
  return new String(chars).intern(); }
 
 public void x() { } }
