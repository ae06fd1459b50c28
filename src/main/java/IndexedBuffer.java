/*
 * Holds a growable list of integers, a cursor starting at zero and a fixed index number, tied to
 * its Settings2 owner.
 */
import java.util.ArrayList;

public class IndexedBuffer {

  public ArrayList<Integer> values;
  public int index;
  public int cursor;
  final Settings2 owner;

  public IndexedBuffer(Settings2 parent, int indexNumber1) {
    owner = parent;
    values = new ArrayList<Integer>();
    cursor = 0;
    index = indexNumber1;
  }
}
