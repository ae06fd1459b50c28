/**
 * Callbacks that receive a NodeGroup when an item is added or removed.
 */
public interface SelectionListener
{
 void itemAdded(NodeGroup members) ;
 void itemRemoved(NodeGroup members) ;
}
