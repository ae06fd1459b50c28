/*
 * A Swing panel that exports one picture per row of the application's first table. The constructor
 * lays out the name, width and height fields, the status line, the run button and the progress
 * bar. connect() must run next: it creates every collaborator that refreshState and exportImages
 * read, and until then those fields are null and any call fails into the error log. refreshState
 * enables the run button only in shot context with a shot selected, and onChange reruns it when
 * the shot panel or the context state notifies. exportImages loads, transforms and plots each
 * row's shot, adds axis marks and writes the result to a file.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ImageExportPanel extends BoxPanel implements ActionListener, Titled {

  /**
   * The label starts with a single space rather than empty text so it keeps one text line of
   * height in the layout before refreshState sets a message; refreshState resets it to a space for
   * the same reason.
   */
  protected JLabel statusLabel = new JLabel (" ");  
  protected JButton runButton;
  /**
   * The three fields start with default text from the decoded table; the width and height text is
   * parsed and clamped only when an export runs.
   */
  protected JTextField nameField = new JTextField(strings[6]);
  protected JTextField widthField = new JTextField(strings[10]);
  protected JTextField heightField = new JTextField(strings[8]);
  protected JProgressBar progressBar = new JProgressBar();

  /**
   * The public collaborators below stay null until connect creates them.
   */
  public RangePanel firstTransform;
  public RangePanel secondTransform;
  public DataSource pipeline;
  public ColorOptionsPanel processor;
  public DataModel writer;
  public PresetTablePanel updater;
  public ShotFilter filter;
  public ShotPanel source;
  public ShotTargetPanel options;
  public ContextState state;
  
  public ImageExportPanel() {
    
    super(Orientation.Vertical, 0, null);
    
    // Any exception is logged and the panel keeps whatever components were added before it.
    try {

      this.addSpacing(12);
      String headingText = strings[7];
      this.addComponent(new JLabel(headingText), 0);

      this.addSpacing(12);
      
      // Grid rows 0 to 2 each hold a label and its field.
      GridBuilder settingsPanel = this.addGrid(0, 0);
      JLabel fileNameLabel = new JLabel(strings[9]);
      settingsPanel.addRow(0, fileNameLabel, nameField);
      
      JLabel imageWidthLabel = new JLabel(strings[5]);
      settingsPanel.addRow(1, imageWidthLabel, widthField);
      
      JLabel imageHeightLabel = new JLabel(strings[11]);
      settingsPanel.addRow(2, imageHeightLabel, heightField);
      
      this.addSpacing(12);
      
      this.addComponent(statusLabel, 0);
                  
      this.addSpacing(12);
      String buttonText = strings[12];
      // The panel is the button's listener, so clicks reach actionPerformed, which starts
      // exportImages.
      runButton = this.addButton(buttonText, this, 0);
      this.addComponent(progressBar, 0);
      
      this.addFiller(10);
      
      // Fonts are scaled after the components above are added; the components connect adds later
      // come after this call.
      FontScaler.scaleFonts(this, -2, null, true);
      
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  // makes the collaborators the Views menu's panel works with (range panels, pipeline, options, presets, shot choice,
  // gather kind), shows the shot choice (over the project's traces), axis, range, colour and preset panels, and listens
  // to the shot choice and the kind
  public void connect() {
    // Every collaborator is created before any is added or listened to, because registerListeners
    // and refreshState dereference source and state.
    try {
      firstTransform = new RangePanel("Horizontal range", "Use");
      secondTransform = new RangePanel("Vertical range", "Use");
      pipeline = new DataSource(ExecutionMode.values()[0]);
      processor = new ColorOptionsPanel(null);
      writer = new DataModel();
      updater = new PresetTablePanel();
      filter = new ShotFilter();
      source = new ShotPanel();
      options = new ShotTargetPanel();
      state = new ContextState();
      this.addComponent(source, 0);
      DataSet2 traces = new DataSet2();
      // The shot panel's model is filled with rows 0 up to the project table's row count, cast to
      // int for loadTraces.
      AppContext.getInstance().loadTraces(traces, 0, (int) AppContext.getInstance().getProject().getDataTable().getRowCount(), false);
      source.setModel(traces);
      this.addComponent(options, 0);
      this.addComponent(firstTransform, 0);
      this.addComponent(secondTransform, 0);
      this.addComponent(processor, 0);
      this.addComponent(updater, 1);
      // Listeners are registered before the first refresh, and refreshState runs once here so the
      // button matches the current context before any change event arrives.
      registerListeners();
      refreshState();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void refreshState() {
    try {
      this.statusLabel.setText(" ");
      // The button is disabled first, so both early returns and any exception leave it disabled;
      // only the path that passes both checks enables it.
      this.runButton.setEnabled(false);
      
      // abort if not in shot context
      ContextType context = this.state.getContext();
      if (context != ContextType.Shot) {
        this.statusLabel.setForeground(Color.RED);
        this.statusLabel.setText(strings[13]);
        return;
      }
        
      // abort if no shot loaded
      if (!this.source.isShotSelected()) {
        this.statusLabel.setForeground(Color.RED);
        this.statusLabel.setText(strings[15]);
        return;
      }
      
      this.statusLabel.setForeground(Color.BLUE);
      this.statusLabel.setText(strings[14]);
      this.runButton.setEnabled(true);
      
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }  

  public void registerListeners() {
    try {
      
      // refresh the state when the shot changes
      this.source.getListeners().addListener(this);
      
      // refresh the state when the context changes
      this.state.getListeners().add(this);
      
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Both arguments are ignored: any notification from the shot panel or the context state triggers
   * a full refresh.
   */
  public void onChange(Object sender, Object e) {
    try {
      this.refreshState();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
        
  public void exportImages() {
    
    // The flag is read once before the loop and checked after every row.
    boolean isTestpoint = ContextType.testpoint;
      
    try {

      String fileName = this.nameField.getText();
      
      // get application context and related objects

      AppContext appContext = AppContext.getInstance();
      String baseFolder = appContext.getDirectory();
      String imageFolderName = FileUtils.resolve(baseFolder, this.strings[1]);
      // The output folder is created under the application directory, then its path is reused as
      // the prefix for each file name.
      FileUtils.createFolder(FileUtils.resolve(imageFolderName, fileName));
      String baseFilePath = FileUtils.resolve(imageFolderName, fileName);
      
      DataTable inputTable = appContext.getFirstTable();
      // Both columns are looked up by header name; getInt and getBoolean then read them per row.
      int sourceNumberColumn = inputTable.getColumnIndex(this.strings[3]);
      int sourceTypeColumn = inputTable.getColumnIndex(this.strings[2]);
      int rowCount = inputTable.getRowCount();

      this.progressBar.setMaximum(rowCount);
      this.progressBar.setValue(0);
      // paintImmediately forces a repaint of a fixed 400 by 24 region at once, because this loop
      // runs inside actionPerformed on the Swing event thread, which otherwise would not repaint
      // until the export ends.
      this.progressBar.paintImmediately(0, 0, 400, 24);
      
      // create a panel for plotting images
      
      int dataWidth = SwingUtils.parseIntFieldClamped(this.widthField, 500, 300, 2000);
      int dataHeight = SwingUtils.parseIntFieldClamped(this.heightField, 500, 300, 2000);
      // Margins for the scale marks: 60 pixels at the left for vertical marks and 40 at the top
      // for horizontal marks. With a width and height of 500 each, the composed image is 560 by
      // 540 and the plot is drawn at (60, 40).
      int deltaMarksWidth = 60;
      int gridMarksHeight = 40;
      
      ScaleImage horizontalMarks = new ScaleImage(true);
      ScaleImage verticalMarks = new ScaleImage();
      
      // One surface is reused for every row, so each export paints over the previous row's
      // picture.
      BufferedImage surfaceImage = new BufferedImage(
        dataWidth + deltaMarksWidth, dataHeight + gridMarksHeight, BufferedImage.TYPE_INT_ARGB);      

      Plotter imagePlotter = new Plotter(dataWidth, dataHeight);
      // The range checkbox and limits are read once and apply to every row.
      imagePlotter.plot.setFirstRange(
        this.firstTransform.isChecked(), this.firstTransform.getMinValue(), this.firstTransform.getMaxValue());
      imagePlotter.plot.setSecondRange(
        this.secondTransform.isChecked(), this.secondTransform.getMinValue(), this.secondTransform.getMaxValue());

      AxisModel dataModel = new AxisModel();
      
      // A single selection spaces traces uniformly; otherwise traces are placed by the header
      // value and label chosen in the target panel.
      if (this.options.isSingleSelected()) {
        dataModel.setScheme(Scheme.UniformSpacing);
      } else {
            
        dataModel.setHeader(this.options.getValue(), this.options.getLabel());
        dataModel.setScheme(Scheme.TraceHeader);

      }
      
      // The axis model becomes a plotter layer with order -9999, and the writer is attached to the
      // same model; per row only setShot changes, so render draws the current shot.
      LayerEntry componentModel = new LayerEntry();
      componentModel.layer = dataModel;
      componentModel.order = -9999;
      imagePlotter.surface.getLayers().add(componentModel);
      
      this.writer.attach(dataModel);
            
      // Two data sets are reused across rows; ptyShot0 is cleared at the start of each row, and
      // ptyShot1 receives a copy of it.
      DataSet2 ptyShot0 = new DataSet2();
      DataSet2 ptyShot1 = new DataSet2();
      for (int traceIndex = 0; traceIndex < rowCount; traceIndex++) {
       
        // update progress bar
  
        this.progressBar.setValue(traceIndex);
        this.progressBar.paintImmediately(0, 0, 400, 24);
               
        // create and initialize a new shot and input to filter
        
        ptyShot0.clear(false);
        
        int sourceNumber = inputTable.getInt(traceIndex, sourceNumberColumn);
        
        // Rows whose type column is true produce no image, but the progress bar still advances
        // past them.
        if (!inputTable.getBoolean(traceIndex, sourceTypeColumn)) {
          
          // The loaded shot is prepared and copied. The copy's samples are cleared before the
          // pipeline transforms it into ptyShot2, the set that is plotted.
          appContext.loadShot(ptyShot0, sourceNumber, true);
          ptyShot0.prepare();
          ptyShot0.copyTo(ptyShot1);
          
          ptyShot1.getSamples().clear();
          DataSet2 ptyShot2 = this.pipeline.transform(ptyShot1);
          
          try {
                
            // update presets in data model and pipeline
            
            this.options.loadConfig(ptyShot2.getPreset());
            this.filter.loadPreset(ptyShot2.getPreset());
            this.updater.setPreset(ptyShot2);
            this.filter.apply(ptyShot2);
            this.processor.applySettings(ptyShot2);
            if (this.options.isSingleSelected()) {
              this.options.applyTo(ptyShot2);
            }
            
          } catch (Exception e) {
            throw e;
          }

          // The model must hold the new shot before render, or the previous row's shot would be
          // drawn.
          dataModel.setShot(ptyShot2);
          
          imagePlotter.render();
          BufferedImage plotImage = imagePlotter.surface.getImage();
          // The horizontal marks span the plot width and the plot's horizontal start to end, and
          // are drawn right of the left margin at (60, 0). The vertical marks span the plot height
          // and are drawn at (0, 40).
          BufferedImage horizontalMarksImage = horizontalMarks.render(
            dataWidth, gridMarksHeight, imagePlotter.plot.getHorizontalStart(), imagePlotter.plot.getHorizontalEnd());
            
          BufferedImage verticalMarksImage = verticalMarks.render(
            deltaMarksWidth, dataHeight, imagePlotter.plot.getVerticalStart(), imagePlotter.plot.getVerticalEnd());
      
          Graphics2D imageGraphics = surfaceImage.createGraphics();
          imageGraphics.drawImage(
            horizontalMarksImage, deltaMarksWidth, 0, null);
          imageGraphics.drawImage(
            verticalMarksImage, 0, gridMarksHeight, null);
          imageGraphics.drawImage(
            plotImage, deltaMarksWidth, gridMarksHeight, null);
          
          // save image to file
          
          String imageFilePath = String.format(this.strings[0], baseFilePath, sourceNumber);
          File imageFile = new File(imageFilePath);
          ImageIO.write(surfaceImage, this.strings[4], imageFile);

        }
            
        // In testpoint mode only the first row is processed, whether or not it produced an image.
        if (isTestpoint) break;
        
      }
        
      // The bar is reset to zero once the loop ends.
      this.progressBar.setValue(0);
      this.progressBar.paintImmediately(0, 0, 400, 24);

      System.gc();

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  // ActionListener routines
  
  @Override
  public void actionPerformed(ActionEvent e) {
    
    try {

      // handle processing request
      if (e.getSource() == this.runButton) {
        // Only the run button is handled; other sources fall through.
        this.exportImages();
        return;
      }
            
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  
  private static final String[] strings;

  static {
    // encoded text, decoded once when the class loads
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    // Each entry is decoded once here; every later lookup reads the decoded array.
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  // reverses the XOR encoding with a repeating five-value key
  private static String decode(String encoded) {
    // Each char is XORed with a key chosen by its position mod 5. For example, position 6 gives 6
    // % 5 = 1, which uses key 49. Because XOR is its own inverse, applying the same key restores
    // the char. intern returns the pooled instance of the result.
    char[] chars = encoded.toCharArray();
    for (int position = 0; position < chars.length; position++) {
      int key;
      switch (position % 5) {
        case 0:
          key = 89;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 118;
          break;
      }
      chars[position] = (char) (chars[position] ^ key);
    }
    return new String(chars).intern();
  }
}
