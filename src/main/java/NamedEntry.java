/**
 * Holds a name and value pair tied to its Workbook.
 */
public class NamedEntry
{
  public String name, value;
  final Workbook owner;

  public NamedEntry(Workbook owner, String name, String value)
  {
    this.owner = owner;
    this.name = name;
    this.value = value;
  }
}
