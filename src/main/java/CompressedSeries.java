/*
 * Packs a block of float traces into one signed byte per sample with a scale factor per trace, and
 * rebuilds approximate floats from it. The array constructor quantizes the data and decodeInto
 * reverses it. readFrom and writeTo move the same fields through a RandomAccessFile in one fixed
 * layout: magic int, layout int, kind, version, flags, trace count, samples per trace, offset,
 * scale, one float per trace, then the bytes. scaleFactors holds traceCount entries and scaledData
 * holds traceCount times samplesPerTrace bytes in trace-major order, and every method relies on
 * those sizes matching.
 */
import java.io.RandomAccessFile;

public class CompressedSeries 
{
	public int version, kind, flags;
	public float offset, scale;
	public int traceCount, samplesPerTrace;
	/**
	 * Multiplier applied when encoding each trace, equal to 125 divided by that trace's largest
	 * absolute sample; decodeInto divides by it.
	 */
	public float[] scaleFactors;
	/**
	 * Trace t's samples occupy indices t*samplesPerTrace through (t+1)*samplesPerTrace - 1.
	 */
	public byte[] scaledData;
	
	
	/**
	 * Quantizes data trace by trace, padding with zero bytes when data is shorter than
	 * traceCount*samplesPerTrace. Failures are logged here and not rethrown, so the fields keep
	 * whatever was set before the failure.
	 */
	public CompressedSeries(int seriesKind, int version,
		int flags, float offset, float scale, int traceCount, int samplesPerTrace, float[] data) {
		// When this loop flag is non-zero, each loop below stops after its first pass and the
		// constructor returns after the first trace.
		int w = RunState.loopFlag;
		this.traceCount = 0;
		this.samplesPerTrace = 0;
		try
		{
			this.kind = seriesKind;
			this.version = version;
			this.flags = flags;
			this.offset = offset;
			this.scale = scale;
			this.traceCount = traceCount;
			this.samplesPerTrace = samplesPerTrace;
			scaleFactors = new float[this.traceCount];
			scaledData = new byte[this.traceCount * this.samplesPerTrace];
			for(int t = 0; t < this.traceCount; t += 1)
			{
				// Starting the maximum at a tiny positive value keeps the division below finite
				// for an all-zero trace, whose bytes then all come out 0.
				float maxValue = 1e-25F;				
				int baseIndex = t * this.samplesPerTrace;
				for(int s = 0; s < this.samplesPerTrace; s += 1)
				{					
					int i = baseIndex + s;
					if(i < data.length)
					{
						maxValue = Math.max(maxValue, Math.abs(data[i]));
					}
					if(w != 0)
					{
						break;
					}
				}
				// Maps the largest magnitude to 125, which is inside the signed byte range. For
				// example, a peak of 2.5 gives 50, so -1.0 is stored as -50 and 1.99 as 99,
				// because the cast truncates toward zero.
				float scalar = 125F / maxValue;
				for(int s = 0; s < this.samplesPerTrace; s += 1)
				{
					int i = baseIndex + s;
					try{
					// Cleared first so that positions past the end of data stay zero.
					scaledData[i] = 0;						
					if(i < data.length)
					{
						scaledData[i] = (byte) (scalar * data[i]);
					}
					}
					catch(Exception ex)
					{
						throw ex;
					}
					if(w != 0)
					{
						break;
					}
				}
				scaleFactors[t] = scalar;
				if(w != 0)
				{
					return;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
    }


	
	/**
	 * Writes each stored sample back as its byte divided by its trace's factor; for example, -50
	 * with factor 50 gives -1.0. Positions beyond destination's length are skipped, and
	 * destination entries past the stored data are set to 0. Errors are logged and rethrown.
	 */
	public void decodeInto(float[] destination) throws Exception
	{
		int w = RunState.loopFlag;
        try
        {
    		for(int t = 0; t < this.traceCount; t+=1)
    		{
    			// The reciprocal is computed once per trace, so the inner loop only multiplies.
    			float scalar = 1F / scaleFactors[t];				
				for(int s = 0; s < this.samplesPerTrace; s += 1)
				{
					int i = s + t * this.samplesPerTrace;
					try{
						if(i < destination.length)
						{
							destination[i] = (scalar * (int)(scaledData[i]));
						}
					}
					catch(Exception ex)
					{
						throw ex;
					}
					if(w != 0)
					{
						break;
					}
				}
				if(w != 0)
				{
					break;
				}
    		}
			// Starts at the end of the encoded bytes, so nothing happens when destination is no
			// longer than scaledData.
			for (int s = scaledData.length; s < destination.length; s += 1) 
			{
				destination[s] = 0f;
				if(w != 0)
				{
					break;
				}
			}
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        	throw ex;
        }
	}


	/**
	 * Loads all fields from the current position of input. A failure is logged both by readFrom
	 * and here before it propagates.
	 */
	public CompressedSeries(RandomAccessFile input) throws Exception
	{
        this.traceCount = 0;
        this.samplesPerTrace = 0;
        try
        {			
			this.readFrom(input);
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
			throw ex;
        }
	}
	
	
	
	/**
	 * Reads one record at the file pointer; on success the pointer sits just after the sample
	 * bytes. Arrays from an earlier read are reused when the counts match.
	 */
	public void readFrom(RandomAccessFile input) throws Exception
	{
		int w = RunState.loopFlag;
        try
        {
    		// Magic value that must match the first int written by writeTo.
    		int versionCode = 24671;
            int formatVersion = input.readInt();
    		
            try{
            
            if(formatVersion != versionCode)
    		{
    			throw new Exception(animaiteChars[1]);
    		}
            }
            catch(Exception ex)
            {
            	throw ex;
            }
            int fileVersion = input.readInt();
            // Only layout 1000 is understood; any other value reaches the exception after this
            // block.
            if(fileVersion == 1000)
            {
            	this.kind = input.readInt();
                this.version = input.readInt();
            	this.flags = input.readInt();
            	int tc = input.readInt();
            	int sc = input.readInt();
            	// Computed in long so that a large pair of counts cannot wrap before the checks
            	// below.
            	long sampleTotal = (long) tc * (long) sc;
            	// Rejects negative counts and any header claiming more than the file still holds:
            	// 8 bytes for offset and scale, 4 per trace factor and 1 per sample. For example,
            	// 3 traces of 100 samples need at least 320 bytes left.
            	if(tc < 0 || sc < 0 || sampleTotal > Integer.MAX_VALUE
            		|| 8L + 4L * tc + sampleTotal > input.length() - input.getFilePointer())
            	{
            		throw new Exception(animaiteChars[0]);
            	}
                try{
            	this.offset = input.readFloat();
            	this.scale = input.readFloat();
            	// A new trace count also drops scaledData, which forces the next check to
            	// reallocate it at the new size.
            	if(this.scaleFactors == null || this.traceCount != tc)
            	{
            		this.scaledData = null;
            		this.traceCount = tc;
                	this.scaleFactors = new float[this.traceCount];
            	}
            	if(this.scaledData == null || sc != samplesPerTrace)
            	{
            		this.samplesPerTrace = sc;
            		this.scaledData = new byte[this.traceCount * this.samplesPerTrace];            		
            	}
                }
                catch(Exception ex)
                {
                	throw ex;
                }
        		for(int t = 0; t < this.traceCount; t += 1)
        		{
        			this.scaleFactors[t] = input.readFloat();
        			if(w != 0)
        			{
        				ErrorLog.toggled = !ErrorLog.toggled;
        				break;
        			}
        		}
    			
                try{
        			// Fills the whole sample array in one call, in the same trace-major order
        			// writeTo used.
        			input.read(scaledData, 0, scaledData.length);
                	// The return happens only when the loop flag is zero; otherwise control falls
                	// through to the throw below.
                	if(w == 0)
                	{
                		return;
                	}
                }
                catch(Exception ex)
                {
                	throw ex;
                }
            }
            throw new Exception(animaiteChars[0]);
       }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
			throw ex;
        }
	}
	
	/**
	 * Writes the layout readFrom expects, starting at the file pointer; errors are logged and
	 * rethrown.
	 */
	public void writeTo(RandomAccessFile output) throws Exception
	{
		int w = RunState.loopFlag;
        try
        {
    		int versionCode = 24671;
    		int fileVersion = 1000;
    		output.writeInt(versionCode);
    		output.writeInt(fileVersion);
    		if(fileVersion == 1000)
    		{
    			output.writeInt(kind);
    			output.writeInt(version);
    			output.writeInt(flags);
    			output.writeInt(traceCount);
    			output.writeInt(samplesPerTrace);
            	output.writeFloat(offset);
            	output.writeFloat(scale);
        		for(int t = 0; t < traceCount; t += 1)
        		{
        			output.writeFloat(scaleFactors[t]);
        			if(w != 0)
        			{
        				break;
        			}
        		}
    			// Writes the whole array, so scaledData must hold traceCount*samplesPerTrace bytes
    			// for readFrom's length check to accept the record.
    			output.write(scaledData, 0, scaledData.length);
    			return;
    		}
        }
        catch(Exception ex)
        {
            ErrorLog.log(ex);
        	throw ex;
        }
	}

	/**
	 * Message texts for the exceptions thrown by readFrom, filled once by the static block.
	 */
	private static final String[] animaiteChars;
	
	
	/**
	 * Restores each table string by XORing character k with the key value at position k mod 5,
	 * then interning the result.
	 */
	static
	{
		int i = 0, j = -1;
		char[] chars;
		String[] sTable = new String[2];
		sTable[0] = "";		
		sTable[1] = "";
		// each string is XOR-encoded with a five-byte key
		for(;++ j < sTable.length;)
		{
			chars = sTable[j].toCharArray();
			for(i = 0;++ i <= chars.length;){
				switch((i - 1) % 5){
					case 0:chars[i - 1] ^= 0x22;break;
					case 1:chars[i - 1] ^= 0x3c;break;
					case 2:chars[i - 1] ^= 0x5d;break;
					case 3:chars[i - 1] ^= 0x56;break;
					default:chars[i - 1] ^= 0x4b;break;
				}
			}
			sTable[j] = new String(chars).intern();
		}
		animaiteChars = sTable;	
	}
}
