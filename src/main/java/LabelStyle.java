/*
 * A plain holder for label text, color, size and anchor.
 */
import java.awt.Color;

public class LabelStyle
{
  public String text = "";
  public Color color = java.awt.Color.RED;
  public int size = 9;
  public Anchor anchor = Anchor.X;
}
