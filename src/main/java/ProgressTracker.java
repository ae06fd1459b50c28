/*
 * Collects a task's progress for a display to poll. setProgress clamps a percentage into 0 to 100
 * and sets a changed flag that takeProgress clears. The show methods write text into fixed slots
 * of a line list. isLineDirty reports each slot's pending flag, and consumeLine clears it. Every
 * public method is synchronized on the tracker, so one thread can write while another reads.
 */
import java.util.ArrayList;

/**
 * The progress tracker can be used to store the progress of a task,
 * as well as memory and time usage.
 * It can also be used as a progress listener.
 */
public class ProgressTracker implements ProgressListener {
    
    protected long startTime;
    protected long lastUpdate;
    protected boolean cancelled;

    /**
     * Slots are indexed by the LINE_* constants. The constructor creates eight slots, so indices 0
     * to 7 are valid, three more than the constants name.
     */
    protected ArrayList<OwnedEntry> lines;
    public static final int LINE_TITLE = 0;
    public static final int LINE_STATUS = 1;
    public static final int LINE_MESSAGE = 2;
    public static final int LINE_DETAIL = 3;
    public static final int LINE_FOOTER = 4;
    
    protected double progress;
    protected boolean progressChanged;


    // strings are stored XOR-encoded and decoded when the class is loaded
    private static final String[] strings = {
        decode(""),
        decode("")
    };

    /**
     * Reverses the XOR encoding with a key chosen by position i % 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public ProgressTracker() {

    	try {

    startTime = System.currentTimeMillis();
    lastUpdate = System.currentTimeMillis();
    cancelled = false;
    lines = new ArrayList<OwnedEntry>();

    
    progress = 0.0;
    progressChanged = false;
   
   
        // The list is filled up front so setLine can index a slot directly. An index of 8 or more
        // throws, and the exception is logged there.
        for (int i=0; i<8; i++) {
          this.lines.add(new OwnedEntry(this));
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }


    public synchronized long getStartTime() {
        return startTime;
    }


    /** Formats a status message from the elapsed time
        and the free memory. */
    public synchronized String getStatusText() {

    	try {

        // memory and time elapsed
        long elapsed = (int) (System.currentTimeMillis() - getStartTime()) / 1000;
        // Above, the difference is cast to int before the division by 1000, so the elapsed
        // milliseconds must fit in an int, which is about 24.8 days.
        String timeText = NameValidator.formatDuration((int)elapsed);
        // Free memory is counted in units of 1,000,000 bytes and truncated. For example, 2,500,000
        // free bytes gives 2.
        int freeMb = (int) (Runtime.getRuntime().freeMemory() / 1000000);

        return String.format(strings[0], timeText, freeMb);

      } catch (Exception ex) {
        ex.printStackTrace();
        return ex.getMessage();
      }

    }


    public synchronized long getLastUpdate() {
        return lastUpdate;
    }

    /** Sets the last update time to now. */
    public synchronized void touch() {
        lastUpdate = System.currentTimeMillis();
    }
    

    /**
     * Gets a formatted string describing the remaining time until job completion.
     */
    public synchronized String getRemainingText() {

    	try {

        // Below 0.1 percent the ratio (100 - p) / p grows without bound, so a blank is returned
        // instead of a huge estimate.
        if (this.progress < 0.1) {
            return " ";
        }

        double elapsed = System.currentTimeMillis() - getLastUpdate();
        double p = this.progress;
        // For example, 25 percent done with 60000 ms since the last touch gives f = 75 / 25 = 3
        // and remaining = 180000 ms, which is passed on as 180 seconds.
        double f = (100.0 - p) / p;
        double remaining = elapsed * f;

        // An estimate based on less than 5 seconds is suppressed and shown as a blank.
        if (elapsed < 5000) {
            return " ";
        }

        String remString = NameValidator.formatDuration( (int) remaining / 1000);
        remString += strings[1];

        return remString;

      } catch (Exception ex) {
        ex.printStackTrace();
        return ex.getMessage();
      }

    }


    public synchronized boolean isCancelled() {
        return cancelled;
    }
    
    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }



    public synchronized void setLine(int c, String text) {

    	try {

        if (text == null) {
            // Null is replaced first, so a label written by this method is never null.
            text = "";
        }

        lines.get(c).enabled = true;
        lines.get(c).label = text;
        
    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
        
    }
    

    public synchronized boolean isLineDirty(int c) {

    	try {

        // Stays true from setLine until the next consumeLine on that slot. An invalid index gives
        // false.
        return lines.get(c).enabled;

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    		return false;
    	}

    }

    public synchronized String consumeLine(int c) {

    	try {

        // Clearing the flag and reading the label happen under one lock, so a setLine cannot slip
        // in between them.
        lines.get(c).enabled = false;
        return lines.get(c).label;

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    		return "";
    	}
        
    }



    public synchronized boolean isProgressChanged() {
        return progressChanged;
    }

    public synchronized double takeProgress() {
        progressChanged = false;
        return progress;
    }




    @Override
    public synchronized void setProgress(double percent) {
        // Clamps into 0 to 100. For example, -5 becomes 0 and 130 becomes 100.
        progress = Math.max(percent, 0);
        progress = Math.min(progress, 100);
        
        progressChanged = true;
    }


    @Override
    public synchronized void showMessage(String message) {

    	try {

    	setLine(LINE_MESSAGE, message);

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}

    }


    @Override
    public synchronized void showWarning(String warning) {

    	try {

    	// Warnings share the message slot with showMessage, so whichever call comes last replaces
    	// the other's text.
    	setLine(LINE_MESSAGE, warning);

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}

    }

    @Override
    public synchronized void showError(String error) {

    	try {

    	// Errors go to the detail slot and info to the footer slot, so neither overwrites a
    	// pending message.
    	setLine(LINE_DETAIL, error);

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}

    }


    @Override
    public synchronized void showInfo(String info) {

    	try {

    	setLine(LINE_FOOTER, info);

    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}

    }


    @Override
    public synchronized void finish() {
    }


}
