/*
 * Pairs a target Transect, initially null, with a color that starts red, for one owner.
 */
import java.awt.Color;

public class ColorSlot {

    protected ColorSlot(Owner2 owner) {
        this.owner = owner;
        target = null;
        color = Color.RED;
    }

    public Transect target;
    public Color color;

    final Owner2 owner;

}
