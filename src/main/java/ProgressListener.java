/**
 * Callback contract through which a task reports progress, messages of four kinds and its
 * completion.
 */
public interface ProgressListener {

  public void setProgress(double fraction);

  public void showMessage(String message);

  public void showWarning(String message);

  public void showError(String message);

  public void showInfo(String message);

  public void finish();
}
