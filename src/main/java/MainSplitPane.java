/*
 * Builds the main window pane: a file picker with settings and data tabs sits beside a table view
 * on top, and a file list fills the bottom. The constructor creates both top panels first, and
 * registers this pane as the listener of each. onChange then routes their events: chart changes
 * update the shared schema, and picker events either save a snapshot or load a new file into the
 * shared checker. saveSnapshot copies the start of the checker's current file to a new file next
 * to it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class MainSplitPane extends JSplitPane implements ActionListener, Titled
{
    /**
     * Shared with every child panel this pane creates; onChange and saveSnapshot read its path,
     * count, settings and validity, and new files are loaded into it.
     */
    protected ConfigChecker checker;
    protected ColumnSchema schema;
    /**
     * Inner horizontal split holding the action panel on the left and the chart panel on the
     * right; it becomes the top half of this vertical split.
     */
    protected JSplitPane chartSplit= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    protected TableViewPanel chartPanel;
    protected FilePickerPanel actionBar;
    protected FileListPanel statusPanel;
    private final static String strings[]=   decode(
       new String[]{"",
            "",
            "",
            "",
            "",
            "",
            ""
         }
    );

    // strings are stored XOR-masked with a five byte rolling mask
    private static String[] decode(String[] encoded)
    {
        String[] result= new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars= encoded[n].toCharArray();
            // Each character is XORed with the mask picked by its position mod 5, so position 7
            // uses the case-2 mask, 9. Because XOR undoes itself, running the loop again would
            // restore the stored form.
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[k]= (char) (chars[k] ^ mask);
            }
            // Interning lets equal decoded entries share one String instance.
            result[n]= new String(chars).intern();
        }
        return result;
    }

    /*
     * Top: action panel beside the chart panel.
     * Bottom: file list panel.
     */
    public MainSplitPane(ConfigChecker checker,  ColumnSchema schema)
    {
        super(JSplitPane.VERTICAL_SPLIT) ; 
        try 
        {  
            this.checker= checker;
            this.schema= schema;
         

            // These two calls set actionBar and chartPanel, the only sources onChange acts on.
            // Either call may return null after a logged failure, which leaves that side of the
            // split empty.
            chartSplit.setLeftComponent(createActionPanel() );
            chartSplit.setRightComponent(createChartPanel() );
        
            this.setTopComponent( chartSplit );
            
            statusPanel= new FileListPanel(checker,schema,false);
            this.setBottomComponent( statusPanel );
            
        }
        catch(  Exception ex)
        {
            // Failures are only logged, so the caller still gets a pane, which may be partly
            // built.
            ErrorLogger.log(  ex );
        }
    }
    
    protected JComponent createChartPanel()
    {
        try 
        {
            chartPanel= new TableViewPanel(checker);
            // Registering here is what sends chart changes to onChange with chartPanel as the
            // source.
            chartPanel.getChangeNotifier().addListener(this);
          return chartPanel;  
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
            return null;
        }
    }
    
    protected JComponent createActionPanel() 
    {
        try 
        {
             BoxPanel boxPanel= new BoxPanel(Orientation.Vertical, 3, null);
             
             // The picker is given this pane as its listener; its events reach onChange with
             // actionBar as the source.
             actionBar= new FilePickerPanel(false,true,3,strings[1],this);
             boxPanel.addComponent( actionBar,0); 
             
             JTabbedPane tabbedPane= new JTabbedPane( );
            boxPanel.addComponent(tabbedPane,10);
             
             SettingsPanel3 settings= new SettingsPanel3(checker );
             tabbedPane.addTab( strings[0], settings );
             DataViewPanel inputPanel= new DataViewPanel(checker );
             tabbedPane.addTab( strings[2] , inputPanel );
                             
              return boxPanel;
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
            return null;
        }
    }

    

    @Override
    public void actionPerformed(ActionEvent e)
    {
  
    }

    public void saveSnapshot()
    {
        try 
        {
            // Nothing is copied unless the checker reports a valid file; otherwise an error dialog
            // is shown and the method returns.
            if( !checker.isValid() )
            {
                JOptionPane.showMessageDialog( null,strings[4] ,strings[4],JOptionPane.ERROR_MESSAGE);
                return;
            }
            String outputFile= checker.getPath()+ strings[6];
            // The byte count grows with the checker's count: 3600 plus 1000 per item, so a count
            // of 2 copies 5600 bytes.
            int maxBytes= 3600+ 1000* checker.getCount();
            
            RandomAccessFile inputFile=  new RandomAccessFile(checker.getPath(),"");
            
            ByteBuffer buffer= BufferPool.allocate(0,maxBytes+1000000);
            
            // Only the first maxBytes bytes of the source are read and then written to the output
            // path, which is the source path plus a fixed table suffix.
            inputFile.read( buffer.array(),0, maxBytes);
            inputFile.close();
            
            RandomAccessFile output=  new RandomAccessFile(outputFile,strings[3]);
            output.write(buffer.array(),0, maxBytes);
            output.close( );
            
            // On success, the dialog shows the path of the file just written.
            JOptionPane.showMessageDialog( null,outputFile ,strings[5],JOptionPane.INFORMATION_MESSAGE);
        }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }

    public void onChange(Object source, Object eventData)
    {
        try 
        {
            // A chart event updates the schema from the chart's bytes, its selected row and the
            // current settings mode, and handling stops there.
            if( source==chartPanel)
            {
                schema.update(chartPanel.getBytes(),
                        chartPanel.getSelectedRow(), 
                        checker.getSettings().mode );
                return;
            }
            // Events from any source other than the chart and the picker are ignored.
            if( source!=actionBar) return;
            
            if( eventData!=null && (eventData instanceof String) )
            {
                // A picker event whose data matches FilePickerPanel.savedPath, ignoring case,
                // saves a snapshot instead of loading a file.
                if (((String) eventData).equalsIgnoreCase( FilePickerPanel.savedPath))
                {
                    this.saveSnapshot();
                    return;
                }
            }
            // Every other picker event, including one with null or non-string data, loads the
            // picker's current path into the checker.
            checker.load(actionBar .getPath());
         }
        catch(  Exception ex)
        {
            ErrorLogger.log(  ex );
        }
    }
}
