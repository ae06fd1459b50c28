/*
 * Reads and writes a fixed binary header through a RandomAccessFile. The layout is a magic int, a
 * version int that must be 1000, sizeX, sizeY, flags and a long timestamp: 4+4+4+4+4+8 = 28 bytes.
 * One constructor takes dimensions for a header to be written. The other parses a header at the
 * stream's current position and throws, using a message from the string table, when the magic or
 * version does not match. The static openCount is read at the start of parsing and may be raised
 * at the end.
 */
import java.io.RandomAccessFile;

public class FileHeader {
    /**
     * Written first by writeTo. The reading constructor rejects any stream whose first int differs
     * from it.
     */
    protected int magic = 9101444;

    public int sizeX;
    public int sizeY;
    public int flags = 0;
    /**
     * Kept until a header is read or the field is set directly, so a fresh header writes this
     * value.
     */
    public long timestamp = -9999L;

    public FileHeader(int width, int height) {
        this.sizeX = width;
        this.sizeY = height;
    }

    /**
     * Reads the fields in exactly the order writeTo writes them, starting at the stream's current
     * position. RandomAccessFile.readInt throws EOFException if the file ends early. Every failure
     * is logged and rethrown.
     */
    public FileHeader(RandomAccessFile stream) throws Exception {
        // The shared counter is read once here. Both the later check and the later update use this
        // copy, not the live field.
        int count = FileHeader.openCount;
        this.magic = 9101444;
        this.flags = 0;
        this.timestamp = -9999L;

        try {
            int tag = stream.readInt();

            if (tag != this.magic) {
                throw new Exception(FileHeader.lookupStrings[1]);
            }

            int version = stream.readInt();

            if (version != 1000) {
                throw new Exception(FileHeader.lookupStrings[0]);
            }

            this.sizeX = stream.readInt();
            this.sizeY = stream.readInt();
            this.flags = stream.readInt();
            this.timestamp = stream.readLong();

            if (count != 0) {
                throw new Exception(FileHeader.lookupStrings[0]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }

        if (AppContext.flag) {
            FileHeader.openCount = count + 1;
        }
    }

    /**
     * Writes at the current file position. Because version is the constant 1000, the guarded block
     * runs on every call and the full 28-byte layout is written.
     */
    public void writeTo(RandomAccessFile stream) throws Exception {
        try {
            int version = 1000;

            stream.writeInt(this.magic);
            stream.writeInt(version);

            if (version == 1000) {
                stream.writeInt(this.sizeX);
                stream.writeInt(this.sizeY);
                stream.writeInt(this.flags);
                stream.writeLong(this.timestamp);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Static, so every header in the process shares one counter.
     */
    public static int openCount;

    private static final String[] lookupStrings;

    // Decodes the string table
    static {
        // Fills two slots: the pass at index -1 sets slot 0, and the pass at index 0 sets slot 1
        // and stops.
        String[] tmpStrings = new String[2];
        int index = -1;
        String tmpCurrentString = "";

        while (true) {
            char[] rawChars = tmpCurrentString.toCharArray();
            char tmpChar;
            for (int tmpIndex = 0, tmpLength = rawChars.length; tmpIndex < tmpLength; tmpIndex++) {
                tmpChar = rawChars[tmpIndex];

                switch (tmpIndex % 5) {
                    case 0:
                        tmpChar ^= 40;
                        break;
                    case 1:
                        tmpChar ^= 5;
                        break;
                    case 2:
                        tmpChar ^= 102;
                        break;
                    case 3:
                        tmpChar ^= 46;
                        break;

                    default:
                        tmpChar ^= 72;
                }
                rawChars[tmpIndex] = tmpChar;
            }

            String tmpData = new String(rawChars).intern();
            tmpStrings[index + 1] = tmpData;

            if (index == 0) {
                break;
            }

            tmpCurrentString = "";
            index++;
        }

        lookupStrings = tmpStrings;
    }
}
