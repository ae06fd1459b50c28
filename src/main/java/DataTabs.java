/*
 * Builds a tabbed pane for one data variant. The constructor creates a summary, a query and a
 * table panel from the shared DataStore and view mode, and attaches a popup menu. For variants
 * matching table entry 1 or 2, and only in geometry view mode, it also inserts a tree tab between
 * the summary and query tabs. createTreePanel shows the groups of the primary or secondary map
 * from AppContext as a two-level tree. Every tab title, label format and variant name comes from
 * the static string table, which is filled at class load so it is ready before any constructor
 * runs.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// Tabbed view of a data variant
public class DataTabs extends JTabbedPane {

	// context of this object
	public String variant;
	
	// set for the geometry variants
	protected boolean hasGeometry;
	
	// controls
	protected DataOwner summaryPanel;
	protected QueryPanel detailPanel;
	protected StoreTablePanel tablePanel;

	// view mode
	protected ViewMode viewMode;
	
	// data source
	protected DataStore context;
	
	/**
	 * Read once per createTreePanel call; any non-zero value limits the tree to its first group
	 * and first sample.
	 */
	public static int abortFlag = 0;
	
	/**
	 * Initialize the tab pane with its panels
	 */
	public DataTabs(DataStore context, String variationType, ViewMode viewMode) {
		// Any exception is logged and swallowed, so a failure leaves the pane holding only the
		// tabs added before it.
		try {
			
			// store variant
			this.hasGeometry = false;
			this.context = context;
			this.variant = variationType;
			
			// check for geometry variants
			if (variant.equalsIgnoreCase(strings[1]) || variant.equalsIgnoreCase(strings[2])) {
				// The comparison ignores case, so a variant that differs from table entry 1 or 2
				// only in letter case still counts as geometry.
				hasGeometry = true;
			}
			else {
				hasGeometry = false;
			}
			
			// create the tabs individually
			summaryPanel = new DataOwner(this.context, this.variant, viewMode);
			detailPanel = new QueryPanel(this.context, this.variant, viewMode);
			tablePanel = new StoreTablePanel(this.context, this.variant, viewMode);
			setComponentPopupMenu(new TableJobsMenu(this.context, this.variant, viewMode));
	
		    // insert the tab's
		    this.addTab(strings[0], summaryPanel);
		    
		    // check for geometry data
		    if (hasGeometry) {
		    	
		    	// create the tree
			    if (ViewMode.Geometry == viewMode){
			    	// The tree tab needs both a geometry variant and geometry view mode; otherwise
			    	// the pane has only the summary, query and table tabs, in that order.
			    	this.addTab(strings[5], createTreePanel(variationType));
			    }
		    }
		    
		    // other data modes
		    this.addTab(strings[4], detailPanel);
		    this.addTab(strings[3], tablePanel);
		}
		catch (Exception argException) {
			ErrorLogger.log(argException);
		}		
	}
	
	/*
	 * Create a tree view of the data
	 */
	protected JComponent createTreePanel(String variationType) {		
		// a non-zero flag stops the listing after the first entry
		int flag = abortFlag;
		// Returns the panel on success; any exception is logged and an empty JLabel is returned
		// instead, so the caller always gets a component to add.
		try {
			// create the root panel
			// contains a label & tree in a vertical fixed layout
			BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
	
			// pick the map for this variant
			GridMap map = null;
			// A variant matching table entry 1 uses the primary map; every other variant,
			// including entry 2, uses the secondary map.
			if (variationType.equalsIgnoreCase(strings[1])) {
				map = AppContext.getInstance().getPrimaryMap();
			}
			else {
				map = AppContext.getInstance().getSecondaryMap();
			}
			
			int size = map.getCount();
			
	        // has elements?
	        if (size < 1) {
				// An empty map gets the entry 8 label; a non-empty map gets its count formatted
				// through entry 7, so a count of 5 is put into that format.
				panel.addComponent(new JLabel(strings[8]), 0);
	        }
	        if (size >= 1 || flag != 0) {
				panel.addComponent(new JLabel(String.format(strings[7], size)), 0);
	        }
	        
			JTree tree = new JTree();
			panel.addComponent(new JScrollPane(tree), 10);
			
			// setup the root
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
				
			// bind to tree
			if (size < 1) {
				// For an empty map the tree gets a model with only an empty, visible root, and the
				// method returns before asking the map for groups.
				tree.setModel(treeModel);
				return panel;
			}
	
			// Each group becomes one child of the hidden root, labeled with id, x, y and count
			// through format entry 9; each sample becomes a leaf labeled with its name and value
			// cast to float through entry 6. With two groups of three samples, flag 0 gives 2
			// parents and 6 leaves, while a non-zero flag gives 1 parent and 1 leaf.
			ArrayList<SampleGroup> collection = map.getGroups();
			
			// turn root visibility off
			tree.setRootVisible(false);
			
			// add tree contents
			for (SampleGroup grp : collection) {
	
				String largeLabel = String.format(strings[9], grp.id, grp.x, grp.y, grp.count);
				DefaultMutableTreeNode prnt = new DefaultMutableTreeNode(largeLabel);
				root.add(prnt);
				
				for (Sample sub : grp.samples) {
					
					String itemLabel = String.format(strings[6], sub.name, (float) sub.value);
					DefaultMutableTreeNode item = new DefaultMutableTreeNode(itemLabel);
					prnt.add(item);
					
					if (flag != 0) {
						break;
					}
				}
				
				if (flag != 0) {
					break;
				}
			}			
			
			// bind to tree
			tree.setModel(treeModel);
			return panel;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		
		return new JLabel();
	}
	

	// decoded string table
	private static final String[] strings;
	
	static {
		// Fills the ten-entry table at class load. Each pass XORs every character of the current
		// text with a key chosen by its position, interns the result, and the state switch stores
		// it at the current index before moving on. State starts at -1, so the default branch
		// stores index 0 and sets state 0; states 0 through 7 store indexes 1 through 8, and state
		// 8 stores index 9 and leaves the loop.
		String decoded;
		String[] table = new String[10];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int state = -1;
		decode:
		for (;;) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				int key;
				// Keys repeat every five characters, so character 5 uses the same key as character
				// 0.
				switch (pos % 5) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 80;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded = new String(chars).intern();
			int decodedLength = length;
			switch (current) {
			case 0:
				target[index] = decoded;
				target = table;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = decoded;
				target = table;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = decoded;
				target = table;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				target[index] = decoded;
				target = table;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				target[index] = decoded;
				target = table;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				target[index] = decoded;
				target = table;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				target[index] = decoded;
				target = table;
				index = 8;
				encoded = "";
				state = 7;
				break;
			case 7:
				target[index] = decoded;
				target = table;
				index = 9;
				encoded = "";
				state = 8;
				break;
			case 8:
				target[index] = decoded;
				break decode;
			default:
				target[index] = decoded;
				target = table;
				index = 1;
				encoded = "";
				state = 0;
				break;
			}
		}
		strings = table;
	}
}
