/*
 * Menu item that shows an AbstractParameter's name and keeps that parameter in a public field for
 * action handlers to read. When MenuFlags.flipOnCreate is set, every construction toggles the
 * shared ToggleState.flipped, so creating two items restores its value.
 */
import javax.swing.JMenuItem;

// ********************************************************************
// ********************************************************************

public class NamedMenuItem extends JMenuItem
  {
  public AbstractParameter entry;
  
// --------------------------------------------------------------------
  
  public NamedMenuItem (AbstractParameter entry)
    {
    super ();
    boolean flipOnCreate = MenuFlags.flipOnCreate;
    setText (entry.getName());
    this.entry = entry;
    if (flipOnCreate) ToggleState.flipped = !ToggleState.flipped;
    }

// ********************************************************************
// ********************************************************************
  }
