/**
 * Runs one Task's execute on a separate thread and logs any exception instead of letting it end
 * the thread.
 */
public class TaskThread extends Thread
{
  public TaskThread(TaskQueue _taskList,  Task _task)
  {
    super();
    taskList = _taskList;
    task = _task;
  }

  /**
   * Executes the task, logging any failure.
   */
  public void run()
  {
    try
    {
      task.execute();
    } catch (Exception e)
    {
      ErrorLogger.log(e);
    }

  }

  protected Task task;
  final TaskQueue taskList;
}
