// Whatever holds a set of linked chart cells (a grid of cells, their common crosshair).
public interface Owner {
}
