public class TaskThread2 extends Thread {

    protected Job task;

    final Pool owner;

    public TaskThread2(Pool owner, Job task)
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
