/*
 * Vertical panel that builds a Grid from the project's data table on request and hands it to
 * listeners. Pressing the run button parses the min and max fields and passes them, with the flag
 * checkbox, to a HistogramCounter. The counter fills a fresh Grid and reports progress back
 * through setProgress, which drives the bar. After each run the notifier fires. getResult exposes
 * the grid only while the enable checkbox is ticked, so toggling that box also fires the notifier
 * and listeners can read the result again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class AnalysisPanel extends BoxPanel implements ActionListener, Titled, EventSource
  {
  /**
   * Listeners registered here fire after each run and after each enable toggle; callers reach it
   * through getNotifier.
   */
  protected ActionHandler          notifier = new ActionHandler();
  protected JCheckBox              enableBox = new JCheckBox(strings[4]);
  protected JTextField             minField = new JTextField("");
  protected JButton                runButton;
  protected JTextField             maxField = new JTextField(strings[1]);
  protected JCheckBox              flagBox  = new JCheckBox(strings[5]);

  protected JProgressBar           progressBar = new JProgressBar();

  /**
   * Null until the first run, and each run replaces it, so getResult returns null before any run
   * even with the box ticked.
   */
  protected Grid                 dataset;

  //#########################################################################################################
  //
  public ActionHandler getNotifier() { return(notifier); }

  public AnalysisPanel()
    {
    super(Orientation.Vertical, 0, null);

    try
      {
      this.addComponent(enableBox, 0);
      // Toggling the enable box goes through actionPerformed, which fires the notifier without
      // rerunning the count.
      enableBox.addActionListener(this);

      GridBuilder gridData = addGrid(0, 0);

      gridData.addRow(0, new JLabel(strings[2]), minField);
      gridData.addRow(1, new JLabel(strings[3]), maxField);
      gridData.addRow(2, new JLabel(" "), flagBox);

      runButton = addButton(strings[0], this, 0);

      addComponent(progressBar, 0);
      // A range of 0 to 1000 lets setProgress show a 0..100 value in tenth-of-a-percent steps.
      progressBar.setMaximum(1000);
      progressBar.setMinimum(0);
      this.addSpacing(10);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //#########################################################################################################
  //
  @Override
  public void setProgress(double value)
    {
    try
      {
      if (null != progressBar)
        {
        // Scales a percentage to the 0..1000 bar range; for example 42.57 gives 425.7, which
        // truncates to 425.
        progressBar.setValue((int)(10 * value));
        // run() calls the counter from inside actionPerformed, so the bar is painted at once
        // instead of waiting for a queued repaint.
        progressBar.paintImmediately(0, 0, 777, 33);
        }
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //#########################################################################################################
  //
  public void setMessage(String value)
    {
    }

  //#########################################################################################################
  //
  public Grid getResult()
    {
    try
      {
      // A grid is handed out only while the enable box is ticked; when it is unticked, callers get
      // null even if a run has produced data.
      if (!enableBox.isSelected()) return (null);

      return (dataset);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}

    return (null);
    }

  //#########################################################################################################
  //
  protected void run()
    {
    try
      {
      // Each run starts from the grid AppContext supplies and replaces any earlier result; ticking
      // the box then makes getResult return it.
      dataset = AppContext.getInstance().newGrid();
      enableBox.setSelected(true);

      // maxField's bound arguments are offset from minValue, so the min field must be parsed
      // first; for example, a min of 500 passes 501 and 100500.
      double minValue = SwingUtils.parseDoubleFieldClamped(minField, 0.0, 0.0, 100000.0);
      double maxValue = SwingUtils.parseDoubleFieldClamped(maxField, 30000.0, minValue + 1.0, minValue + 100000.0);

      HistogramCounter counter = new HistogramCounter(this,
                                                      minValue,
                                                      maxValue,
                                                      flagBox.isSelected(),
                                                      dataset);

      // The panel goes to the counter both at construction and here, which lets the counter report
      // progress through setProgress while it walks the table.
      counter.processEvents(AppContext.getInstance().getProject().getDataTable(), this);

      // Clears the bar once counting ends and before listeners are told.
      progressBar.setValue(0);

      // Listeners fire only after the grid is filled, so a getResult call from them sees the
      // finished data.
      notifier.fire(this, null);
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //#########################################################################################################
  //
  @Override
  public void actionPerformed(ActionEvent ev)
    {
    try
      {
      if (ev.getSource() == runButton)
        {
        run();

        return;
        }

      if (ev.getSource() == enableBox)
        {
        notifier.fire(this, null);

        return;
        }
      }
    catch(Exception ex) {ErrorLogger.log(ex);}
    }

  //#########################################################################################################
  //
  public void onChange(Object Sender, Object arg)
    {

    }

  //############################################################################################################
  // XOR-decoded string table
  private static final String[] strings; static { String[] table = new String[6]; String[] target = table; int index = 0; String text = ""; int step = -1; while (true) { String current = text; int currentStep = step; char[] chars = current.toCharArray(); int length = chars.length; char[] buffer = chars; for (int pos = 0; length > pos; pos++) { char[] work = buffer; int at = pos; char ch = work[at]; int key; switch (pos % 5) { case 0: key = 124; break; case 1: key = 77; break; case 2: key = 103; break; case 3: key = 110; break; default: key = 55; break; } work[at] = (char)(ch ^ key); } String decoded = new String(buffer).intern(); int decodedLength = length; switch (currentStep) { case 0: target[index] = decoded; target = table; index = 2; text = ""; step = 1; continue; case 1: target[index] = decoded; target = table; index = 3; text = ""; step = 2; continue; case 2: target[index] = decoded; target = table; index = 4; text = ""; step = 3; continue; case 3: target[index] = decoded; target = table; index = 5; text = ""; step = 4; continue; case 4: target[index] = decoded; strings = table; break; default: target[index] = decoded; target = table; index = 1; text = ""; step = 0; continue; } break; } }

  }
