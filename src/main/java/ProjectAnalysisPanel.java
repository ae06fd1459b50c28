/*
 * Builds a three-tab panel for choosing input files, running a batch analysis over them and
 * showing the results as tables and map layers. The constructor subscribes the panel to settings
 * changes, so onChange and refresh re-run isInputValid, which drives the status label. The load
 * button fills the file combo, and a selection there loads that file into the preview. The run
 * button calls runAnalysis, which checks every file, reads each one in record chunks through
 * processFile, folds the chunks into two DatasetSummary objects, then binds four tables and
 * redraws the map. populateFileList, runAnalysis and processFile read ProcessingConfig.abortFlag
 * once on entry; when it is nonzero, their loops stop after the first iteration.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ProjectAnalysisPanel extends BoxPanel implements Validatable, ActionListener, Titled, ItemListener
{
	protected ProcessingConfig project;
	protected ActionHandler viewState = new ActionHandler();
	protected FileListPanel fileListPanel;
	protected ConfigChecker currentFile = new ConfigChecker();
	
	protected JLabel statusLabel = new JLabel(" ", JLabel.CENTER);
	protected JLabel messageLabel = new JLabel(" ");
	
	protected JButton runButton;
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel resultLabel = new JLabel("", JLabel.CENTER);
	protected JRadioButton firstRadio = new JRadioButton(labels[6]);
	protected JRadioButton secondRadio = new JRadioButton(labels[10]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField thresholdField = new JTextField(labels[9]);
	
	protected JTable firstTable = new JTable();
	protected JTable secondTable = new JTable();
	
	protected DataTable firstDataset;
	protected DatasetSummary firstSummary;
	protected DataTable secondDataset;
	protected DatasetSummary secondSummary;

	/**
	 * Progress counters shared by runAnalysis and processFile. totalBytes is the sum of every
	 * file's getCount(), and bytesRead grows by each chunk's row count, so their ratio scales the
	 * 0–1000 progress bar.
	 */
	protected long bytesRead = 0;
	protected long totalBytes = 0;
	protected JTable thirdTable = new JTable();
	protected JTable fourthTable = new JTable();
	
	protected MapPanel mapPanel;
	
	protected PreviewController previewController;
	protected JButton loadListButton;
	protected JComboBox<String> fileCombo = new JComboBox<String>();
	/**
	 * Per-file record limit read by processFile; runAnalysis resets it at the start of each run.
	 */
	protected int maxRows = 1000000000;
	
	private static final String[] labels;
	
	static
	{
		String[] s = new String[28];
		String t="";
		loop: for(int u = -1;; u++)
		{
			switch(u)
			{
			case 0:t="".intern();break;
			case 1:t="".intern();break;
			case 2:t="".intern();break;
			case 3:t="".intern();break;
			case 4:t="".intern();break;
			case 5:t="".intern();break;
			case 6:t="".intern();break;
			case 7:t="".intern();break;
			case 8:t="".intern();break;
			case 9:t="".intern();break;
			case 10:t="".intern();break;
			case 11:t="".intern();break;
			case 12:t="".intern();break;
			case 13:t="".intern();break;
			case 14:t="".intern();break;
			case 15:t="".intern();break;
			case 16:t="".intern();break;
			case 17:t="".intern();break;
			case 18:t="".intern();break;
			case 19:t="".intern();break;
			case 20:t="".intern();break;
			case 21:t="".intern();break;
			case 22:t="".intern();break;
			case 23:t="".intern();break;
			case 24:t="".intern();break;
			case 25:t="".intern();break;
			case 26:t="".intern();break;
			default:t="".intern();u=-1;break;
			}
			Object o1 = t;
			char[] ca = ((String)o1).toCharArray();
			int cl = ca.length;
			for(int co = 0; cl>co; co++)
			{
				char oc = ca[co];
				int m = 0;
				switch(co%5)
				{
					case 0:m=95;break;
					case 1:m=94;break;
					case 2:m=57;break;
					case 3:m=73;break;
					default:m=14;break;
				}
				ca[co]=(char)(oc^m);
			}
			String d = (new String(ca)).intern();
			switch(u)
			{
				case 0:s[1]=d;break;
				case 1:s[2]=d;break;
				case 2:s[3]=d;break;
				case 3:s[4]=d;break;
				case 4:s[5]=d;break;
				case 5:s[6]=d;break;
				case 6:s[7]=d;break;
				case 7:s[8]=d;break;
				case 8:s[9]=d;break;
				case 9:s[10]=d;break;
				case 10:s[11]=d;break;
				case 11:s[12]=d;break;
				case 12:s[13]=d;break;
				case 13:s[14]=d;break;
				case 14:s[15]=d;break;
				case 15:s[16]=d;break;
				case 16:s[17]=d;break;
				case 17:s[18]=d;break;
				case 18:s[19]=d;break;
				case 19:s[20]=d;break;
				case 20:s[21]=d;break;
				case 21:s[22]=d;break;
				case 22:s[23]=d;break;
				case 23:s[24]=d;break;
				case 24:s[25]=d;break;
				case 25:s[26]=d;break;
				case 26:s[27]=d;labels=s;break loop;
				default:s[0]=d;break;
			}
		}
	}
	
	public ProjectAnalysisPanel(ProcessingConfig Data)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			project = Data;
			
			// Marks the settings not ready and subscribes this panel, so later settings changes
			// reach onChange.
			project.settings.ready = false;
			project.settings.listeners().addListener(this);
		
			fileListPanel = new FileListPanel(currentFile, project.settings, true);
			
			JTabbedPane p = new JTabbedPane();
			JComponent c = fileListPanel;
			p.addTab(labels[12], c);
			
			c = createOptionsPanel();
			p.addTab(labels[8], c);
			
			// Third tab: a row holding the load button and file combo, placed above the preview.
			c = BoxPanel.create(0, null);
			BoxPanel bp = ((BoxPanel)c).addBox(3, null, 0);
			
			loadListButton = bp.addButton(labels[11], this, 0);
			bp.addComponent(fileCombo, 10);
			
			// Combo selection changes reach itemStateChanged, which loads the chosen path into the
			// preview.
			fileCombo.addItemListener(this);
			
			previewController = new PreviewController(new ConfigChecker(), project.settings);
			((BoxPanel)c).addComponent(previewController, 10);
			
			p.addTab(labels[5], c);
			
			addComponent(p, 10);
			
			bp = addBox(0, null, 0);
			bp.addComponent(statusLabel, 10);
			
			FontScaler.scaleFonts(statusLabel, 3);
			statusLabel.setForeground(Color.red);
			statusLabel.setText(labels[7]);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Builds the options tab with the mode radios, threshold field, run button, progress bar and
	 * result label on top. Below them are tabs for the two row tables, the two summary tables and
	 * the map. If construction throws, the error is logged and null is returned.
	 */
	protected JComponent createOptionsPanel()
	{
		JComponent response=null;
		try
		{
			BoxPanel bp = BoxPanel.create(0, null);
			BoxPanel sp = bp.addBox(3, null, 0);
			radioGroup.add(firstRadio);
			radioGroup.add(secondRadio);
			
			sp.addComponent(firstRadio, 0);
			sp.addComponent(secondRadio, 0);
			sp.addComponent(thresholdField, 2);
			
			// The second radio starts selected, so by default the threshold field limits how many
			// records are read per file.
			secondRadio.setSelected(true);
			
			runButton = sp.addButton(labels[21], this, 0);
			sp.addComponent(progressBar, 4);
			sp.addComponent(resultLabel, 12);
			// This range matches the per-mille value that processFile computes.
			progressBar.setMaximum(1000);
			progressBar.setMinimum(0);
			
			JTabbedPane tp = new JTabbedPane();
			JComponent tc = new JScrollPane(firstTable);
			tp.addTab(labels[23], tc);
			firstTable.setGridColor(Color.black);
			firstTable.setShowGrid(true);
			
			tc = new JScrollPane(secondTable);
			tp.addTab(labels[20], tc);
			secondTable.setGridColor(Color.black);
			secondTable.setShowGrid(true);
			
			tc = new JScrollPane(thirdTable);
			tp.addTab(labels[19], tc);
			thirdTable.setGridColor(Color.black);
			thirdTable.setShowGrid(true);
			
			tc = new JScrollPane(fourthTable);
			tp.addTab(labels[22], tc);
			fourthTable.setGridColor(Color.black);
			fourthTable.setShowGrid(true);
			
			mapPanel = new MapPanel(false);
			mapPanel.setOptions(true, true);
			tp.addTab(labels[24], mapPanel);

			bp.addComponent(tp, 10);
			
			response = bp;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			response = null;
		}
		return response;
	}
	
	/**
	 * Refills the file combo from project.filePaths. With no paths, the combo stays empty and the
	 * preview is cleared with an empty ConfigChecker.
	 */
	protected void populateFileList()
	{
		int index = ProcessingConfig.abortFlag;
		try
		{
			fileCombo.removeAllItems();
			if(project.filePaths.size() < 1)
			{
				previewController.show(new ConfigChecker());
				return;
			}
			
			for(String filePath : project.filePaths)
			{
				fileCombo.addItem(filePath);
				// With abortFlag nonzero, only the first path is added.
				if(index != 0)break;
			}
			fileCombo.setSelectedIndex(0);
		}
		
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Clears the tables, creates fresh datasets and summaries, and validates every file before
	 * reading any. It then processes the files and publishes the results. Failures in inner steps
	 * are rethrown to the outer handler, which logs them, so a failure before the final setModel
	 * calls leaves the tables empty.
	 */
	protected void runAnalysis()
	{
		int index = ProcessingConfig.abortFlag;
		try
		{
			firstTable.setModel(new DefaultTableModel());
			secondTable.setModel(new DefaultTableModel());
			thirdTable.setModel(new DefaultTableModel());
			fourthTable.setModel(new DefaultTableModel());
			progressBar.setValue(0);
			
			firstDataset = new DataTableImpl();
			firstDataset.setName(labels[1]);
			firstSummary = new DatasetSummary(firstDataset);
			secondDataset = new DataTableImpl();
			secondDataset.setName(labels[4]);
			secondSummary = new DatasetSummary(secondDataset);
			
			ArrayList<ConfigChecker> files = new ArrayList<ConfigChecker>();
			
			totalBytes = 0;
			bytesRead = 0;
			resultLabel.setForeground(Color.red);
			for(String tp : project.filePaths)
			{
				ConfigChecker fr = new ConfigChecker();
				try
				{
					fr.load(tp);
					// A single invalid file stops the run before any data is read, and the result
					// label shows that path followed by labels[2].
					if(!fr.isValid())
					{
						resultLabel.setText(tp + labels[2]);
						return;
					}
					files.add(fr);
					totalBytes += fr.getCount();
				}
				catch(Exception ex1)
				{
					throw ex1;
				}
				if(index != 0)break;
			}
			
			try
			{
				maxRows = 1000000000;
				// Only when the second radio is selected is the limit taken from the threshold
				// field through SwingUtils.parseIntFieldClamped; otherwise it stays 1000000000.
				if(secondRadio.isSelected())
					maxRows = SwingUtils.parseIntFieldClamped(thresholdField, 100000, 1000, 1000000000);
			}
			catch(Exception ex1)
			{
				throw ex1;
			}
			
			long offset = 0;
			for(ConfigChecker fr : files)
			{
				try
				{
					// A file is skipped once the two summaries together hold 100000 entries;
					// processFile checks the same cap between chunks.
					offset = secondSummary.size() + firstSummary.size();
					if(offset < 100000)
						processFile(fr);
				}
				catch(Exception ex1)
				{
					throw ex1;
				}
				if(index != 0)break;
			}
			
			progressBar.setValue(0);
		
			offset = secondSummary.size() + firstSummary.size();
			try
			{
				// An empty combined summary gets the blue message with both datasets' row counts
				// and the record total. Any summary entry switches to the red message.
				if(offset < 1)
				{
					resultLabel.setForeground(Color.blue);
					resultLabel.setText(String.format(labels[3], firstDataset.getRowCount(), secondDataset.getRowCount(), (int)totalBytes));
				}
				else
				{
					resultLabel.setForeground(Color.red);
					resultLabel.setText(labels[0]);
				}
			}
			catch(Exception ex1)
			{
				throw ex1;
			}
			
			// Tables are bound only after every file is processed, so the views do not show a
			// partial run.
			firstTable.setModel(new TableModelAdapter(firstDataset));
			secondTable.setModel(new TableModelAdapter(secondDataset));
			thirdTable.setModel(new TableModelAdapter(firstSummary.getTable()));
			fourthTable.setModel(new TableModelAdapter(secondSummary.getTable()));
			
			updateLayers();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	
	/**
	 * Replaces the map content with two point layers: the second dataset drawn with plus markers,
	 * then the first with X markers. Both layers use size 3 and share the same name, label and
	 * unit. Setting the layer type and refreshing run in a separate try, so the map is still
	 * refreshed if building the layers fails.
	 */
	protected void updateLayers()
	{
		try
		{
			mapPanel.getLayers().clearLayers();
			mapPanel.setTitle(labels[18]);
			LayerStyle styleData = new LayerStyle();
			styleData.setTable(secondDataset);
			styleData.setName(labels[18]);
			styleData.visible = true;
			styleData.size = 3;
			styleData.shape = MarkerShape.Plus;
			styleData.setLabel(labels[16]);
			styleData.setUnit(labels[17]);
			
			mapPanel.getLayers().addLayer(styleData, -9999);
	
			styleData = new LayerStyle();
			styleData.setTable(firstDataset);
			styleData.setName(labels[18]);
			styleData.visible = true;
			styleData.size = 3;
			styleData.shape = MarkerShape.X;
			styleData.setLabel(labels[16]);
			styleData.setUnit(labels[17]);
			
			mapPanel.getLayers().addLayer(styleData, -9999);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
		try
		{
			mapPanel.getLayers().getOptions().setType(LayerType2.Basemap);
			mapPanel.getLayers().refresh();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Reads one file in chunks of 2000 records into a reused DataSet2, runs two analyses on each
	 * chunk and adds the chunk to both summaries. Reading stops at maxRows or the file's record
	 * count, or once the summaries together reach 100000 entries.
	 */
	protected void processFile(ConfigChecker fr)
	{
		int index = ProcessingConfig.abortFlag;
		try
		{
			DataSet2 rs = new DataSet2();
			project.settings.bind(rs.getSchema());
			
			int offset = 0;
			int chunkSize = 2000;
			int recordLen = fr.getRecordSize();
			// Sized for one full chunk; total never exceeds chunkSize, so each read fits.
			ByteBuffer buffer = BufferPool.allocate(0, chunkSize * recordLen);
			
			// Samples are decoded in the byte order that the file header declares.
			buffer.order(fr.getHeader().byteOrder);
			
			RandomAccessFile file = new RandomAccessFile(fr.getPath(), "");
			
			long groupSize = secondSummary.size() + firstSummary.size();
			int count = Math.min(fr.getCount(), maxRows);
		
			while((offset < count) && (groupSize < 100000))
			{
				// Example: with 4500 records, the chunks are 0–1999, 2000–3999 and 4000–4499
				// (total 500), and offset 6000 then ends the loop.
				int last = Math.min((offset + chunkSize) - 1, fr.getCount() - 1);
				int total = (last - offset) + 1;
				// Clearing per chunk keeps only the current chunk in the data set; earlier chunks
				// survive only in the summaries.
				rs.clear(false);
				if(total >= 1)
				{
					// records start after a 3600-byte header
					file.seek(3600L + ((long)offset * recordLen));
					int br = total * fr.getRecordSize();
					file.read(buffer.array(), 0, br);
					
					for(int sp=0; sp<total; sp++)
					{
						DataRow rw = rs.addRow();
						int bn = sp * fr.getRecordSize();
						project.settings.loadSample(buffer, bn, rw.values());
						
						if(index != 0)break;
					}
					
					// The two passes differ only in the result label and the last argument, and
					// both must finish before the summaries accumulate the chunk.
					Analyzer.analyze(rs, labels[27], labels[25], 0, 1, 0);
					Analyzer.analyze(rs, labels[27], labels[26], 0, 1, 1);
					firstSummary.accumulate(rs);
					secondSummary.accumulate(rs);
					
					groupSize = secondSummary.size() + firstSummary.size();
				}
				
				// Example: with totalBytes 10000, after two full chunks bytesRead is 4000 and the
				// bar shows 400 of 1000. paintImmediately is used because this work runs inside
				// actionPerformed, where normal repaints would wait until it returns.
				bytesRead += rs.size();
				double value = 1000.0 * bytesRead / totalBytes;
				progressBar.setValue((int)value);
				progressBar.paintImmediately(0, 0, 1000, 40);
				offset += chunkSize;
				
				if(index != 0)break;
			}
	
			file.close();
			System.gc();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	/**
	 * Loads the selected path into a new ConfigChecker and shows it in the preview. Events from
	 * other sources, and events while the combo is empty as during removeAllItems, are ignored.
	 * Selection and deselection events are handled alike.
	 */
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			if(event.getSource() != fileCombo)return;
			if(fileCombo.getItemCount() < 1)return;
	
			String path = (String)fileCombo.getSelectedItem();
			ConfigChecker f = new ConfigChecker();
			f.load(path);
			
			previewController.show(f);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Settings listener callback. Its arguments are ignored and only the status label is
	 * recomputed.
	 */
	public void onChange(Object obj, Object args)
	{
		try
		{
			isInputValid();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void reset()
	{
	}
	
	@Override
	public ActionHandler getChangeNotifier()
	{
		return viewState;
	}

	/**
	 * Returns true only when the settings are valid and complete and abortFlag is zero. Invalid
	 * settings show the same red text in both the message and status labels. Complete settings
	 * show a blue status even when abortFlag then forces false, and incomplete ones show red.
	 */
	@Override
	public boolean isInputValid()
	{
		boolean response = false;
		try
		{
			statusLabel.setText("");
			if(!project.settings.isValid())
			{
				messageLabel.setForeground(Color.red);
				messageLabel.setText(labels[15]);
				statusLabel.setForeground(Color.red);
				statusLabel.setText(labels[15]);
				return false;
			}
			
			messageLabel.setText(" ");
			
			if(project.settings.isComplete())
			{
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(labels[14]);
				if(ProcessingConfig.abortFlag!=0)return false;
				response = true;
			}
			else
			{
				statusLabel.setForeground(Color.red);
				statusLabel.setText(labels[13]);
				response = false;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			response = false;
		}
		return response;
	}

	@Override
	public void save()
	{
	}
	
	@Override
	public void refresh()
	{
		try
		{
			isInputValid();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Dispatches on the event source; events from any other source do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if(event.getSource() == loadListButton)
			{
				populateFileList();
			}
			else if(event.getSource() == runButton)
			{
				runAnalysis();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
