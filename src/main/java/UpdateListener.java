/**
 * Callback that receives an AbstractParameter through update.
 */
public abstract interface UpdateListener {

  public abstract void update(AbstractParameter paramAbstractParameter);
}
