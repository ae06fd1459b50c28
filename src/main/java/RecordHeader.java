/*
 * Holds one fixed-layout record, with three integer indices, a point count, three floats and an
 * array of shorts, and moves it between a ByteBuffer and its fields. loadHeader fills the fields
 * from a ClipSpectrum into the array allocated by the constructor, readFrom replaces the array
 * with one sized by the stored count, and writeTo stores the fields back. In the buffer the
 * scalars sit at offsets 0 to 24 from the record start and the shorts start at 40, two bytes each,
 * so a record spans 40 + 2 * pointCount bytes; bytes 28 to 39 are neither read nor written, and
 * byte order is the buffer's own.
 */
import java.nio.ByteBuffer;

public class RecordHeader
{
    public RecordHeader(int size)
    {
        try
        {
            // This length is the one loadHeader zeroes and fills; a negative size throws
            // NegativeArraySizeException, which is logged and leaves values null.
            this.values = new short[size];
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void loadHeader(int idx1, int idx2, int idx3, ClipSpectrum spectrum)
    {
        int halt = RunState.loopFlag;

        try
        {
            indexA = idx1;
            indexB = idx2;
            indexC = idx3;
            // The spectrum's step becomes scale, its start offsetX and its size pointCount.
            scale = spectrum.getStep();
            offsetX = spectrum.getStart();
            pointCount = spectrum.size();

            int i = 0;

            while (i < values.length)
            {
                // Zeroing first means entries that fillValues does not write read as 0; its return
                // value becomes offsetY.
                values[i] = 0;
                ++i;

                if (halt != 0) break;
            }

            offsetY = spectrum.fillValues(values);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void readFrom(ByteBuffer buffer, int offset)
    {
        int halt = RunState.loopFlag;

        try
        {
            // Absolute reads leave the buffer's position unchanged and use the same offsets as
            // writeTo.
            indexA = buffer.getInt(offset + 0);
            indexB = buffer.getInt(offset + 4);
            indexC = buffer.getInt(offset + 8);
            pointCount = buffer.getInt(offset + 12);
            scale = buffer.getFloat(offset + 16);
            offsetX = buffer.getFloat(offset + 20);
            offsetY = buffer.getFloat(offset + 24);

            // A count of zero or less leaves values null instead of an empty array.
            if (pointCount > 0)
            {
                values = new short[pointCount];
                int cursor = offset + 40;
                int i = 0;

                while (i < pointCount)
                {
                    values[i] = buffer.getShort(cursor);
                    cursor += 2;
                    ++i;

                    if (halt != 0) break;
                }

                if (halt != 0) values = null;
            }
            else
            {
                values = null;
            }
        }
        catch (Exception ex)
        {
            // A read past the buffer's limit throws IndexOutOfBoundsException, which is logged;
            // fields read before it keep their new values.
            ErrorLogger.log(ex);
        }
    }

    // Writes this record header to a byte buffer at a given offset.
    public void writeTo(ByteBuffer buffer, int offset)
    {
        int halt = RunState.loopFlag;

        try
        {
            // Absolute puts leave the buffer's position unchanged, so the caller must provide at
            // least 40 + 2 * pointCount bytes after offset.
            buffer.putInt(offset + 0, indexA);
            buffer.putInt(offset + 4, indexB);
            buffer.putInt(offset + 8, indexC);
            buffer.putInt(offset + 12, pointCount);
            buffer.putFloat(offset + 16, scale);
            buffer.putFloat(offset + 20, offsetX);
            buffer.putFloat(offset + 24, offsetY);

            if (pointCount > 0)
            {
                int cursor = offset + 40;
                int i = 0;

                while (i < pointCount)
                {
                    buffer.putShort(cursor, values[i]);
                    cursor += 2;
                    ++i;

                    if (halt != 0) break;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * HEADER_SIZE is where the shorts begin; these offsets match the literals used in readFrom and
     * writeTo, which do not refer to the constants.
     */
    public static final int HEADER_SIZE = 40;
    public static final int OFFSET_A = 0;
    public static final int OFFSET_B = 4;
    public static final int OFFSET_C = 8;
    public static final int OFFSET_COUNT = 12;
    public static final int OFFSET_SCALE = 16;
    public static final int OFFSET_EXTRA_X = 20;
    public static final int OFFSET_EXTRA_Y = 24;

    /**
     * -9999 marks indices not yet loaded or read.
     */
    public int indexA = -9999,
               indexB = -9999,
               indexC = -9999;
    public int pointCount = 0;
    public float scale = 4;
    public float offsetX = 0, offsetY = 0;
    public short[] values = null;
}
