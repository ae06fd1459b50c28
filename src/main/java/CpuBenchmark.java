/*
 * Runs a CPU-bound workload as a Task. execute reads an outer and an inner loop count from the
 * settings and adds up natural and base-10 logarithms in nested loops. It checks stopRequested
 * once per outer pass. getSettingsStore writes both counts back with defaults of 2000 and 1000000.
 * exportResult saves a new ProjectWriter into a freshly named folder and records the file path in
 * the task's settings.
 */
import java.io.File;

public class CpuBenchmark extends Task {

    // strings are stored XOR-encoded and decoded when the class is loaded
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR encoding with a key chosen by character position i % 5. Positions 3 and 4
     * share the default key, so only four distinct keys occur. The decoded text is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 46;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public static void exportResult(CpuBenchmark execution) {
    	try {
       
       String loopFolder = Registry.getInstance().createUniqueName();

       String fileName = loopFolder + File.separator + strings[0];

     ProjectWriter.save(fileName, new ProjectWriter());
     execution.getSettingsStore().put(strings[1], fileName);
     
     } catch (Exception ex){
    	   ErrorLogger.log(ex);
    }
   }

  
    @Override
    public ConfigNode getSettingsStore() {

     try {
        // Each key is read with its default and put back, so a missing count is filled in and a
        // stored one is kept.
        settings.put(strings[3], settings.getInt(strings[3], 2000));
        settings.put(strings[2], settings.getInt(strings[2], 1000000));
    } catch (Exception ex) {
    	ErrorLogger.log(ex);
    }

    return settings;
    }


    
    @Override
    public String getName() {
        return strings[4];
    }


    /**
     * Executes the task.
     */
    @Override
    public void execute() throws Exception {

    	try {
        int i_outer = settings.getInt(strings[3], 2000);
        int i_inner = settings.getInt(strings[2], 1000000);

        double sum1 = 0;
        double sum2 = 0;

        for (int i=1; i<=i_outer; i++) {

            // The stop flag is checked only between outer passes, so a stop takes effect only
            // after the current inner loop of i_inner - 1 iterations ends.
            if (this.stopRequested) {
                return;
            }

            for (int j=1; j<i_inner; j++) {
                double v1 = Math.log(1.0+i+j);
                double v2 = Math.log10(1.0+i+j);

                sum1 += v1;
                sum2 += v2;

                // Dividing by 10 until the sum is at most 1e10 keeps the sums bounded while
                // millions of terms are added.
                while (sum1 > 1e10) {
                	sum1 /= 10;
                }

                while (sum2 > 1e10) {
                	sum2 /= 10;
                }
            }
        }

    	} catch (Exception ex) {
    		throw ex;
    	}
    }

    @Override
    public void cleanup() {
    }

}
