/*
 * Menu item carrying two public strings, name and value, set at construction.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem2 extends JMenuItem
{
  public String name          =  "";
  public String value         =  "";

  public NamedMenuItem2(String name, String value)
  {
    super();
    this.name = name;
    this.value = value;
  }
}
