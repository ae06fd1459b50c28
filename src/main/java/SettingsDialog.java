/*
 * Collects a name and a list of category rows for a new Config, and reports whether the user
 * confirmed them. The constructor creates the Config with two starting rows and shows them in a
 * table whose type column offers the Category2 values and whose action column uses its own
 * renderer and editor; it then adds OK and Cancel buttons and a name field. After showDialog
 * returns, callers read getResult, getEnteredName and getSelectedPath. OK applies the amount and
 * the name to the Config and sets the result to true only after validateName and validateRows both
 * pass.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class SettingsDialog extends JDialog implements ActionListener, Titled
{
	JTable table;
	Config config;
	CategoryTableModel categoryModel;
	JButton okButton;
	JButton cancelButton;
	JTextField nameField;
	BoxPanel namePanel;
	BoxPanel buttonPanel;
	/**
	 * Starts false and turns true only on a validated OK.
	 */
	Boolean result = false;

	public SettingsDialog()
	{
		super();
		// Read once; a non-zero value stops the type list after its first entry.
		int breakFlag = Config.guardFlag;

		try
		{

			getContentPane().setLayout(new BorderLayout());

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			// Closing the window only hides it and leaves result unchanged, so it stays false.
			setDefaultCloseOperation(HIDE_ON_CLOSE);

			setSize(850, 600);

			setLocationRelativeTo(null);

			setTitle(strings[1]);

			// The Config starts with a Free row and a Base row; the table model is built on this
			// same Config, which validateRows later reads through getLayer.
			this.config = Config.create();
			this.config.addRow(new CategoryRow(Category2.Free, this.config));
			this.config.addRow(new CategoryRow(Category2.Base, this.config));
			this.categoryModel = new CategoryTableModel(this.config);
            this.table = new JTable(this.categoryModel);
			// Column 1 is edited through a combo box holding the Category2 values in declaration
			// order.
			TableColumn col = this.table.getColumnModel().getColumn(1);
			JComboBox typeBox = new JComboBox();
			Category2[] types = Category2.values();

			for (int k = 0; k < types.length; k++)
			{

				typeBox.addItem(types[k]);
				if (breakFlag != 0)
					break;
			}

			col.setCellEditor(new DefaultCellEditor(typeBox));
			// The action column is looked up by the model's column identifier constant rather than
			// by position.
			this.table.getColumn(CategoryTableModel.ACTION_COLUMN).setCellRenderer(new TableButtonRenderer());
			this.table.getColumn(CategoryTableModel.ACTION_COLUMN).setCellEditor(new ButtonCellEditor2(new JCheckBox()));
			// Preferred widths give the seventh column ten times the room of the narrower ones;
			// the model needs at least seven columns or getColumn throws and the constructor stops
			// at the catch.
			this.table.getColumnModel().getColumn(0).setPreferredWidth(30);
			this.table.getColumnModel().getColumn(1).setPreferredWidth(20);
			this.table.getColumnModel().getColumn(2).setPreferredWidth(20);
			this.table.getColumnModel().getColumn(3).setPreferredWidth(20);
			this.table.getColumnModel().getColumn(4).setPreferredWidth(20);
			this.table.getColumnModel().getColumn(5).setPreferredWidth(20);
			this.table.getColumnModel().getColumn(6).setPreferredWidth(200);

			JScrollPane scrollPane = new JScrollPane(this.table);
			getContentPane().add(scrollPane, strings[2]);

			this.buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);

			this.okButton = this.buttonPanel.addButton(strings[5],  this, 3);
			this.cancelButton = this.buttonPanel.addButton(strings[4], this, 3);
			this.namePanel = new BoxPanel(Orientation.Horizontal, 3, null);

			this.namePanel.addLabel(strings[7], 0, 3);
			this.nameField = this.namePanel.addTextField(strings[3], this, 3);

			getContentPane().add(this.buttonPanel, strings[0]);
			getContentPane().add(this.namePanel, strings[6]);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Always yields zero, so OK stores an amount of 0.0 in the Config.
	 */
	public double getAmount()
	{
		return 0.0D;
	}

	/**
	 * The dialog is modal, so setVisible blocks here until OK, Cancel or closing the window ends
	 * it; results can be read once this returns.
	 */
	public void showDialog()
	{
		try
		{
            setVisible(true);
			requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public Boolean getResult()
	{
		return this.result;
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own message: the name is
	 * missing or shorter than three characters, rejected by NameValidator.isValid, flagged by
	 * NameValidator.isReserved, or reported by Config.nameExists. For example, a two-letter name
	 * fails at the length check, and an exception counts as invalid.
	 */
	Boolean validateName()
	{
		try
		{
			String name = this.nameField.getText();
			if (name == null)
			{
				JOptionPane.showMessageDialog(null, strings[13], "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}
			if (name.length() < 3)
			{
				JOptionPane.showMessageDialog(null, strings[13], "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}

			if (!NameValidator.isValid(name, true, false))
			{
				JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}

			if (NameValidator.isReserved(name))
			{
				JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}

			if (Config.nameExists(name))
			{
				JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}

			return Boolean.valueOf(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return Boolean.valueOf(false);
	}

	// the file of the new document, saved under its name
	public String getSelectedPath()
	{
		return this.config.getPath();
	}

	public String getEnteredName()
	{
		return this.nameField.getText();
	}

	/**
	 * Every row is checked, and because firstIndex is overwritten on each failure, the message
	 * carries the 1-based number of the last invalid row; with rows 2 and 4 invalid it shows 4. A
	 * non-zero guard flag limits the check to the first row.
	 */
	Boolean validateRows()
	{
		int breakFlag = Config.guardFlag;
		try
		{
			int num = this.config.getLayerCount();
			Boolean msg = Boolean.valueOf(true);
			int firstIndex = -1;

			for (int k = 0; k < num; k++)
			{
				CategoryRow row = this.config.getLayer(k);
				if (!row.isValid())
				{
					msg = Boolean.valueOf(false);
					firstIndex = k;
				}
				if (breakFlag != 0)
					break;
			}

			if (!msg.booleanValue())
			{
				JOptionPane.showMessageDialog(null, strings[8] + Integer.toString(firstIndex + 1), "", JOptionPane.ERROR_MESSAGE);
				return Boolean.valueOf(false);
			}

			return Boolean.valueOf(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return Boolean.valueOf(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.okButton)
			{
				// The name is read before validation and is the same text that validateName
				// checks.
				String name = this.nameField.getText();
				if (!validateName())
					return;
				if (!validateRows())
					return;

				// A failure while setting the amount shows its message and keeps the dialog open
				// with result unchanged.
				try
				{
					double val = getAmount();
					this.config.setAmount(val);
				}
				catch (Exception ex)
				{
					JOptionPane.showMessageDialog(null, strings[9] + ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The name and result are set only after every check passes, so a rejected OK
				// leaves the Config name untouched.
				this.config.setName(name);
				this.result = Boolean.valueOf(true);
				dispose();
			}
			try
			{
				// An OK press also reaches this check but never matches the cancel button.
				if (e.getSource() == this.cancelButton)
				{
					this.result = Boolean.valueOf(false);
					dispose();
				}
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Ignores every change notification.
	 */
	public void onChange(Object sender, Object args)
	{
	}

	private static final String[] strings;

	static
	{
		// encoded texts, decoded with a repeating five-step XOR key
		String[] strs = {
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		// Each character is XORed with one of five keys picked by its position modulo 5, and the
		// result is interned before the array is published to strings.
		for (int n = 0; n < strs.length; n++) {
			char[] ca = strs[n].toCharArray();
			for (int i = 0; i < ca.length; i++) {
				switch (i % 5) {
					case 0: ca[i] ^= 39; break;
					case 1: ca[i] ^= 97; break;
					case 2: ca[i] ^= 74; break;
					case 3: ca[i] ^= 31; break;
					default: ca[i] ^= 77; break;
				}
			}
			strs[n] = new String(ca).intern();
		}
		strings = strs;

	}
}
