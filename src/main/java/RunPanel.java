/*
 * Panel that runs a sampling pass and lets the user browse its bins. startRun reads the count
 * field and the sort checkbox, has the table model's generator accumulate with this panel as
 * progress sink, refreshes the table and selects row 0. Selecting a row, by the table or the
 * prev/next buttons, loads that bin into results through AppContext and fires runner; in silent
 * mode a selection only fires runner. The busy flag makes valueChanged ignore selection events
 * while the code changes the selection itself.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RunPanel extends BoxPanel implements ActionListener, ListSelectionListener, EventSource
{
	/**
	 * Filled by the static block before any instance field is set, so the field initializers below
	 * can index it.
	 */
	private static final String[] STRINGS;

	// text literals are stored encoded and decoded with a rotating XOR key
	static
	{
		String[] encoded={"","","","","","","","","","","",""};
		String[] decoded=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] cs=encoded[n].toCharArray();
			for (int k=0;k<cs.length;k++)
			{
				int key;
				// The key repeats every five characters, chosen by character position within each
				// string.
				switch (k%5)
				{
					case 0:
						key=22;
						break;
					case 1:
						key=112;
						break;
					case 2:
						key=2;
						break;
					case 3:
						key=52;
						break;
					default:
						key=10;
						break;
				}
				cs[k]=(char)(cs[k]^key);
			}
			decoded[n]=new String(cs).intern();
		}
		STRINGS=decoded;
	}

	protected TableScrollPane tableScroll=new TableScrollPane();
	protected ResultTableModel2 tableModel=new ResultTableModel2(this);
	protected JTextField countField=new JTextField(STRINGS[4]);
	protected JCheckBox sortCheckBox=new JCheckBox(STRINGS[3]);
	protected JButton startButton=new JButton(STRINGS[5]);
	protected JProgressBar progressBar=new JProgressBar();
	protected JButton nextButton=new JButton(STRINGS[2]);
	protected JButton prevButton=new JButton(STRINGS[8]);
	/**
	 * Starts true, so selection events are ignored until the first startRun completes.
	 */
	protected boolean busy=true;
	protected boolean silent=false;
	
	protected DataSet2 results=new DataSet2();
	public DataSet2 getResults()
	{
		return results;
	}
	protected ActionHandler runner=new ActionHandler();
	public ActionHandler getRunner()
	{
		return runner;
	}
	public RunPanel(boolean showSelectionButtons,boolean silent)
	{
		super(Orientation.Vertical,0,null);
		try
		{
			this.silent=silent;
			GridBuilder grid=addGrid(0,STRINGS[1],0);
			int r=0;
			grid.addRow(r++,new JLabel(STRINGS[0]),countField);
			grid.addRow(r++,sortCheckBox,new JLabel(STRINGS[6]));
			grid.addRow(r++,startButton,progressBar);
			progressBar.setMaximum(100);
			if (showSelectionButtons)
			{
				GridBuilder selectionGrid=addGrid(0,STRINGS[7],0);
				selectionGrid.addRow(0,prevButton,nextButton);
				nextButton.addActionListener(this);
				prevButton.addActionListener(this);
			}
			startButton.addActionListener(this);
			
			tableScroll.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableScroll.getTable().getSelectionModel().addListSelectionListener(this);
			tableScroll.getTable().setModel(tableModel);
			addComponent(tableScroll, 10);
			FontScaler.scaleFonts(this,-2, null,true);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			// Drops events caused by the code's own selection changes.
			if (busy) return;
			if (e.getSource()!=tableScroll.getTable().getSelectionModel()) return;
			if (!busy)
			{
				if (silent)
				{
					// In silent mode listeners are notified, but results is not reloaded here.
					runner.fire(this, null);
				}
				else applySelection();
			}
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	public void applySelection()
	{
		try
		{
			if (silent) return;
			loadSelected(results,true);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}

	/**
	 * dst is cleared first, so with no selected row or a row past the bin count dst stays empty
	 * and no event fires; for example, with 5 bins and row 5 selected.
	 */
	public void loadSelected(DataSet2 dst, boolean doEvent)
	{
		try
		{
			int i=tableScroll.getTable().getSelectedRow();
			int n=tableModel.generator.bins.size();
			dst.clear(false);
			if (i>=0&&i<n)
			{
				SampleState st=tableModel.generator.bins.get(i);
				AppContext c=AppContext.getInstance();
				// Fills dst from the chosen bin's samples, starting at its index.
				c.load(dst,st.samples,st.index,true);
				dst.setLabels(0,STRINGS[9],STRINGS[10],STRINGS[9],STRINGS[11]);
				if (doEvent)
				{
					runner.fire(this, null);
				}
			}
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	@Override
	public void setProgress(double p)
	{
		try
		{
			progressBar.setValue((int)p);
			// Paints the bar region at once instead of queuing a repaint, so progress shows while
			// the caller still holds the event thread.
			progressBar.paintImmediately(0,0,600,30);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	public void setStatus(String s)
	{
	}
	public void startRun()
	{
		try
		{
			busy=true;
			// Count comes from the field via parseIntFieldClamped with default 50 and bounds 10
			// and 1000.
			int gc=SwingUtils.parseIntFieldClamped(countField,50,10,1000);
			tableModel.generator.splitBins=sortCheckBox.isSelected();
			tableModel.generator.accumulate(this,gc);
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			// Row 0 is selected while busy is still true so valueChanged ignores it;
			// applySelection then loads it exactly once.
			tableScroll.getTable().setRowSelectionInterval(0,0);
			busy=false;
			applySelection();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	public void selectNext(boolean trigger)
	{
		try
		{
			int n=tableModel.generator.bins.size();
			if (n<1) return;
			int i=tableScroll.getTable().getSelectedRow();
			// Already on the last row: no wrap-around.
			if (i>=n-1) return;
			// busy wraps the selection change so the listener skips it; trigger alone decides
			// whether the new row is loaded.
			busy=true;
			tableScroll.getTable().setRowSelectionInterval(i+1,i+1);
			busy=false;
			if (trigger) applySelection();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	public void selectPrevious(boolean trigger)
	{
		try
		{
			int n=tableModel.generator.bins.size();
			if (n<1) return;
			int i=tableScroll.getTable().getSelectedRow();
			// Row 0 or no selection (-1) leaves the selection as is.
			if (i<1) return;
			busy=true;
			tableScroll.getTable().setRowSelectionInterval(i-1,i-1);
			busy=false;
			if (trigger) applySelection();
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource()==startButton) startRun();
			else if (e.getSource()==prevButton) selectPrevious(true);
			else if (e.getSource()==nextButton) selectNext(true);
		}
		catch(Exception x)
		{
			ErrorLogger.log(x);
		}
	}
}
