import javax.swing.JMenuItem;

// ********************************************************************
// ********************************************************************

public class NamedMenuItem extends JMenuItem
  {
  public NamedEntry entry;
  
// --------------------------------------------------------------------
  
  public NamedMenuItem (NamedEntry entry)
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
