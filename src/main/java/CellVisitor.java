/**
 * Declares methods for visiting cells in the ScaledScrollBar
 */
public interface CellVisitor
{
    public void visitCell(ScaledScrollBar _sep, int _cellIndex, double _x1, double _x2);
}
