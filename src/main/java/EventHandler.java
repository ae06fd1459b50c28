/**
 * Single-method callback that receives an untyped value to handle.
 */
public interface EventHandler
{
   public void handle(Object value);
}
