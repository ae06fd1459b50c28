// The layout state of a page viewer (the page being dragged or hovered is kept by PagePanel itself).
public class LayoutState {
}
