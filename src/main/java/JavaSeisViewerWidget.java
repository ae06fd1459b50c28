/*
 * Shows the layout of a JavaSeis dataset in a Swing tab: a file picker and a grid/axis tab and a
 * trace-property tab on the left, and three axis selectors over a cube table on the right. When
 * the picker reports a change, onChange runs refreshDataset, which opens the path with Seisio,
 * rebuilds the grid, axis and property tables and refills the axis combos. It then runs
 * updateSelectedCube, which fills the cube table for five-dimensional data only. The updating
 * flag, shared with itemStateChanged, keeps combo events fired during a rebuild from loading
 * cubes. Labels and titles come from the static strings table filled when the class initializes.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * One tab holding the whole viewer; it is its own combo listener and supplies its label,
 * description and hint through the Labeled and Titled methods at the end.
 */
public class JavaSeisViewerWidget extends JTabbedPane implements
      ItemListener, Labeled, Titled
{
   /**
    * Shared by every instance; when set, each per-axis, per-item and per-property loop in
    * refreshDataset stops after its first pass, and the combos are filled whatever the dimension
    * count.
    */
   public static boolean quickMode;

   /**
    * Trace property table, shown on the second left-hand tab.
    */
   protected JTable headerTable = new JTable();
   /**
    * Counts and formats of the whole grid, one name/value pair per row.
    */
   protected JTable gridTable = new JTable();
   /**
    * One row per axis attribute, one column per axis; refreshDataset fills it through
    * this.axisTable because a local of the same name shadows it there.
    */
   protected JTable axisTable = new JTable();
   /**
    * Holds the loaded cube slice, cleared first on every updateSelectedCube call.
    */
   protected JTable cubeTable = new JTable();
   protected FilePickerPanel fileChooser;
   /**
    * These field initializers can read strings because static initialization completes before any
    * instance is built, even though the static block sits at the end of the class.
    */
   protected JLabel axis4Label = new JLabel(strings[35], JLabel.RIGHT);
   protected JLabel axis3Label = new JLabel(strings[35], JLabel.RIGHT);
   protected JLabel axis2Label = new JLabel(strings[35], JLabel.RIGHT);
   protected JComboBox<String> axis4Combo = new JComboBox<String>();
   protected JComboBox<String> axis3Combo = new JComboBox<String>();
   protected JComboBox<String> axis2Combo = new JComboBox<String>();
   /**
    * Starts true so that no combo event loads a cube before the first successful refresh;
    * refreshDataset sets it to true before touching the combos and back to false once all three
    * lists are rebuilt.
    */
   protected boolean updating = true;
   /**
    * Reloaded from the picked path on each updateSelectedCube call, so it never outlives a file
    * change.
    */
   protected CubeSelection cubeSelection = new CubeSelection();
   
   /**
    * Any failure while building the panels is logged and the tab is still added, with whatever
    * createMainPanel returned.
    */
   public JavaSeisViewerWidget()
   {
      try
      {
         addTab(strings[34], createMainPanel());
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
    
   /**
    * Left side stacks the picker above a tabbed pane of tables; right side is the axis panel. On
    * any exception it logs and returns null.
    */
   protected JComponent createMainPanel() 
   {
      try 
      {
         JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         BoxPanel boxL = BoxPanel.create(0, null);
         splitPane.setLeftComponent(boxL);
         // This widget is passed in; onChange below acts only when its source is this picker.
         fileChooser = new FilePickerPanel(true, false,
               0,  
               strings[5],
               this);
         boxL.addComponent(fileChooser, 0);
         
         JTabbedPane tabbedPane = new JTabbedPane();
         boxL.addComponent(tabbedPane, 10);
         tabbedPane.addTab(strings[6], createTablePanel());
         tabbedPane.addTab(strings[4], new JScrollPane(headerTable));        
         splitPane.setRightComponent(createAxisPanel());
         return splitPane;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         return null;
      }
   }
   
   /**
    * Builds a labelled box per selectable axis, ordered axis 4, 3, 2 from left to right, with the
    * cube table filling the space below.
    */
   protected JComponent createAxisPanel() 
   {
      try 
      {
         BoxPanel mainBox = BoxPanel.create(5, null);
         
         BoxPanel top = mainBox.addBox(
               3, null, 0);
         
         BoxPanel a4Box = top.addBox(
               3, strings[1], 10);
         a4Box.addComponent(axis4Label, 0);
         a4Box.addComponent(axis4Combo, 4);
         
         BoxPanel a3Box = top.addBox(
               3, strings[2], 10);
         a3Box.addComponent(axis3Label, 0);
         a3Box.addComponent(axis3Combo, 4);

         BoxPanel a2Box = top.addBox(
               3, strings[0], 10);
         a2Box.addComponent(axis2Label, 0);
         a2Box.addComponent(axis2Combo, 4);
         
         // Listeners are registered only after the combos are placed; events they fire before the
         // first full refresh are ignored because updating starts true.
         axis4Combo.addItemListener(this);
         axis3Combo.addItemListener(this);
         axis2Combo.addItemListener(this);
         
         JScrollPane scrollPane = new JScrollPane(cubeTable);
         mainBox.addComponent(scrollPane, 10);
         
         return mainBox;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         return null;
      }
   }

   /**
    * Grid table above the axis table, both scrollable and given equal weight.
    */
   protected JComponent createTablePanel() 
   {
      try 
      {
         BoxPanel box = BoxPanel.create(5, null);
         JScrollPane scrollPane = new JScrollPane(gridTable);
         box.addComponent(scrollPane, 10);
         JScrollPane scrollPane2 = new JScrollPane(axisTable);
         box.addComponent(scrollPane2, 10);
         return box;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         return null;
      }
   }
   
   /**
    * Rebuilds every left-hand table and the three combos from the file at the picker's path. A
    * path that Seisio does not recognise leaves only the grid table cleared and the other views as
    * they were.
    */
   protected void refreshDataset()
   {
      // Reads the static flag once so one refresh acts on a single value even if another thread
      // changes it.
      boolean quickMode = JavaSeisViewerWidget.quickMode;
      
      try
      {
         clearGridTable();
         
         if ( ! Seisio.isJavaSeis(fileChooser.getPath())) return;
         
         Seisio io = new Seisio(fileChooser.getPath()); 
         io.open("");
         GridDefinition grid = io.getGridDefinition(); 
         DataDefinition data = io.getDataDefinition();
         // The dimension count decides which rows and combos appear below.
         long n = grid.getNumDimensions();
         
         DataTable table = new DataTableImpl();
         int r, name = table.addColumn(strings[28], ValueType.Text);
         int value = table.addColumn(strings[11], ValueType.Text);
         
         // Volumes per hypercube are shown only when a fourth dimension exists; frames, traces,
         // samples, dimension count, byte order, data type and trace format are always shown.
         if (n >= 4)
         {
            r = table.addRow();
            table.setText(r, name, strings[19]);
            table.setValue(r, value, 
                  Long.toString(grid.getNumVolumesPerHypercube()));
         }
         
         r = table.addRow();
         table.setText(r, name, strings[29]);
         table.setValue(r, value, 
               Long.toString(grid.getNumFramesPerVolume()));

         r = table.addRow();
         table.setText(r, name, strings[20]);
         table.setValue(r, value, 
               Long.toString(grid.getNumTracesPerFrame()));

         
         r = table.addRow();
         table.setText(r, name, strings[27]);
         table.setValue(r, value, 
               Long.toString(grid.getNumSamplesPerTrace()));

         
         r = table.addRow();
         table.setText(r, name, strings[10]);
         table.setValue(r, value, 
               Long.toString(grid.getNumDimensions()));
         
         r = table.addRow();
         table.setText(r, name, strings[17]);
         table.setValue(r, value, 
               data.getByteOrderString());
         
         r = table.addRow();
         table.setText(r, name, strings[31]);
         table.setValue(r, value, 
               data.getDataTypeString());
         
         r = table.addRow();
         table.setText(r, name, strings[25]);
         table.setValue(r, value, 
               data.getTraceFormatString());
         
         TableModelAdapter adapter = new TableModelAdapter(table);
         gridTable.setModel(adapter);

         
         // Now set axis properties
         DataTable axisTable = new DataTableImpl();
         // The first column names the attribute; each following column belongs to one axis index.
         name = axisTable.addColumn(strings[28], ValueType.Text);
         
         // Column indexes per axis, so every attribute row below writes to the same column for
         // axis i.
         int[] axis = new int[(int) n];
         for (int i = 0; i < (int) n; i++)
         {
            axis[i] = 
                  axisTable.addColumn(strings[30] + Integer.toString(i), ValueType.Text);
            // In quick mode only the axis 0 column is added, and every row loop stops after axis 0
            // to match.
            if (quickMode) break;
         }
         
         r = axisTable.addRow();
         axisTable.setText(r, name, strings[12]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], grid.getAxisDomainString(i));
            if (quickMode) break;
         }

         r = axisTable.addRow();
         axisTable.setText(r, name, strings[9]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], grid.getAxisLabelString(i));
            if (quickMode) break;
         }
         
         r = axisTable.addRow();
         axisTable.setText(r, name, strings[22]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], grid.getAxisUnitsString(i));
            if (quickMode) break;
         }

         r = axisTable.addRow();
         axisTable.setText(r, name, strings[33]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], 
                  Long.toString(grid.getAxisLength(i)));
            if (quickMode) break;
         }
         
         r = axisTable.addRow();
         axisTable.setText(r, name, strings[23]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], 
                  Long.toString(grid.getAxisLogicalDelta(i)));
            if (quickMode) break;
         }
         

         r = axisTable.addRow();
         axisTable.setText(r, name, strings[24]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], 
                  Long.toString(grid.getAxisLogicalOrigin(i)));
            if (quickMode) break;
         }

         r = axisTable.addRow();
         axisTable.setText(r, name, strings[15]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], 
                  Double.toString(grid.getAxisPhysicalDelta(i)));
            if (quickMode) break;
         }

         r = axisTable.addRow();
         axisTable.setText(r, name, strings[18]);
         for (int i = 0; i < (int) n; i++)
         {
            axisTable.setValue(r, axis[i], 
                  Double.toString(grid.getAxisPhysicalOrigin(i)));
            if (quickMode) break;
         }
         
         TableModelAdapter adapter2 = new TableModelAdapter(axisTable);
         this.axisTable.setModel(adapter2);
         
         // removeAllItems, addItem and setSelectedIndex all fire item events; with updating set,
         // itemStateChanged returns at once instead of loading a cube for a half-built list.
         updating = true;
         
         axis4Combo.removeAllItems();
         axis3Combo.removeAllItems();
         axis2Combo.removeAllItems();
         String s;
         
         // Fill the list for axis4
         
         if (n < 5)
         {
            // With fewer than five dimensions there is no axis index 4, so the selector gets the
            // placeholder label and is disabled.
            axis4Label.setText(strings[8]);
            axis4Combo.setEnabled(false);
         }
         // Axis index 4 is the fifth dimension, hence n >= 5; quick mode enters here regardless of
         // n and adds a single entry.
         if (n >= 5 || quickMode)
         {
            AxisDefinition a = grid.getAxis(4);

            String f = strings[26];
            for (long i = 0; i < a.getLength(); i++)
            {
               // Entry i pairs the logical and physical coordinate of that position: with logical
               // origin 1 and delta 2, entry 3 gives 1 + 3*2 = 7; with physical origin 0.0 and
               // delta 12.5 it gives 37.5. Both are passed to the shared format as int and float.
               long lg = a.getLogicalOrigin() + i * a.getLogicalDelta();
               double pg = a.getPhysicalOrigin() + i * a.getPhysicalDelta();
               
               s = String.format(f, (int) lg, (float) pg);
               axis4Combo.addItem(s);

               if (quickMode) break;
            }
            // Selecting the first entry gives updateSelectedCube a valid index after every
            // rebuild.
            axis4Combo.setSelectedIndex(0);
            axis4Label.setText(grid.getAxisLabelString(4));
            axis4Combo.setEnabled(true);
         }

         // Fill the list for axis3
         
         if (n < 4)
         {
            axis3Label.setText(strings[8]);
            axis3Combo.setEnabled(false);
         }
         // For a four-dimensional file, n = 4: the axis 4 selector is disabled above, while this
         // block and the axis 2 block both fill their lists.
         if (n >= 4 || quickMode)
         {
            AxisDefinition a = grid.getAxis(3);

            String f = strings[26];
            for (long i = 0; i < a.getLength(); i++)
            {
               long lg = a.getLogicalOrigin() + i * a.getLogicalDelta();
               double pg = a.getPhysicalOrigin() + i * a.getPhysicalDelta();
               
               s = String.format(f, (int) lg, (float) pg);
               axis3Combo.addItem(s);

               if (quickMode) break;
            }
            axis3Combo.setSelectedIndex(0);
            axis3Label.setText(grid.getAxisLabelString(3));
            axis3Combo.setEnabled(true);
         }
         
         // Fill the list for axis2
         
         if (n < 3)
         {
            axis2Label.setText(strings[8]);
            axis2Combo.setEnabled(false);
         }
         // Axis index 2 exists only from three dimensions up; a two-dimensional file leaves all
         // three selectors disabled.
         if (n >= 3 || quickMode)
         {
            AxisDefinition a = grid.getAxis(2);

            String f = strings[26];
            for (long i = 0; i < a.getLength(); i++)
            {
               long lg = a.getLogicalOrigin() + i * a.getLogicalDelta();
               double pg = a.getPhysicalOrigin() + i * a.getPhysicalDelta();
               
               s = String.format(f, (int) lg, (float) pg);
               axis2Combo.addItem(s);

               if (quickMode) break;
            }
            axis2Combo.setSelectedIndex(0);
            axis2Label.setText(grid.getAxisLabelString(2));
            axis2Combo.setEnabled(true);
         }
         // Cleared only after all three combos are rebuilt; an exception before this point leaves
         // it true, so combo changes keep being ignored until a refresh completes.
         updating = false;
         // One row per trace property, listing count, description, format, label and byte offset
         // as returned by the property description.
         PropertyDescription[] pd = io.getTraceProperties().getTraceProperties();
         DataTable propTable = new DataTableImpl();
         int count = propTable.addColumn(strings[14], ValueType.Text);
         int desc = propTable.addColumn(strings[13], ValueType.Text);
         int form = propTable.addColumn(strings[21], ValueType.Text);
         int label = propTable.addColumn(strings[32], ValueType.Text);
         int offset = propTable.addColumn(strings[16], ValueType.Text);
         for (int i = 0; i < pd.length; i++)
         {
            r = propTable.addRow();
            propTable.setValue(r, count, 
                  pd[i].getCount());
            propTable.setValue(r, desc, 
                  pd[i].getDescription());
            propTable.setValue(r, form, 
                  pd[i].getFormatString());
            propTable.setValue(r, label, 
                  pd[i].getLabel());
            propTable.setValue(r, offset, 
                  pd[i].getOffset());
            
            if (quickMode) break;
         }
         adapter = new TableModelAdapter(propTable);
         headerTable.setModel(adapter);

         // The file is closed only after every table and combo has been built from it.
         io.close();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   
   /**
    * Loads a cube slice for the current file and combo positions; only a five-dimensional dataset
    * fills the table, and anything else leaves it empty.
    */
   protected void updateSelectedCube() 
   {
      try 
      {
         // Clears first, so an invalid file, another dimension count or an exception still leaves
         // no stale slice on screen.
         cubeTable.setModel(new DefaultTableModel());
         this.cubeSelection.load(fileChooser.getPath());
         if ( ! cubeSelection.isValid()) return;
         if (cubeSelection.getNumDimensions() == 5)
         {
            // Each index is the position in a list built by refreshDataset, which is why onChange
            // refreshes before calling this method.
            int i4 = axis4Combo.getSelectedIndex();
            int i3 = axis3Combo.getSelectedIndex();
            int i2 = axis2Combo.getSelectedIndex();
            cubeSelection.select(i4, i3, i2);
            DataTable table = cubeSelection.getTable();
            cubeTable.setModel(new TableModelAdapter(table));
         }
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   /**
    * Fires for each selection change in any of the three combos; outside a rebuild every change
    * reloads the cube slice.
    */
   @Override
   public void itemStateChanged(ItemEvent e)
   {
      try
      {
         if (updating) return;
         updateSelectedCube();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   /**
    * Resets the grid table to an empty default model before a new file is read.
    */
   protected void clearGridTable()
   {
      try
      {
         gridTable.setModel(new DefaultTableModel());
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   /**
    * Reacts only to the file picker; refreshDataset runs first so the combos hold the new file's
    * entries before their indexes are used for the cube.
    */
   public void onChange(Object source, Object event)
   {
      try
      {
         if (source != fileChooser) return;
         refreshDataset();
         updateSelectedCube();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public String getLabel2()
   {
      // Returned through the Labeled interface; all four of these methods return fixed values.
      return strings[7];
   }
   
   @Override
   public String getDescription2()
   {
      // Same table entry as getHint, so description and hint always match.
      return strings[3];
   }
   
   @Override
   public String getHint()
   {
      return strings[3];
   }

   @Override
   public boolean isActive()
   {
      // Always reports the widget as active.
      return true;
   }


   /**
    * Filled once by the static block below; every label, title, format and row name in the class
    * indexes into it, up to entry 35.
    */
   private static final String[] strings;
   static {
      // 36 slots, one per pass of the loop below.
      String[] decrypted = new String[36];
      int i = 0;
      String decryptedString = "";
      // State -1 marks the first pass; after each pass the state advances by one until it reaches
      // 34.
      int state = -1;

      // Builds the string table, one entry per pass
      decode:
      while (true)
      {
         // Each pass transforms the current working string character by character, then stores the
         // result at slot i.
         char[] chars = decryptedString.toCharArray();
         for (int index = 0, length = chars.length; index < length; index++)
         {
            int key;
            // The key repeats every five characters: positions 0 to 4 use 3, 'l', 12, 26 and 75,
            // so position 7 uses 7 % 5 = 2, key 12.
            switch (index % 5)
            {
               case 0:
                  key = 3;
                  break;
               case 1:
                  key = 'l';
                  break;
               case 2:
                  key = 12;
                  break;
               case 3:
                  key = 26;
                  break;
               default:
                  key = 75;
            }
            // XOR with the same key is its own inverse, so applying this step twice restores a
            // character.
            chars[index] = (char) (chars[index] ^ key);
         }
         String result = new String(chars);

         // Reset after every pass so no pass reuses the previous working string.
         decryptedString = "";
         // Interning lets equal entries share a single String instance.
         result = result.intern();

         // The state fixes both the slot this pass writes and the next slot: state k writes slot k
         // + 1 and moves i to k + 2, so slots are written strictly in order 0, 1, 2 and so on.
         switch (state)
         {
            // Entered after the first pass, which has already filled slot 0.
            case 0:
               decrypted[i] = result;
               i = 2;
               state = 1;
               break;
            case 1:
               decrypted[i] = result;
               i = 3;
               state = 2;
               break;
            case 2:
               decrypted[i] = result;
               i = 4;
               state = 3;
               break;
            case 3:
               decrypted[i] = result;
               i = 5;
               state = 4;
               break;
            case 4:
               decrypted[i] = result;
               i = 6;
               state = 5;
               break;
            case 5:
               decrypted[i] = result;
               i = 7;
               state = 6;
               break;
            case 6:
               decrypted[i] = result;
               i = 8;
               state = 7;
               break;
            case 7:
               decrypted[i] = result;
               i = 9;
               state = 8;
               break;
            case 8:
               decrypted[i] = result;
               i = 10;
               state = 9;
               break;
            case 9:
               decrypted[i] = result;
               i = 11;
               state = 10;
               break;
            case 10:
               decrypted[i] = result;
               i = 12;
               state = 11;
               break;
            case 11:
               decrypted[i] = result;
               i = 13;
               state = 12;
               break;
            case 12:
               decrypted[i] = result;
               i = 14;
               state = 13;
               break;
            case 13:
               decrypted[i] = result;
               i = 15;
               state = 14;
               break;
            case 14:
               decrypted[i] = result;
               i = 16;
               state = 15;
               break;
            case 15:
               decrypted[i] = result;
               i = 17;
               state = 16;
               break;
            case 16:
               decrypted[i] = result;
               i = 18;
               state = 17;
               break;
            case 17:
               decrypted[i] = result;
               i = 19;
               state = 18;
               break;
            case 18:
               decrypted[i] = result;
               i = 20;
               state = 19;
               break;
            case 19:
               decrypted[i] = result;
               i = 21;
               state = 20;
               break;
            case 20:
               decrypted[i] = result;
               i = 22;
               state = 21;
               break;
            case 21:
               decrypted[i] = result;
               i = 23;
               state = 22;
               break;
            case 22:
               decrypted[i] = result;
               i = 24;
               state = 23;
               break;
            case 23:
               decrypted[i] = result;
               i = 25;
               state = 24;
               break;
            case 24:
               decrypted[i] = result;
               i = 26;
               state = 25;
               break;
            case 25:
               decrypted[i] = result;
               i = 27;
               state = 26;
               break;
            case 26:
               decrypted[i] = result;
               i = 28;
               state = 27;
               break;
            case 27:
               decrypted[i] = result;
               i = 29;
               state = 28;
               break;
            case 28:
               decrypted[i] = result;
               i = 30;
               state = 29;
               break;
            case 29:
               decrypted[i] = result;
               i = 31;
               state = 30;
               break;
            case 30:
               decrypted[i] = result;
               i = 32;
               state = 31;
               break;
            case 31:
               decrypted[i] = result;
               i = 33;
               state = 32;
               break;
            case 32:
               decrypted[i] = result;
               i = 34;
               state = 33;
               break;
            case 33:
               decrypted[i] = result;
               i = 35;
               state = 34;
               break;
            // The last state writes slot 35 and leaves the labelled loop, which is the only exit.
            case 34:
               decrypted[i] = result;
               break decode;
            // Reached only on the first pass, with state -1: fills slot 0 and starts the run at
            // slot 1.
            default:
               decrypted[i] = result;
               i = 1;
               state = 0;
               break;
         }
      }
      // Assigned after all 36 slots are written, so the final field never holds a partly filled
      // array.
      strings = decrypted;
   }

}
