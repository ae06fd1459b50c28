/**
 * Single-method callback that receives a name plus two ProjectWriter objects.
 */
public interface PairCallback
{
	void accept(String name, ProjectWriter projectWriter, ProjectWriter projectWriter2);
}
