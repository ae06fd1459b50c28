/*
 * Keeps a list of titled chapters, each holding cell values with a row and column. addEntry finds
 * a chapter by title without regard to case, or appends a new one, and then adds the value unless
 * a value within 0.5 of it is already stored there. On any exception the error is logged and the
 * caller gets null or false.
 */
import java.util.ArrayList;

public class Registry
{
  public int width, height, left, top, scale;
  public ArrayList<Chapter> categories = new ArrayList<Chapter>();

  /**
   * Scans in list order, so the first chapter whose title matches wins. The sequence is stored
   * only when a new chapter is created; an existing chapter keeps its length.
   */
  public Chapter getOrCreateCategory(String caption, double sequence)
  {
    try
    {
      for (Chapter cat : categories)
      {
        if (caption.equalsIgnoreCase(cat.title))
        {
          return cat;
        }
        if (stopEarly)
        	break;
      }
      Chapter cat = new Chapter();
      cat.title = caption;
      cat.length = sequence;
      categories.add(cat);
      return cat;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return null;
    }
  }

  public boolean addEntry(String category, double sequence, double value, int row, int col)
  {
    try
    {
      Chapter cat = getOrCreateCategory(category, sequence);
      for (CellValue entry : cat.fragments)
      {
        // Values closer than 0.5 count as duplicates: 3.2 against a stored 3.6 (gap 0.4) is
        // rejected, while 3.2 against 3.7 (gap 0.5) is added.
        if (Math.abs(value - entry.value) < 0.5)
          return false;
        if (stopEarly)
        	break;
      }
      CellValue entry = new CellValue();
      entry.value = value;
      entry.row = row;
      entry.column = col;
      cat.fragments.add(entry);
      return true;
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      return false;
    }
  }
  public static boolean stopEarly;
}
