/**
 * Declares index-based operations: availability and level queries, painting through a
 * PaintContext, and linking or attaching ChangeEvent2 objects.
 */
public abstract interface NodeAdapter
{
  public abstract boolean isAvailable(int paramInt);

  public abstract int getLevel(int paramInt);

  public abstract void apply(PaintContext paramPaintContext, int paramInt);

  public abstract void link(ChangeEvent2 paramEvent, ChangeEvent2 paramEvent2, int paramInt);

  public abstract void attach(ChangeEvent2 paramEvent, int paramInt);
}
