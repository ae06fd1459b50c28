/**
 * Receives view change callbacks: size, selection, zoom and rotation, pan and drag in pixels, and
 * scaling, pan, drag and move in world coordinates.
 */
public interface ViewEventListener {

    void onSizeChanged(int pixels);
    void onSelectionChanged(DataSet2 selection);

    void onZoomChanged(int items);
    void onPanPixels(int dx, int dy);
    void onDragPixels(int dx, int dy);
    void onRotated(int pixels);

    void onScaleAt(double fx, double fy);
    void onPanWorld(double dx, double dy);
    void onDragWorld(double dx, double dy);
    void onMoveWorld(double dx, double dy);
}
