/*
 * Generates data from arithmetic alone: a grid of nodes, a separate grid of edge cells, and then,
 * one node per step, a data set that pairs that node with a window of nearby edge cells.
 * saveSettings reads the counts and spacings from the panel fields. prepare rebuilds both tables
 * and their id indexes through buildGrids. Each step call refills the shared model buffer that
 * getBuffer returns, using getCellIndices to pick the cells. An input data set given to process is
 * only stored and exposed at slot 0, and every label and column name comes from the strings table
 * built once in the static block.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GridPanelTool extends AbstractParameter implements ItemListener {
  protected BoxPanel builder = null;
  /**
   * buildGrids resets and refills both tables; nodeGrid and edgeGrid map ids (row position plus
   * 1000) to table rows.
   */
  protected DataTable nodeTable = new DataTableImpl();
  protected DataTable edgeTable = new DataTableImpl();
  protected IndexMap nodeGrid;
  protected IndexMap edgeGrid;
  protected DataSet2 source = null;
  /**
   * The only output buffer; every step clears and rebuilds it, so it holds only the most recent
   * node's rows.
   */
  protected DataSet2 model = new DataSet2();
  protected int nodeCount;
  protected int edgeCount;
  protected int cellSize; // number of edge cells paired with each node
  /**
   * Set in saveSettings as nodeCount times cellSize; with 1000 nodes and 200 cells this is 200000
   * output rows over a full run.
   */
  protected long pairCount;
  protected double xStep;
  protected double yStep;
  protected double edgeXStep;
  protected double edgeYStep;
  /**
   * Grid shapes are derived in buildGrids: columns are the floor of the square root of the count,
   * and rows are the count divided by columns, so 2000 edges give 44 columns and 45 rows.
   */
  protected int nodeCols;
  protected int edgeCols;
  protected int nodeRows;
  protected int edgeRows;
  protected int windowCols; // moving window extent in edge rows
  protected int windowRows; // moving window extent in edge columns
  protected JLabel nodeCountLabel = new JLabel(strings[17]);
  protected JLabel nodeCountFieldLabel = new JLabel(strings[26]);
  protected JLabel cellSizeLabel = new JLabel(strings[19]);
  protected JLabel xStepLabel = new JLabel(strings[23]);
  protected JLabel yStepLabel = new JLabel(strings[24]);
  protected JLabel edgeXStepLabel = new JLabel(strings[29]);
  protected JLabel edgeYStepLabel = new JLabel(strings[31]);
  protected JLabel statusLabel = new JLabel(" "); //$NON-NLS-1$
  protected JTextField nodeCountField = new JTextField(strings[22]);
  protected JTextField edgeCountField = new JTextField(strings[30]);
  protected JTextField cellSizeField = new JTextField(strings[28]);
  protected JTextField xStepField = new JTextField(strings[27]);
  protected JTextField yStepField = new JTextField(strings[20]);
  protected JTextField edgeXStepField = new JTextField(strings[27]);
  protected JTextField edgeYStepField = new JTextField(strings[20]);
  protected long seed;
  /**
   * Added to every x and y coordinate; getCellIndices subtracts it again to map a node position
   * onto edge rows and columns.
   */
  protected double origin = 100000.0;
  /**
   * Position of the next node that step will emit; prepare resets it to zero.
   */
  protected int iteration = 0;    
  {
    try {
        name = strings[21];
        description = strings[18];
        category = strings[25];
        requiresInput = false;
        autoApply = false;
        hasOptions = true;
    } catch (Exception e) {
        ErrorLogger.log(e);
    }
  }
  /**
   * Holds 32 entries, indexed 0 to 31, filled once by the static block below.
   */
  private static final String[] strings;
  static {
    // Runs as a small state machine. next starts at -1, so the default case stores entry 0; each
    // case k then stores entry k+1 and moves on, until case 30 stores entry 31 and publishes the
    // array.
    String[] all = new String[32];
    String[] target = all;
    int index = 0;
    String s = ""; //$NON-NLS-1$
    int next = -1;

    while (true) {
      int current = next;
      char[] chars = s.toCharArray();
      int len = chars.length;
      char[] buf = chars;
      // each character is XORed with a five-value repeating key
      for (int i = 0; (len = len) > i; i++) {
        char[] arr = buf;
        int pos = i;
        char ch = arr[pos];
        int key;
        switch (i % 5) {
          case 0 :
            key = 68;
            break;
          case 1 :
            key = 112;
            break;
          case 2 :
            key = 51;
            break;
          case 3 :
            key = 85;
            break;
          default :
            key = 2;
            break;
        }
        arr[pos] = (char) (ch ^ key);
      }
      // The transformed characters are interned before they are stored.
      String value = new String(buf).intern();
      int end = len;
      switch (current) {
        case 0 :
          target[index] = value;
          target = all;
          index = 2;
          s = ""; //$NON-NLS-1$
          next = 1;
          continue;
        case 1 :
          target[index] = value;
          target = all;
          index = 3;
          s = ""; //$NON-NLS-1$
          next = 2;
          continue;
        case 2 :
          target[index] = value;
          target = all;
          index = 4;
          s = ""; //$NON-NLS-1$
          next = 3;
          continue;
        case 3 :
          target[index] = value;
          target = all;
          index = 5;
          s = ""; //$NON-NLS-1$
          next = 4;
          continue;
        case 4 :
          target[index] = value;
          target = all;
          index = 6;
          s = ""; //$NON-NLS-1$
          next = 5;
          continue;
        case 5 :
          target[index] = value;
          target = all;
          index = 7;
          s = ""; //$NON-NLS-1$
          next = 6;
          continue;
        case 6 :
          target[index] = value;
          target = all;
          index = 8;
          s = ""; //$NON-NLS-1$
          next = 7;
          continue;
        case 7 :
          target[index] = value;
          target = all;
          index = 9;
          s = ""; //$NON-NLS-1$
          next = 8;
          continue;
        case 8 :
          target[index] = value;
          target = all;
          index = 10;
          s = ""; //$NON-NLS-1$
          next = 9;
          continue;
        case 9 :
          target[index] = value;
          target = all;
          index = 11;
          s = ""; //$NON-NLS-1$
          next = 10;
          continue;
        case 10 :
          target[index] = value;
          target = all;
          index = 12;
          s = ""; //$NON-NLS-1$
          next = 11;
          continue;
        case 11 :
          target[index] = value;
          target = all;
          index = 13;
          s = ""; //$NON-NLS-1$
          next = 12;
          continue;
        case 12 :
          target[index] = value;
          target = all;
          index = 14;
          s = ""; //$NON-NLS-1$
          next = 13;
          continue;
        case 13 :
          target[index] = value;
          target = all;
          index = 15;
          s = ""; //$NON-NLS-1$
          next = 14;
          continue;
        case 14 :
          target[index] = value;
          target = all;
          index = 16;
          s = ""; //$NON-NLS-1$
          next = 15;
          continue;
        case 15 :
          target[index] = value;
          target = all;
          index = 17;
          s = ""; //$NON-NLS-1$
          next = 16;
          continue;
        case 16 :
          target[index] = value;
          target = all;
          index = 18;
          s = ""; //$NON-NLS-1$
          next = 17;
          continue;
        case 17 :
          target[index] = value;
          target = all;
          index = 19;
          s = ""; //$NON-NLS-1$
          next = 18;
          continue;
        case 18 :
          target[index] = value;
          target = all;
          index = 20;
          s = ""; //$NON-NLS-1$
          next = 19;
          continue;
        case 19 :
          target[index] = value;
          target = all;
          index = 21;
          s = ""; //$NON-NLS-1$
          next = 20;
          continue;
        case 20 :
          target[index] = value;
          target = all;
          index = 22;
          s = ""; //$NON-NLS-1$
          next = 21;
          continue;
        case 21 :
          target[index] = value;
          target = all;
          index = 23;
          s = ""; //$NON-NLS-1$
          next = 22;
          continue;
        case 22 :
          target[index] = value;
          target = all;
          index = 24;
          s = ""; //$NON-NLS-1$
          next = 23;
          continue;
        case 23 :
          target[index] = value;
          target = all;
          index = 25;
          s = ""; //$NON-NLS-1$
          next = 24;
          continue;
        case 24 :
          target[index] = value;
          target = all;
          index = 26;
          s = ""; //$NON-NLS-1$
          next = 25;
          continue;
        case 25 :
          target[index] = value;
          target = all;
          index = 27;
          s = ""; //$NON-NLS-1$
          next = 26;
          continue;
        case 26 :
          target[index] = value;
          target = all;
          index = 28;
          s = ""; //$NON-NLS-1$
          next = 27;
          continue;
        case 27 :
          target[index] = value;
          target = all;
          index = 29;
          s = ""; //$NON-NLS-1$
          next = 28;
          continue;
        case 28 :
          target[index] = value;
          target = all;
          index = 30;
          s = ""; //$NON-NLS-1$
          next = 29;
          continue;
        case 29 :
          target[index] = value;
          target = all;
          index = 31;
          s = ""; //$NON-NLS-1$
          next = 30;
          continue;
        case 30 :
          target[index] = value;
          strings = all;
          break;
        default :
          target[index] = value;
          target = all;
          index = 1;
          s = ""; //$NON-NLS-1$
          next = 0;
          continue;
      }
      // Reached only from case 30, which ends the loop; every other case continues.
      break;
    }
  }

  public GridPanelTool() {
  }

  @Override
  public String getTitle() {
    return strings[16];
  }

  @Override
  public boolean prepare() {
    try {
      buildGrids();
      iteration = 0;
      return true;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }

  @Override
  public boolean step() {
    try {
     // Returns false once every node has been emitted, which ends the run; with nodeCount 1000,
     // successive steps produce nodes 1000 through 1999 in turn.
     if (iteration >= nodeCount - 0) {
       return false;
     }
     int nodeId = iteration + 1000;
     // The model is cleared and its columns are added again on each call. The first argument
     // groups columns under the node table's name for the source and the edge table's name for the
     // target, with the same field names in both groups.
     model.clear(false);
     int source_idIdx = model.getSchema().addColumn(strings[10], strings[3], ValueType.Int);
     int source_colIdx = model.getSchema().addColumn(strings[7], strings[4], ValueType.Int);
     int source_rowIdx = model.getSchema().addColumn(strings[7], strings[8], ValueType.Int);
     int source_xIdx = model.getSchema().addColumn(strings[7], strings[9], ValueType.Double);
     int source_yIdx = model.getSchema().addColumn(strings[7], strings[11], ValueType.Double);
     model.getSchema().addColumn(strings[7], strings[12], ValueType.Double);
     int source_indexIdx = model.getSchema().addColumn(strings[7], strings[6], ValueType.Int);
     int target_colIdx = model.getSchema().addColumn(strings[5], strings[4], ValueType.Int);
     int target_rowIdx = model.getSchema().addColumn(strings[5], strings[8], ValueType.Int);
     int target_xIdx = model.getSchema().addColumn(strings[5], strings[9], ValueType.Double);
     int target_yIdx = model.getSchema().addColumn(strings[5], strings[11], ValueType.Double);
     model.getSchema().addColumn(strings[5], strings[12], ValueType.Double);
     
     // Source values are read once per step from the node's row and copied into every output row.
     int nodeIdx = nodeGrid.get(nodeId);
     int colCol = nodeTable.getColumnIndex(strings[4]);
     int rowCol = nodeTable.getColumnIndex(strings[8]);
     int xCol = nodeTable.getColumnIndex(strings[9]);
     int yCol = nodeTable.getColumnIndex(strings[11]);
     nodeTable.getColumnIndex(strings[12]);
     int indexCol = nodeTable.getColumnIndex(strings[6]);
      
     int edgeColCol = edgeTable.getColumnIndex(strings[4]);
     int edgeRowCol = edgeTable.getColumnIndex(strings[8]);
     int edgeXCol = edgeTable.getColumnIndex(strings[9]);
     int edgeYCol = edgeTable.getColumnIndex(strings[11]);
     edgeTable.getColumnIndex(strings[12]);
     
     int nodeColVal = nodeTable.getInt(nodeIdx, colCol);
     int nodeRowVal = nodeTable.getInt(nodeIdx, rowCol);
     double nodeXVal = nodeTable.getDouble(nodeIdx, xCol);
     double nodeYVal = nodeTable.getDouble(nodeIdx, yCol);
     
     int sourceIndexVal = nodeTable.getInt(nodeIdx, indexCol);
     
     // One output row is added per cell id, so each step yields cellSize rows. If getCellIndices
     // fails it returns null, the length access throws, and step logs the error and returns false.
     int nodeListInt[] = getCellIndices(nodeId);

     for (int i = 0, imax = nodeListInt.length; i < imax; ++i) {
       int end_nodeId = nodeListInt[i];
       DataRow row = model.addRow();
       
       // get values of edge
       int edgeIdx = edgeGrid.get(end_nodeId);
       int edge_colVal = edgeTable.getInt(edgeIdx, edgeColCol);
       int edge_rowVal = edgeTable.getInt(edgeIdx, edgeRowCol);
       double edge_xVal = edgeTable.getDouble(edgeIdx, edgeXCol);
       double edge_yVal = edgeTable.getDouble(edgeIdx, edgeYCol);
 
       // set source node in row
       row.values().setInt(source_idIdx, 1);
       row.values().setInt(source_colIdx, nodeColVal);
       row.values().setInt(source_rowIdx, nodeRowVal);
       row.values().setDouble(source_xIdx, nodeXVal);
       row.values().setDouble(source_yIdx, nodeYVal);
       row.values().setInt(source_indexIdx, sourceIndexVal);
       
       // set target node in row
       row.values().setInt(target_colIdx, edge_colVal);
       row.values().setInt(target_rowIdx, edge_rowVal);
       row.values().setDouble(target_xIdx, edge_xVal);
       row.values().setDouble(target_yIdx, edge_yVal);
       
       // set edge in row
       final float na = 0f;
       row.getSpectrum().setValues(new float[] {na}, 1);
       row.getSpectrum().setStep(4f);
       row.getSpectrum().setOffset(0f);
     }
     // Advanced only after all rows are written, so a step that throws leaves iteration unchanged.
     ++iteration;
      return true;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }

  @Override
  public DataSet2 getBuffer() {
    try {
     // Returns the same object on every call; its contents change with each step.
     return model;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      // Any item state change re-reads every field into the settings.
      saveSettings();
    } catch (Exception e2) {
     ErrorLogger.log(e2);
    }
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public JComponent createPanel() throws Exception {
    try {
      // The panel stores itself in builder and lists seven label and field pairs, one per grid
      // row, in the order that saveSettings reads them.
      BoxPanel panel = builder = BoxPanel.create(3, null);
      GridBuilder grid = panel.addGrid(2, strings[2], 0);
      int row = 0;
      grid.addRow(row++, nodeCountLabel, nodeCountField);
      grid.addRow(row++, nodeCountFieldLabel, edgeCountField);
      grid.addRow(row++, cellSizeLabel, cellSizeField);
      grid.addRow(row++, xStepLabel, xStepField);
      grid.addRow(row++, yStepLabel, yStepField);
      grid.addRow(row++, edgeXStepLabel, edgeXStepField);
      grid.addRow(row++, edgeYStepLabel, edgeYStepField);
      return builder;
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    }
  }

  @Override
  public void saveSettings() {
    try {
      nodeCount = SwingUtils.parseIntFieldClamped(nodeCountField, 1000, 1, 20000);
      edgeCount = SwingUtils.parseIntFieldClamped(edgeCountField, 2000, 1, 50000);
      cellSize = SwingUtils.parseIntFieldClamped(cellSizeField, 200, 1, 500);
      xStep = SwingUtils.parseDoubleFieldClamped(xStepField, 20.0, 1.0, 1000.0);
      yStep = SwingUtils.parseDoubleFieldClamped(yStepField, 100.0, 1.0, 10000.0);
      edgeXStep = SwingUtils.parseDoubleFieldClamped(edgeXStepField, 20.0, 1.0, 1000.0);
      edgeYStep = SwingUtils.parseDoubleFieldClamped(edgeYStepField, 100.0, 1.0, 10000.0);
      // The product is formed from the two int settings and then stored in the long field.
      pairCount = nodeCount * cellSize;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void buildGrids() {
    try {
     // Both tables are reset first, so repeated prepare calls do not append to earlier grids.
     nodeTable.reset();
     edgeTable.reset();
     nodeTable.setName(strings[7]);
     edgeTable.setName(strings[5]);
     
      int nodeIdIdx = nodeTable.addColumn(strings[13], ValueType.Int);
      int nodeRowIdx = nodeTable.addColumn(strings[8], ValueType.Int);
      int nodeColIdx = nodeTable.addColumn(strings[4], ValueType.Int);
      int nodeXIdx = nodeTable.addColumn(strings[9], ValueType.Double);
      int nodeYIdx = nodeTable.addColumn(strings[11], ValueType.Double);
      int nodeZIdx = nodeTable.addColumn(strings[12], ValueType.Double);
      int nodeIndexIdx = nodeTable.addColumn(strings[6], ValueType.Int);
      
      int edgeIdIdx = edgeTable.addColumn(strings[14], ValueType.Int);
      int edgeRowIdx = edgeTable.addColumn(strings[8], ValueType.Int);
      int edgeColIdx = edgeTable.addColumn(strings[4], ValueType.Int);
      int edgeXIdx = edgeTable.addColumn(strings[9], ValueType.Double);
      int edgeYIdx = edgeTable.addColumn(strings[11], ValueType.Double);
      int edgeZIdx = edgeTable.addColumn(strings[12], ValueType.Double);
      
      // Nodes are laid out row by row with nodeCols columns; 1000 nodes give 31 columns, so node
      // i=40 sits at row 1, column 9.
      nodeCols = (int) Math.sqrt(nodeCount);
      edgeCols = (int) Math.sqrt(edgeCount);
      for (int i = 0; i < nodeCount; ++i) {
        // Worked for i=40 with the default steps: id 1040, stored row 101 and column 109 (offset
        // by 100), x 100180 and y 100100, index 41. Positions use the raw row and column, while
        // the row and column fields hold the offset values.
        int nodeId = i + 1000;
        int nodeRowVal = i / nodeCols;
        int nodeColVal = i % nodeCols;
        int nodeNum = i + 1;
        int cRowVal = nodeRowVal + 100;
        int cColVal = nodeColVal + 100;
 
        double nodeXVal = nodeColVal * xStep + origin;
        double nodeYVal = nodeRowVal * yStep + origin;
        double nodeZVal = 100;
 
        int nodeRow = nodeTable.addRow();
        nodeTable.setInt(nodeRow, nodeIdIdx, nodeId);
        nodeTable.setInt(nodeRow, nodeRowIdx, cRowVal);
        nodeTable.setInt(nodeRow, nodeColIdx, cColVal);
        nodeTable.setDouble(nodeRow, nodeXIdx, nodeXVal);
        nodeTable.setDouble(nodeRow, nodeYIdx, nodeYVal);
        nodeTable.setDouble(nodeRow, nodeZIdx, nodeZVal);
        nodeTable.setInt(nodeRow, nodeIndexIdx, nodeNum);
      }
      nodeGrid = nodeTable.buildIndex();
      // Integer division drops a partial last row, so 1000 nodes over 31 columns give 32.
      nodeRows = nodeCount / nodeCols;
      for (int i = 0; i < edgeCount; ++i) {
        int edgeId = i + 1000;
        int edgeRowVal = i / edgeCols;
        int edgeColVal = i % edgeCols;
        int cEdgeRowVal = edgeRowVal + 100;
        int cEdgeColVal = edgeColVal + 100;
 
        double edgeXVal = edgeColVal * edgeXStep + origin;
        double edgeYVal = edgeRowVal * edgeYStep + origin;
        double edgeZVal = 100;
        
        int edgeRow = edgeTable.addRow();
        edgeTable.setInt(edgeRow, edgeIdIdx, edgeId);
        edgeTable.setInt(edgeRow, edgeRowIdx, cEdgeRowVal);
        edgeTable.setInt(edgeRow, edgeColIdx, cEdgeColVal);
        edgeTable.setDouble(edgeRow, edgeXIdx, edgeXVal);
        edgeTable.setDouble(edgeRow, edgeYIdx, edgeYVal);
        edgeTable.setDouble(edgeRow, edgeZIdx, edgeZVal);
       }
      edgeGrid = edgeTable.buildIndex();
      edgeRows = edgeCount / edgeCols;
      // compute moving window size
      double scale = edgeXStep / edgeYStep;
      double win = cellSize * scale;
      double window = Math.sqrt(win);
      windowCols = (int) Math.sqrt(win);
      windowRows = (int) (cellSize / window);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  public int[] getCellIndices(int nodeId) {
    try {
      int nodeList[] = new int[cellSize];
      // Maps the node's position back onto edge grid coordinates by removing origin and dividing
      // by the edge steps; node 1040 at x 100180, y 100100 lands on edge row 1, column 9.
      int nodeIdx = nodeGrid.get(nodeId);
      int xCol = nodeTable.getColumnIndex(strings[9]);
      int yCol = nodeTable.getColumnIndex(strings[11]);
      nodeTable.getColumnIndex(strings[8]);
      nodeTable.getColumnIndex(strings[4]);
      double nodeXVal = nodeTable.getDouble(nodeIdx, xCol);
      double nodeYVal = nodeTable.getDouble(nodeIdx, yCol);
      int nodeRow = (int) ((nodeYVal - origin) / edgeYStep);
      int nodeCol = (int) ((nodeXVal - origin) / edgeXStep);
      // windowCols sets the half-height in rows and windowRows the half-width in columns; with 6
      // and 31, row 1, column 9 gives rows -2 to 4 and columns -6 to 24 before clamping.
      int minRow = nodeRow - windowCols / 2;
      int maxRow = nodeRow + windowCols / 2;
      int minCol = nodeCol - windowRows / 2;
      int maxCol = nodeCol + windowRows / 2;
      // Near the far edge the window is shifted back inside the grid: with 45 edge rows and
      // windowCols 6, a window that reaches row 45 becomes rows 38 to 44.
      if (maxRow >= edgeRows) {
        minRow = edgeRows - windowCols - 1;
        maxRow = edgeRows - 1;
      }
      if (maxCol >= edgeCols) {
        minCol = edgeCols - windowRows - 1;
        maxCol = edgeCols - 1;
      }
      // Negative starts are clamped to zero after the far-edge shift, so a window larger than the
      // grid starts at zero.
      if (minRow < 0) {
        minRow = 0;
      }
      if (minCol < 0) {
        minCol = 0;
      }
      // Cells are taken row-major, windowRows per row, starting at the clamped corner. Only minRow
      // and minCol feed this loop; the maximum bounds serve only the far-edge tests. For the
      // example node, i=0 gives edge index 0, and i=31 gives row 1, column 0, index 44.
      for (int i = 0; i < cellSize; ++i) {
        int rowVal = minRow + i / windowRows;
        int colVal = minCol + i % windowRows;
        int edgeIdx = colVal + rowVal * edgeCols;
        // A negative index makes the method log the error and return null instead of a partial
        // list.
        if (edgeIdx < 0) {
          throw new Exception(strings[15] + edgeIdx);
        }
        // Stored as edge ids with the same 1000 offset as buildGrids, so step can look them up in
        // edgeGrid.
        nodeList[i] = edgeIdx + 1000;
      }
      return nodeList;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }


  protected void process(DataSet2 _ds) throws Exception {
    try {
      // The input is only kept for hasData, getLabel and getDataSet; step and buildGrids do not
      // read it.
      source = _ds;
    } catch (Exception e) {
        ErrorLogger.log(e);
        valid = false;
        errorMessage = e.getMessage();
    }
  }
  /**
   * Always returns 1; the accessors below expose one slot, index 0, which holds the stored input.
   */
  public int getKind() {
    return 1;
  }
  public boolean hasData(int k) throws Exception {
    try {
      switch (k) {
        case 0:
          return source != null;
        default:
          return false;
      }
    } catch ( Exception e) {
      throw e;
    }
  }
  /**
   * Any index other than 0 gets the second label.
   */
  public String getLabel(int k) throws Exception {
    try {
      switch (k) {
        case 0:
          return strings[0];
        default:
          return strings[1];
      }
    } catch ( Exception e ) {
      throw e;
    }
  }
  @Override
  public DataSet2 getDataSet(int k) throws Exception {
    try {
      switch (k) {
        case 0:
          return source;
        default:
          return null;
      }
    } catch ( Exception e ) {
      throw e;
    }
  }
}
