/**
 * Callbacks a canvas item receives on a click, a selection at x, and a drag to (x, y).
 */
public interface ItemHandler {

	void onClick(Canvas canvas);
    
	void onSelect(Canvas canvas, int x);
    
	void onDrag(Canvas canvas, int x, int y);
}
