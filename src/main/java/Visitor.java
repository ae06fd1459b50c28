/**
 * Defines a single callback that handles each ElementNode passed to it.
 */
public interface Visitor 
{
	void visit(ElementNode node);
}
