/*
 * Shows a modal window that runs a task list on a TaskWorker and polls it once a second with a
 * Swing timer, refreshing a ProgressPanel until the worker stops. Both constructors build the same
 * layout, fall back to the application's task list when given null and size the height by the task
 * count. They differ only in the text after the title prefix. The timer and the cancel button both
 * call actionPerformed. It delays the launch by one tick and disposes the window when the worker
 * completes. If the worker stops without completing, it stops polling and enables cancel so the
 * user can close the window.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener
{
  public static boolean debugMode = false;
  public ProgressDialog(TaskList _taskList)
  {
    try
    {
      getContentPane().setLayout(new BorderLayout());

      worker = new TaskWorker();
      progressView =  new ProgressPanel(worker);
      getContentPane().add(progressView, strings.VIEW_POSITION);
      BoxPanel controls = new BoxPanel(Orientation.Horizontal, 3, null);
      controls.addSpacing(10);
      controls.addComponent(cancelButton, 0);
      controls.addSpacing(10);
      cancelButton.setEnabled(false);
      cancelButton.addActionListener(this);
      getContentPane().add(controls, strings.CONTROLS_POSITION);

      // A null argument is replaced by the application's task list, so the worker and the size
      // calculation below always get a list.
      if (_taskList == null) _taskList = AppContext.getInstance().getTaskList();

      worker.setTaskList(_taskList);
      // The timer starts before setVisible(true) because on a modal dialog that call blocks the
      // constructor. Timer events are still delivered on the event thread while the dialog is
      // open.
      pollTimer.start();
      // The width is fixed and the height grows 14 pixels per task; for example, 10 tasks give 450
      // + 140 = 590.
      setSize(700, 450 + 14 * _taskList.getTaskCount());
      setLocationRelativeTo(null);
      setTitle(strings.TITLE_PREFIX + AppContext.getInstance().getDisplayName());
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setVisible(true);
      requestFocus();
    } catch (Exception e)
    {
      ErrorLogger.log(e);
    }

  }

  /**
   * Same steps as the other constructor, except that the title suffix comes from _title instead of
   * the application's display name.
   */
  public ProgressDialog(TaskList _taskList, String _title)
  {
    try
    {
      getContentPane().setLayout(new BorderLayout());

      worker = new TaskWorker();
      progressView =  new ProgressPanel(worker);
      getContentPane().add(progressView, strings.VIEW_POSITION);
      BoxPanel controls = new BoxPanel(Orientation.Horizontal, 3, null);
      controls.addSpacing(10);
      controls.addComponent(cancelButton, 0);
      controls.addSpacing(10);
      cancelButton.setEnabled(false);
      cancelButton.addActionListener(this);
      getContentPane().add(controls, strings.CONTROLS_POSITION);

      if (_taskList == null) _taskList = AppContext.getInstance().getTaskList();

      worker.setTaskList(_taskList);
      pollTimer.start();
      setSize(700, 450 + 14 * _taskList.getTaskCount());
      setLocationRelativeTo(null);
      setTitle(strings.TITLE_PREFIX + _title);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setVisible(true);
      requestFocus();
    } catch (Exception e)
    {
      ErrorLogger.log(e);
    }

  }

  /**
   * Fires every 1000 ms with this dialog as the listener. A field initializer runs before the
   * constructor body, so the timer already exists when start() is called.
   */
  protected Timer pollTimer = new Timer(1000, this);

  /**
   * Becomes true once the worker is launched, so launch is called at most once.
   */
  protected boolean started = false;
  protected int elapsedTicks = 0;

  protected ProgressPanel progressView;
  protected TaskWorker worker;
  /**
   * Disabled at construction and enabled only once polling stops.
   */
  protected JButton cancelButton = new JButton(strings.CANCEL_BUTTON);

  /**
   * ActionListener of timer
   *
   */
  public void actionPerformed(ActionEvent _ev)
  {
    try
    {
      if (_ev.getSource() == pollTimer)
      {
        // The first tick raises elapsedTicks to 1 and returns. The second tick, about two seconds
        // after start, launches the worker, and later ticks check its state.
        if (++ elapsedTicks <= 1) { return; }
        if (!started)
        {
          System.out.println(strings.START_MESSAGE);
          started = true;
          worker.launch();
          return;
        }
        // While the worker thread is alive, each tick only refreshes the view.
        if (worker.isAlive())
        {
          progressView.refresh();
          return;
        }
        // On completion the view gets a final refresh, polling stops and the window closes by
        // itself.
        if (worker.isComplete())
        {
          System.out.println(strings.FINISHED_MESSAGE);
          progressView.refresh();
          pollTimer.stop();
          cancelButton.setEnabled(true);
          dispose();
          return;
        }
        // the worker ended without completing (a task threw an error): stop polling and let cancel close the window
        progressView.refresh();
        pollTimer.stop();
        cancelButton.setEnabled(true);
        return;
      }

      // Any other source except the cancel button is ignored. Cancel can only be clicked after
      // polling has stopped.
      if (_ev.getSource() != cancelButton) return;
      dispose();
    } catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  /**
   * Holds the layout positions, button text, title prefix and console messages, each computed once
   * by reveal.
   */
  private static class strings
  {
    public final static String VIEW_POSITION = reveal("");
    public final static String CONTROLS_POSITION = reveal("");
    public final static String CANCEL_BUTTON = reveal("");
    public final static String TITLE_PREFIX = reveal("");
    public final static String START_MESSAGE = reveal("");
    public final static String FINISHED_MESSAGE = reveal("");

    /**
     * Restores a scrambled string by xor-ing it with a repeating five value mask
     */
    private static String reveal(String _text)
    {
      // Uses the same five-step repeating xor as the other dialogs, with its own mask values.
      char[] chars = _text.toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int mask;
        switch (pos % 5)
        {
          case 0: mask = 32; break;
          case 1: mask = 25; break;
          case 2: mask = 58; break;
          case 3: mask = 5; break;
          default: mask = 108; break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      return new String(chars).intern();
    }
  }
}
