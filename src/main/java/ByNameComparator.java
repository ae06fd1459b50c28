/*
 * Orders ProjectWriter objects by the natural String order of getName(), treating a null argument
 * as equal to anything.
 */
import java.util.Comparator;

public class ByNameComparator implements Comparator<ProjectWriter> {

  @Override
  public int compare(ProjectWriter left, ProjectWriter right) {
    if (left == null || right == null) {
      return 0;
    }
    return left.getName().compareTo(right.getName());
  }
}
