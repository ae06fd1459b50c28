/*
 * Reads rows in fixed-size chunks from a list of source paths kept in Prefs, and exposes each
 * chunk as its buffer. prepare() loads an optional column schema from a stored root path. It then
 * loads each listed source, keeps the valid ones that have rows, configures each with that schema,
 * sums their counts and resets the cursors. step() must follow prepare(): each call reads the next
 * 1000 row indexes from the current source into the buffer and moves to later sources as each one
 * runs out. The panel edits the path list and the root path, and any widget event writes both back
 * to Prefs through saveSettings.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class FileProcessor extends AbstractParameter
        implements Configurable, ActionListener, ItemListener, Titled
{
    /**
     * Set only by process(); hasData and getDataSet report it for output index 0.
     */
    protected DataSet2 resultSet = null;

    protected float[] weights = null;
    protected ArrayList<String> fileNames;
    protected ArrayList<ConfigChecker> sources = new ArrayList<>();
    /**
     * Sum of getCount() over every source kept by prepare(); zero makes step() return false at
     * once and getProgress return 0.
     */
    protected long totalCount = 0;
    /**
     * Column schema loaded from the stored root path and passed to each kept source's configure
     * call.
     */
    protected ColumnSchema history = new ColumnSchema();
    /**
     * Next row index to request within the current source; it grows by the full buffer length each
     * step, so it can pass the source's count, which step() treats as exhausted.
     */
    protected int offset = 0;
    protected int sourceCursor = 0;
    /**
     * Rows actually returned so far, summed from buffer.size() after each read; this feeds
     * getProgress.
     */
    protected long processed = 0;

    /**
     * Its length sets the chunk size: each step requests this many consecutive row indexes and
     * advances offset by the same amount.
     */
    protected int[] indexBuffer = new int[1000];
    /**
     * Reused for every chunk and cleared at the start of step(), so a caller must consume
     * getBuffer() before the next step.
     */
    protected DataSet2 buffer = new DataSet2();

    public boolean ready = false;

    protected BoxPanel panel;
    protected FilePickerPanel selector;

    protected ListEditPanel listView;

    private static final String[] strings;

    static {
        // Builds the shared strings table once at class load: each character is XORed with a key
        // chosen by its position modulo five, and the interned results serve as the Prefs keys,
        // labels and title used below.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();

            for (int i = 0; i < c.length; i++) {
                switch (i % 5) {
                    case 0:
                        c[i] ^= 74;
                        break;
                    case 1:
                        c[i] ^= 92;
                        break;
                    case 2:
                        c[i] ^= 15;
                        break;
                    case 3:
                        c[i] ^= 88;
                        break;
                    default:
                        c[i] ^= 14;
                        break;
                }
            }

            decoded[n] = new String(c).intern();
        }

        strings = decoded;
    }

    public FileProcessor()
    {
        super();

        try
        {
            name = strings[1];
            category = strings[2];
            description = strings[3];

            requiresInput = false;
            autoApply = false;
            visible = true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[7];
    }

    public void addFile(String path)
    {
        try
        {
            // Uses the same list key that prepare(), createPanel and saveSettings read and write.
            ArrayList<String> fileList = Prefs.getList(strings[0]);

            fileList.add(path);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setFilePath(String path)
    {
        try
        {
            Prefs.putString(strings[4], path);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean prepare()
    {
        // The stop flag is read once here, so a stop requested later in this call is not seen;
        // when it is set, the loop below handles only the first listed path.
        boolean break_ = (ScanOperation.stopped);

        try
        {
            // Loading the schema is optional: a missing key or a path that does not exist leaves
            // history unchanged.
            if(Prefs.contains(strings[4]))
            {
                String rootPath = Prefs.getString(strings[4], "");

                try
                {
                    if(FileUtils.exists(rootPath))
                        history.load(rootPath);
                }
                catch (Exception e)
                {
                    throw e;
                }
            }

            fileNames = Prefs.getList(strings[0]);
            // Clearing and zeroing lets prepare() run again; without it, sources from an earlier
            // run would be read again and counted twice.
            sources.clear();
            totalCount = 0;

            for(String path : fileNames)
            {
                ConfigChecker config = new ConfigChecker();

                try
                {
                    config.load(path);

                    if(config.isValid())
                    {
                        try
                        {
                            // Sources with no rows are skipped, so step() never lands on an empty
                            // one; for example, counts 0, 2500 and 300 keep two sources and give a
                            // totalCount of 2800.
                            if(config.getCount() > 0)
                            {
                                totalCount += config.getCount();
                                sources.add(config);

                                config.configure(history);
                            }
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                if(break_) break;
            }

            try
            {
                // The cursors restart at row 0 of the first kept source for the next series of
                // step() calls.
                sourceCursor = 0;
                offset = 0;
                processed = 0;

                return (totalCount > 0);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch(Exception e)
        {
            // Any failure, including a source that fails to load, is logged, and prepare() returns
            // false.
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public boolean step()
    {
        boolean break_ = (ScanOperation.stopped);

        try
        {
            // The buffer is cleared first, so every false return below leaves it empty.
            buffer.clear(false);

            if(totalCount < 1) return false;

            if(sourceCursor >= sources.size()) return false;

            ConfigChecker config = sources.get(sourceCursor);

            // Move on to the next source once the current one is exhausted
            while(offset >= config.getCount())
            {
                sourceCursor++;
                if(sourceCursor >= sources.size()) return false;

                config = sources.get(sourceCursor);
                offset = 0;

                if(break_) break;
            }

            properties.clear();
            // Tags this chunk with the current source's path, replacing whatever earlier entry
            // properties held.
            properties.put(strings[10], config.getPath());

            // Fills indexes offset to offset+999; for example, offset 2000 requests rows 2000 to
            // 2999, even when the source holds only 2500 rows.
            for(int i = 0; i < indexBuffer.length; i++)
            {
                indexBuffer[i] = (i+offset);

                if(break_) break;
            }

            config.readRows(buffer, indexBuffer, indexBuffer.length, true, true);

            // Counts the rows actually returned, not the rows requested, so a short final chunk
            // adds only what was read.
            processed += buffer.size();

            // Advances by the full request length whatever came back; on the next call the while
            // loop then moves past a source whose count this reaches.
            offset += indexBuffer.length;

            return true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public double getProgress()
    {
        // For example, 1400 rows read of 2800 gives 50.0.
        if(totalCount > 0) return (100*((double) processed) / totalCount);

        return 0;
    }

    @Override
    public DataSet2 getBuffer()
    {
        return buffer;
    }

    public void onChanged(Object o)
    {

    }

    public void onChange(Object listTarget, Object target)
    {

    }

    @Override
    public void saveSettings()
    {
        try
        {
            // Nothing can be saved until createPanel has built the widgets.
            if(panel == null) return;

            Prefs.putList(strings[0], listView.getItems());
            Prefs.putString(strings[4], selector.getPath());
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception
    {
        try
        {
            if(panel == null)
            {
                // The panel is built once and cached; later calls return the same widgets with
                // their current state.
                panel = BoxPanel.create(3, null);

                // This object is handed to the picker, which can call back into the listener
                // methods below and so trigger saveSettings.
                selector = new FilePickerPanel(false, 3, strings[9], this);
                panel.addComponent(selector, 0);

                listView = new ListEditPanel(strings[8]);

                panel.addComponent(listView, 10);

                // The widgets are seeded from the same Prefs keys that saveSettings writes.
                ArrayList list = Prefs.getList(strings[0]);

                listView.setItems(list, false);

                String path = Prefs.getString(strings[4], "");

                selector.setPath(path);
            }

            return panel;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);

            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // A widget change writes the path list and root path straight back to Prefs.
            saveSettings();
        }
        catch(Exception ee)
        {
            ErrorLogger.log(ee);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            saveSettings();
        }
        catch(Exception ee)
        {
            ErrorLogger.log(ee);
        }
    }

    protected void process(DataSet2 data)
            throws Exception
    {
        try
        {
            // The set is kept as given, with no transformation, and is offered as output 0.
            resultSet = data;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);

            valid = false;
            errorMessage = e.getMessage();
        }
    }

    public int getKind()
    {
        return 1;
    }

    public boolean hasData(int a)
            throws Exception
    {
        try
        {
            // Only index 0 has data; any other index reports false.
            switch (a) {
                case 0:
                    return (resultSet != null);
                default:
                    return false;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public String getLabel(int a)
            throws Exception
    {
        try
        {
            switch (a) {
                case 0:
                    return strings[6];
                default:
                    return strings[5];
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public DataSet2 getDataSet(int a)
            throws Exception
    {
        try
        {
            switch (a) {
                case 0:
                    return resultSet;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
