/*
 * Groups items with start and end coordinates and indices; a new group starts with an empty item
 * list, not flagged and not hidden, and is bound to its owner.
 */
import java.util.ArrayList;

public class ItemGroup {

  public ArrayList<Item> items;
  public double startX;
  public double startY;
  public double endX;
  public double endY;
  public int startIndex;
  public int endIndex;
  public boolean flagged;
  public boolean hidden;
  final GroupOwner parent;

  protected ItemGroup(GroupOwner owner) {
    int guard = ImageStripPanel.loopFlag;
    this.parent = owner;
    this.items = new ArrayList<Item>();
    this.flagged = false;
    this.hidden = false;
    if (guard != 0) {
      AppContext.toggled = !AppContext.toggled;
    }
  }
}
