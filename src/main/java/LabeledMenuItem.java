/*
 * Menu item that stores a label and a command string in two public fields.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem
  {
  public String m_label        = "";
  public String m_command      = "";

  public LabeledMenuItem(String label, String command)
    {
    m_label   = label;
    m_command = command;
    }
  }
