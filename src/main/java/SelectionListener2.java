/**
 * Callback told which index of a MultiTrackPanel was selected or deselected.
 */
public interface SelectionListener2 {
	void handleSelection(MultiTrackPanel source, int index, boolean selected);
}
