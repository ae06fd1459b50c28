/*
 * Edits a list of file paths and keeps only those that a ConfigChecker loads as valid. Every
 * change reported by the list editor, and every refresh, runs isInputValid. It calls collectFiles
 * to reload each entry, drop the invalid ones with an error dialog, sum the sizes of the rest and
 * write the filtered list back. The status label then turns red or blue, depending on whether any
 * file remains. save copies the current items into the ProcessingConfig.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FileListPanel2 extends BoxPanel implements Validatable, Titled {
   protected ProcessingConfig source;
   /**
    * Runs before the constructor body. The strings table is assigned earlier, during static
    * initialisation, so strings[0] is already available here.
    */
   protected ListEditPanel fileList = new ListEditPanel(strings[0]);
   protected JLabel statusLabel = new JLabel(" ");
   /**
    * Sum of getSize over the files accepted by the most recent collectFiles call, reset to zero at
    * the start of each call. For example, two valid files of sizes 10 and 20 give 30.
    */
   protected double totalSize = 0.0;
   private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

   // strings are stored XOR-masked with a repeating five-value key
   private static String decode(String masked) {
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 84;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 106;
               break;
            case 3:
               key = 19;
               break;
            default:
               key = 75;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public FileListPanel2(ProcessingConfig source) {
      super(Orientation.Vertical, 3, null);

      try {
         this.source = source;
         addComponent(fileList, 10);
         addComponent(statusLabel, 0);
         // With this registration, every list edit reaches onChange and so revalidates the whole
         // list.
         fileList.getActionHandler().addListener(this);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void reset() {
   }

   public void onChange(Object sender, Object value) {
      try {
         this.isInputValid();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public ActionHandler getChangeNotifier() {
      return null;
   }

   protected void collectFiles() {
      boolean L = ProcessingConfig.loopGuard != 0;

      try {
         this.totalSize = 0.0D;
         ArrayList<String> newList = new ArrayList<String>();

         for (String file : this.fileList.getItems()) {
            ConfigChecker checker = new ConfigChecker();

            checker.load(file);
            if(checker.isValid()) {
               newList.add(file);
               this.totalSize += checker.getSize();
            } else {
               // Invalid paths are reported one dialog at a time and left out of newList, so they
               // disappear from the editor when the loop ends. A path that appears twice and loads
               // is kept twice.
               JOptionPane.showMessageDialog(null, file + strings[1], " ", 0);
            }

            if(L) {
               break;
            }
         }

         this.fileList.setItems(newList, false);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean isInputValid() {
      try {
         // Validation changes the list: it reloads every file and rewrites the list before
         // counting. An empty result therefore also covers the case where every entry was
         // rejected.
         this.collectFiles();
         if(this.fileList.getItems().size() < 1) {
            this.statusLabel.setForeground(Color.red);
            this.statusLabel.setText(strings[2]);
            return false;
         } else {
            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(strings[3]);
            return true;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
         return false;
      }
   }

   @Override
   public void save() {
      try {
         // Stores the list exactly as the editor holds it now. Running isInputValid first makes it
         // hold only paths that loaded as valid.
         this.source.filePaths = this.fileList.getItems();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void refresh() {
      try {
         this.isInputValid();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
