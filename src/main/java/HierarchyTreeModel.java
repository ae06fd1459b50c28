/*
 * Exposes a Config and its layers to a Swing JTree without building separate node objects. The
 * root Config has a CellFormatter placeholder as child 0 and its layers as children 1 onward, so
 * indices are shifted by one between getChild and getIndexOfChild. A CategoryRow's children are
 * the views of the bindings for its categories, in array order. ValueBinding and CellLabel report
 * no children, and getIndexOfChild matches children by identity, not equals.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HierarchyTreeModel implements TreeModel {

    ArrayList<TreeModelListener> treeListeners = new ArrayList<TreeModelListener>();

    Config rootNode;
    CellFormatter placeholderNode;

    public HierarchyTreeModel(Config rootNode) {
        try {
            this.rootNode = rootNode;
            // If this throws, the error is logged and placeholderNode stays null, so
            // getChild(root, 0) returns null.
            this.placeholderNode = new CellFormatter(this.rootNode);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public Config getRootNode() {
        return rootNode;
    }

    @Override
    public Object getRoot() {
        return rootNode;
    }

    @Override
    public Object getChild(Object parentNode, int index) {
        if (parentNode instanceof  Config) {
            Config cfg = (Config)parentNode;
            // Index 0 is the placeholder, index 1 maps to layer 0, index 2 to layer 1, and so on.
            if (index == 0) {
                return placeholderNode;
            }
            return cfg.getLayer(index - 1);
        }
        else if (parentNode instanceof  CategoryRow) {
            CategoryRow row = (CategoryRow)parentNode;
            // An index outside the categories array throws ArrayIndexOutOfBoundsException.
            Category cat = row.getCategories()[index];
            return row.getBinding(cat).getView();
        }
        else if (parentNode instanceof  ValueBinding) {
            return null;
        }
        return null;
    }

    @Override
    public int getChildCount(Object parentNode) {
        if (parentNode instanceof  Config) {
            // One more than the layer count to include the placeholder: 3 layers give 4 children.
            return ((Config)parentNode).getLayerCount() + 1;
        }
        else if (parentNode instanceof  CategoryRow) {
            return ((CategoryRow)parentNode).getCategories().length;
        }
        else if (parentNode instanceof  ValueBinding) {
            return 0;
        }
        else if (parentNode instanceof CellLabel) {
            return 0;
        }
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // The placeholder is always a leaf.
        if (node instanceof  CellFormatter) {
            return true;
        }
        else if (node instanceof  Config) {
            // A Config counts as a leaf only when it has no layers.
            if (((Config)node).getLayerCount() == 0) {
                return true;
            }
            return false;
        }
        else if (node instanceof  CategoryRow) {
            return false;
        }
        else if (node instanceof  ValueBinding) {
            return true;
        }
        else if (node instanceof CellLabel) {
            return true;
        }
        return true;
    }

    /**
     * Edits made through the tree are discarded.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parentNode, Object childNode) {
        int stopAfterOne = Config.loopFlag;
        // Any CellFormatter child reports index 0 whatever the parent, matching the placeholder
        // slot.
        if (childNode instanceof  CellFormatter) {
            return 0;
        }
        if (parentNode instanceof  Config) {
            Config cfg = (Config)parentNode;
            int count = cfg.getLayerCount();
            for (int i = 0; i < count; ++i) {
                if (childNode == cfg.getLayer(i)) {
                    // Layer i sits at child index i + 1 because the placeholder takes index 0.
                    return i + 1;
                }
                else if (stopAfterOne != 0) break;
            }
            // -1 tells the tree the child is not under this parent.
            return -1;
        }
        else if (parentNode instanceof  CategoryRow) {
            CategoryRow row = (CategoryRow)parentNode;
            Category[] categories = row.getCategories();
            for (int i = 0; i < categories.length; ++i) {
                Category cat = categories[i];
                // A child matches either the binding itself or the view that getChild returns for
                // it.
                if (row.getBinding(cat) == childNode) {
                    return i;
                }
                else if (row.getBinding(cat).getView() == childNode) {
                    return i;
                }
                else if (stopAfterOne != 0) break;
            }
            return -1;
        }
        else if (parentNode instanceof  ValueBinding) {
            return -1;
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener treeModelListener) {
        treeListeners.add(treeModelListener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener treeModelListener) {
        treeListeners.remove(treeModelListener);
    }

}
