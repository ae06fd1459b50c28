/**
 * Runs one Task's execute on its own thread and logs any exception instead of passing it on.
 */
public class TaskThread2 extends Thread {

    protected Task task;

    final TaskQueue owner;

    public TaskThread2(TaskQueue owner, Task task)
    {
        super();

        this.owner=owner;
        this.task=task;
    }

    @Override
    public void run()
    {
        try {
            this.task.execute();
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
}
