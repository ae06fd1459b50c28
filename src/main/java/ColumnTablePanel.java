/*
 * Shows the category rows of a Config model in an editable table, with column 1 edited through a
 * drop-down of Category2 values and one column, found by its header name, drawn and edited as a
 * button. The constructor does all the work: it wraps the model in a CategoryTableModel, installs
 * the editors and renderer, then puts the table in a scroll pane. The listener and Validatable
 * methods do nothing; input always counts as valid and no change notifier is offered.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class ColumnTablePanel extends BoxPanel implements ItemListener,ActionListener,Validatable,DocumentListener{
	
	Config itemModel;
	private JList<CategoryRow> itemList;
	JTable columnTable;
	CategoryTableModel tableModel;
	ArrayList<ComboBoxPanel> entries=new ArrayList<ComboBoxPanel>();
	/**
	 * Header identifier of the button column; set once by the static block when the class loads,
	 * before any constructor can read it.
	 */
	private  static final String columnName;
	static{String s="";t:for(;;){char[] chars = s.toCharArray();for(int j = 0,k=chars.length;j<k;j++){switch(j%5){case 0:chars[j]=(char)(chars[j]^71);break;case 1:chars[j]=(char)(chars[j]^3);break;case 2:chars[j]=(char)(chars[j]^48);break;case 3:chars[j]=(char)(chars[j]^118);break;default:chars[j]=(char)(chars[j]^94);}}s=(new String(chars)).intern();break t;}columnName=s;}

	
	public ColumnTablePanel(Config model) {
		super(Orientation.Vertical, 3, null);
		int i;
		try
		{
		itemModel=model;
		itemList=new JList<CategoryRow>(model);
		itemList.setCellRenderer(new NodeCellRenderer());
		tableModel = new CategoryTableModel(model);
		columnTable=new JTable(tableModel);
		
		// Column index 1 is the category column; if the model has fewer than two columns this
		// throws, and the catch below logs it with the rest of the setup skipped.
		TableColumn tColumn=columnTable.getColumnModel().getColumn(1);
		JComboBox<Category2> categorycbx = new JComboBox<Category2>();
        // While Config.guardFlag is zero every Category2 value is offered in the drop-down;
        // otherwise the loop stops after adding only the first value.
        for(i=0;i<Category2.values().length;i++)
        {
            categorycbx.addItem(Category2.values()[i]);
            if(Config.guardFlag==0) continue;
            break;
        }
        
        tColumn.setCellEditor(new DefaultCellEditor(categorycbx));   
                
        // JTable.getColumn looks the column up by identifier and throws IllegalArgumentException
        // when no column matches, so the button renderer and editor depend on the model exposing
        // that header.
        columnTable.getColumn(columnName).setCellRenderer(new TableButtonRenderer());
        columnTable.getColumn(columnName).setCellEditor(new ButtonCellEditor2( new JCheckBox()));
		

		addComponent(new JScrollPane(columnTable),10);
		}
		catch (Exception ex)
		{
			// A failure anywhere in setup is only logged, so the panel can be left with a partly
			// configured table or no table at all.
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		
	}

	@Override
	public void reset() {
		
		
	}

	@Override
	public void save() {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public boolean isInputValid() {
		
		// Nothing is checked, so this panel never blocks a save.
		return true;
	}

	@Override
	public ActionHandler getChangeNotifier() {
		
		return null;
	}

}
