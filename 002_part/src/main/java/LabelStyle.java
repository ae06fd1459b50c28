import java.awt.Color;

public class LabelStyle
{
  public String Text = "";
  public Color Color = java.awt.Color.RED;
  public int FontSize = 9;
  public Anchor AnchorPoint = Anchor.X;
}
