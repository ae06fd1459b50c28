/*
 * Menu item that carries an integer index, set once at construction.
 */
import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem
{
    public IndexedMenuItem(int value)
    {
        this.index = value;
    }

    public int index=-9999;
}
