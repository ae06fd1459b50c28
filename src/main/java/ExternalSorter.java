import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

// External merge sort for huge files

public class ExternalSorter extends AnalysisModule {
	// Mode and input/output values
	public int mode = 2;
	public String baseName = null, secondName = null;
	
	// Working directory
	protected String workDir = "", outputPath = "", indexPath = "", chunkDir = "";
	
	// Largest value size over all entries
	protected int maxValueSize = 0;
	protected int recordSize = 0, bufferSize;
	protected ArrayList<RecordHeader> buffers = new ArrayList<RecordHeader>();
	protected ByteBuffer buffer; // Temporary buffer used when writing data to disk
	protected long totalRecords, progressTotal, progressDone = 0;
	
	// Output file buffer
	protected int outBufferSize, outRecordCapacity;
	protected OutputFile outputFile = new OutputFile(this);
			
	// Source buffer sizes used by merge
	protected int inMemoryBytes, inMemoryRecords;
	protected ArrayList<RecordChunkReader> sources = new ArrayList();
	protected ArrayList<SortedRun> runs = new ArrayList<>();
	
	// Constructor
	public ExternalSorter(String base, String second) {
		try {
			baseName = base;
			if ( second == null ) {
				mode = 1;
				secondName = null;
			} else {
				mode = 2;
				secondName = second;
			}
			
			// Make module work normally
			ready = true;
			typeName = strings4[16];
			hidden = false;
			capacity = 1024;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	// Find max value size
	public void measureMaxSize(ProgressListener progress) throws Exception {
		try {
			AppContext app = AppContext.getInstance();
			ArrayList<SizedEntry> list = app.getItems();
			maxValueSize = 0;
			for (SizedEntry b : list)
				maxValueSize = Math.max(b.value.size(), maxValueSize);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Produce sorted runs
	public void buildRuns(ProgressListener progress) throws Exception {
		// Read brick data by chunks and load them by even clusters into RAM
		int runOffset = 0, offset = 0, chunkCapacity = 1000, totalWritten = 0;
		
		try {
			// Get global object
			AppContext app = AppContext.getInstance();
			DataStore store = app.getDataStore();
			DataTable2 table = app.getProject().getDataTable();
			
			// Tell the number of bricks to process
			totalRecords = table.getRowCount();
					
			// Allocate temporary data container in RAM
			DataSet2 chunk = new DataSet2();

			// Iterate over all chunks and produce sorted runs
			int runNumber = 1;
			
			// Tell what we're doing
			progress.showWarning(strings4[14]);
			
			// Run loop
			while ( !closed && offset < table.getRowCount() ) {
				progress.setProgress(100.0 * offset / table.getRowCount() );
				
				// Read data from disk
				chunk.clear(false);
				
				// Hardcore memory flushing
				System.gc(); System.gc();
				
				app.loadTraces(chunk, offset, chunkCapacity,true);
				
				// Look at header
				int posXa = chunk.getSchema().indexOf(strings4[12], baseName);
				int posYa = -9999;
				if ( mode == 2 ) posYa = chunk.getSchema().indexOf(strings4[12], secondName);
				
				// Produce new record
				for (int i = 0; i < chunk.size(); i++) {
					DataRow row = chunk.getRow(i);
					int entryId = i + offset;

					// Extract positions
					int posX = row.values().getInt(posXa);
					int posY = 0;
					if ( posYa >= 0 ) posY = row.values().getInt( posYa );
					
					// Read row and write it to buffer
					RecordHeader rh = buffers.get(runOffset);
					rh.loadHeader(posX, posY, entryId, row.getSpectrum());
					
					// Add to current object
					runOffset++;

					// Write to disk
					if ( runOffset >= buffers.size() ) {
						totalWritten += runOffset;
						runs.add( new SortedRun( this, strings4[13], runNumber, runOffset ) );
						
						// Move to next offset
						runOffset = 0;
						runNumber++;
					}
				}
				
				// Jump to new chunk of data
				offset += chunkCapacity;
			}
			if ( runOffset > 0 ) {
				totalWritten += runOffset;
				runs.add( new SortedRun( this, strings4[13], runNumber, runOffset ) );
				
				// Move to next offset
				runOffset = 0;
				runNumber++;
			}
			
			// Show total stat
			System.out.println(strings4[15] + totalWritten);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Merge tool
	public void mergeRuns(ArrayList<RecordChunkReader> sources, ProgressListener progress) throws Exception {
		// Total merge stats
		int totalIn = 0, totalOut = 0;
		
		try {
			// Load first chunks of brick descriptions from sources
			for (int offset = 0; offset < sources.size(); offset++) {
				RecordChunkReader source = sources.get(offset);
				
				// Set metric values
				source.file = new RandomAccessFile(source.filePath, strings4[2]);
				source.totalRecords = (int)( source.file.length() / recordSize );
				source.file.close();
				source.offset = 0;
				source.readNextChunk();
				totalIn += source.totalRecords;
			}
			
			// Open output file for writing
			outputFile.count = 0;
			outputFile.file = new RandomAccessFile(outputFile.path, strings4[2]);
	
			// Remove empty sources from list
			for (int offset = sources.size() - 1; offset >= 0; offset--) {
				RecordChunkReader source = sources.get(offset);
				
				// Do not process an empty buffer
				if ( source.chunkCount < 1 ) sources.remove(offset);
			}
			
			// Iterate over all elements in the buffers until buffers are all empty
			while ( sources.size() > 0 ) {
				// Phase 1: find min element in all buffers
				int sourceId = -9999, posX = Integer.MAX_VALUE, posY = Integer.MAX_VALUE;
				for (int offset = sources.size() - 1; offset >= 0; offset--) {
					RecordChunkReader source = sources.get(offset);
					
					// Do not process buffers without data
					if ( source.chunkCount <= 0 || source.chunkIndex >= source.chunkCount ) continue;
	
					// Extract record description from buffer
					int pos = source.chunkIndex * recordSize;
					int xa = source.buffer.getInt( pos + 0 );
					int xb = source.buffer.getInt( pos + 4 );
					
					// Compare with old min
					if ( xa < posX ) {
						posX = xa; posY = xb;
						sourceId = offset;
					} else if ( xa == posX && xb < posY ) {
						posY = xb;
						sourceId = offset;
					}
				}
	
				// Verify that we have some correct value
				if ( sourceId < 0 ) throw new Exception(strings4[18]);
	
				// Phase 2: write element with sourceId to the disk
				RecordChunkReader source = sources.get(sourceId);
				
				// Offsets to copy
				int offset1 = source.chunkIndex * recordSize, offset2 = outputFile.count * recordSize;
				
				// Copy record from moving buffer
				byte[] a = source.buffer.array(), b = outputFile.buffer.array();
				for (int offset = 0; offset < recordSize; offset++) {
					b[offset + offset2] = a[offset + offset1];
				}
				
				// Up output offset
				outputFile.count++;
				
				// If output buffer is full, flush it to disk
				if ( outputFile.count >= outRecordCapacity ) {
					// Stop without flushing if user wants to stop
					if ( closed ) return;
					
					// Update counter
					totalOut += outputFile.count;
					
					// Write to disk
					outputFile.file.write( outputFile.buffer.array(), 0, outBufferSize );
					
					// Set write state
					progressDone += outputFile.count;
					progress.setProgress(100.0 * progressDone / progressTotal);
					outputFile.count = 0;
				}
	
				// Jump to next element in input buffer
				source.chunkIndex++;
	
				// Check if we need to read next chunk of data on the disk
				for (int offset = sources.size() - 1; offset >= 0; offset--) {
					RecordChunkReader source2 = sources.get(offset);
	
					// Read next chunk if current buffer has been processed
					if ( source2.chunkIndex >= source2.chunkCount ) source2.readNextChunk();
					
					// Remove here the next block is initialized but empty!
					if ( source2.chunkCount < 1 ) sources.remove(offset);
				}
				// Time to go to next element in the main loop
			}

			// Flush remaining records to disk and close output file
			if ( outputFile.count > 0 ) {
				// Update total counter
				totalOut += outputFile.count;
				
				// Flush output to disk
				outputFile.file.write( outputFile.buffer.array(), 0, outputFile.count * recordSize );
				
				// Set write state
				progressDone += outputFile.count;
				progress.setProgress(100.0 * progressDone / progressTotal);
				outputFile.count = 0;
			}
			outputFile.file.close();

			// Verify number of records in output
			if ( totalOut != totalIn ) throw new Exception(strings4[17]);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
		if ( AppContext.toggleFlag ) tickCount++;
	}
	
	protected RecordChunkReader getSource(int offset) throws Exception {
		try {
			// Prepare source buffers to read records from them
			while ( offset >= sources.size() ) {
				RecordChunkReader chunk = new RecordChunkReader( this );
				chunk.buffer = ByteBuffer.allocate( inMemoryBytes );
				sources.add( chunk );
			}
			
			// Pick source data
			return sources.get(offset);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Merge sorted runs with a small number of files
	public void mergeSmall(ProgressListener progress) throws Exception {
		try {
			// Write total record count for progress bar to work
			progressTotal = totalRecords;
			
			// Reserve buffers and fill them with data
			ArrayList<RecordChunkReader> sources = new ArrayList<RecordChunkReader>();
			for (int offset = 0; offset < runs.size(); offset++) {
				// Remember source
				RecordChunkReader source = getSource(offset);

				// Append run
				source.filePath = runs.get(offset).path;
				
				// Add source to the batch
				sources.add(source);
			}
			
			// Merge all runs
			outputFile.path = outputPath;
			mergeRuns(sources, progress);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Merge using two levels
	public void mergeTwoLevel(ProgressListener progress) throws Exception {
		try {
			// Write total record count for progress bar to work
			progressTotal = totalRecords * 2;
			
			// Merge subgroups level1.A
			int subCount = (int)Math.sqrt(runs.size());
			ArrayList<RecordChunkReader> sources = new ArrayList<RecordChunkReader>();
			ArrayList<String> mergedNames = new ArrayList<String>();
			for (int subOffset = 0; subOffset < runs.size(); ) {
				sources.clear();
				for (int offset = 0; offset < subCount; offset++) {
					// Check if we should add more buffers to the pool
					if ((subOffset + offset) < runs.size()) {
						// Remember source
						RecordChunkReader source = getSource(offset);
						
						// Append run
						source.filePath = runs.get(subOffset + offset).path;
						
						// Add source to the batch
						sources.add(source);
					}
				}

				// Prepare path for merged data
				outputFile.path = chunkDir + "" + strings4[11] + Integer.toString(subOffset);
				mergedNames.add(outputFile.path);
				
				// Jump to next subOffset and do the merge
				subOffset += sources.size();
				mergeRuns(sources, progress);
			}
			
			// Merge merged runs level1.B
			for (int offset = 0; offset < mergedNames.size(); offset++) {
				// Remember source
				RecordChunkReader source = getSource(offset);
				
				// Append run
				source.filePath = mergedNames.get(offset);
				
				// Add source to the batch
				sources.add(source);
			}
			
			// Merge all runs
			outputFile.path = outputPath;
			mergeRuns(sources, progress);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Write index from sorted data
	public void writeIndex(ProgressListener progress) throws Exception {
		try {
			// Fetch global object (result unused)
			AppContext.getInstance();
	
			// Open file on disk
			RandomAccessFile file = new RandomAccessFile(outputPath, strings4[2]);

			// Number of records in the file
			int totalFileIn = (int) (file.length() / recordSize );
			
			// Check with outside measure
			if ( totalRecords != totalFileIn ) System.out.println(strings4[1]);
			
			// Do read (write) loop
			int maxRecordsInBuffer = bufferSize / recordSize, loaded = 0, offset = 0, partSize = maxRecordsInBuffer * recordSize, posX, posY;
			boolean active = true;
			FileHeader current = null;
			GridMap<FileHeader> grid = new GridMap<FileHeader>();
			
			// Data loop
			while ( !closed && loaded < totalFileIn ) {
				// Load next batch
				int readSize = Math.min(totalFileIn - loaded, maxRecordsInBuffer );
				file.read(buffer.array(), offset, readSize * recordSize );
				
				// Process data from buffer
				for (int i = 0; i < readSize; i++) {
					int pos = i * recordSize;
					
					posX = buffer.getInt(pos + 0);
					posY = buffer.getInt(pos + 4);
					
					if ( active ) {
						active = false;
						
						// Create first object
						current = new FileHeader(posX, posY);
						current.openCount = 1;
						current.timestamp = loaded + i;
						grid.put( current, posX, posY );
					} else {
						// Check if need to make a new object
						if ( posX != current.sizeX || posY != current.sizeY ) {
							// Detect corrupted data (position already registered)
							if ( grid.contains(posX, posY) )
								throw new Exception(strings4[0]);
							
							// Create missing object
							current = new FileHeader(posX, posY);
							current.openCount = 1;
							current.timestamp = loaded + i;
							grid.put( current, posX, posY );
						} else
							// Up open counter
							current.openCount++;
					}
				}

				// Set next offset
				loaded += readSize;
				progress.setProgress(100.0 * loaded / totalFileIn);
			}
	
			// Close input file
			file.close();
			
			// Gather all headers together
			ArrayList<FileHeader> headers = grid.getGroups();
			
			// Data to headers done, write header file
			file = new RandomAccessFile(indexPath, strings4[2]);
			
			// Write signature
			int signature = 1000;
			file.writeInt(signature);
			
			// Write total run data
			if ( signature == 1000 ) {
				// Write asset attributes
				file.writeInt(maxValueSize);
				file.writeInt(recordSize);
				
				// Write headers
				file.writeInt(headers.size());
				for (FileHeader fh : headers) {
					// Write object itself
					fh.writeTo(file);
				}
			}

			// Close index file
			file.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	// Main execute
	@Override
	public boolean execute(ProgressListener progress) {
		try {
			// Get global object
			AppContext app = AppContext.getInstance();
			
			// Create working directory
			if ( mode == 1 ) workDir = strings4[9] + baseName;
			else workDir = strings4[9] + baseName + "" + secondName;
			workDir = FileUtils.resolve( app.getDirectory(), workDir );

			// Create folder to remember files in
			chunkDir = FileUtils.resolve( workDir, strings4[8] );

			// Create names for files
			outputPath = workDir + "" + strings4[7];
			indexPath = workDir + "" + strings4[4];
			
			// Find largest value size
			measureMaxSize(progress);
			
			// Check data
			if ( maxValueSize < 1 ) {
				errorMessage = strings4[10];
				failed = true;
				return false;
			}
			
			// Report next stage
			progress.showWarning(strings4[3] );
			
			// Record size and sort buffer size
			recordSize = 40 + 2 * maxValueSize;
			bufferSize = 60000000;
			int maxRecordsInBuffer = bufferSize / recordSize;
			bufferSize = maxRecordsInBuffer * recordSize;
			buffer = ByteBuffer.allocate( bufferSize );
			
			// Create set of pointers to use in sorter
			for (int offset = 0; offset < maxRecordsInBuffer; offset++)
				buffers.add( new RecordHeader(maxValueSize) );
			
			// Build sorted runs unless user asks to stop
			if ( !closed ) buildRuns(progress);
						
			// Size of each source buffer used by merge
			inMemoryBytes = 10000000;
			inMemoryRecords = inMemoryBytes / recordSize;
			inMemoryBytes = inMemoryRecords * recordSize;
			
			// Create output buffer for index file
			outBufferSize = 40000000;
			outRecordCapacity = outBufferSize / recordSize;
			outBufferSize = outRecordCapacity * recordSize;
			outputFile.buffer = ByteBuffer.allocate(outBufferSize);
			
			// Different ways to merge data
			progress.showWarning(strings4[5] );
			
			// Case when we only move one file and no merge
			if ( runs.size() > 1 ) {
				// Pick algorithm and run it
				if ( runs.size() <= 12 ) {
					// Single round merge without IO optimization
					if ( !closed ) mergeSmall(progress);
				} else {
					// Two-level merge
					if ( !closed ) mergeTwoLevel(progress);
				}
			} else {
				FileUtils.copy( runs.get(0).path, outputPath );
			}
			
			// Assemble index file
			progress.showWarning(strings4[6]);
			
			// Do assemble if needed
			if ( !closed ) writeIndex(progress);

			// Clean up garbage
			if ( closed ) FileUtils.delete( workDir );
			FileUtils.delete( chunkDir );
			
			// Completed the task
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	private static final String[] strings4;
	
	static {
		// Encoded string table, decoded with a repeating XOR key
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		strings4 = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 6; break;
					case 1: key = 47; break;
					case 2: key = 96; break;
					case 3: key = 68; break;
					default: key = 47; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings4[n] = new String(chars).intern();
		}
	}

	public static int tickCount = 0;
}
