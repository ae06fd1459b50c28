/*
 * Pairs a Swing component with a size and a grid position (row, column, order) for a Parent2
 * owner, clamping the size as it is stored.
 */
import javax.swing.JComponent;

public class ComponentSlot {

    public JComponent component;
    public int width=0;
    public int height=0;
    public int row;
    public int column;
    public int order;

    final Parent2 owner;

    public ComponentSlot(Parent2 parent, JComponent component, int width, int height)
    {
        this.owner=parent;
        this.component=null;
        this.width=0;
        this.height=0;

        // Negative widths become 0 and heights below 2 become 2, so (-5, 1) is stored as (0, 2).
        this.width=Math.max(width, 0);
        this.height=Math.max(height, 2);
        this.component=component;
    }
}
