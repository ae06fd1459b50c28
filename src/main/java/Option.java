/**
 * Holds an option's name, index and value type for its ExportDialog.
 */
public class Option
{
  public String name;
  public int index;
  public ValueType type;
  final ExportDialog owner;

  protected Option(ExportDialog dialog)
  {
    this.owner = dialog;
  }
}
