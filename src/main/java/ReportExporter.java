/*
 * Writes a text report of one database variable over a range of depths. execute checks that the
 * needed columns exist and that the depth range from settings is valid, then queries a table of
 * records. For each record it loads a chunk of rows, maps each row's depth to its row index, and
 * writes one line per depth in the range: the variable's value, or a blank line when the row is
 * absent, flagged or holds a missing value. openWriter writes a fixed header first, and format
 * strings and names come from a static string table.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class ReportExporter extends AnalysisModule

{

public String variable;
public String outputPath;
protected String rowFormat;
protected String valueFormat;
protected String statusText;
protected String blankFormat;
  

public ReportExporter  ()

{
super();
// valueFormat and statusText both take table[13].
rowFormat= table[14];
valueFormat=table[13];
statusText=table[13];
blankFormat="";
variable="";
outputPath="";


 ready=true;
typeName= table[15];
hidden=false;
   capacity=512;




}
 /**
  * Opens outputPath and writes a fixed header that includes the current date and the variable,
  * returning null if anything fails.
  */
 protected BufferedWriter openWriter()
{
  

  BufferedWriter writer;

  
try
{
        String currentDate=(new Date()).toString();
        String currentVariable=String.format(table[19], variable);
         
         writer=new BufferedWriter(new  FileWriter(outputPath));
         writer.write(table[21]);writer.newLine();
          writer.write(table[20]);writer.newLine();
           writer.write(table[17] + currentDate);writer.newLine();
            writer.write("");writer.newLine();
          writer.write(table[25]);writer.newLine();
            writer.write(table[23]);writer.newLine();
          writer.write("");writer.newLine();
          writer.write("");writer.newLine();
            writer.write(table[18]);writer.newLine();
          writer.write(table[16]);writer.newLine();
            writer.write(table[22]);writer.newLine();
          writer.write("");writer.newLine();
            writer.write(table[24]);writer.newLine();
           writer.write(currentVariable);writer.newLine();

                 writer.write("");writer.newLine();
                writer.write(table[21]);writer.newLine();
       return writer;
}
catch (Exception ex)
{
   ErrorLog.log(ex);
  return null;
}
}
@Override
protected void onReadComplete() 

{

}
  @Override
  public boolean execute(ProgressListener cb)
 {
int varIndex;
BufferedWriter afw;
int xvalue3;
int i,k,m;

int zdepth,zdim,xdate;
DataSet2 chunk;
IndexMap mimap;

int idx1,idx2,idx3;


try
{
String tableName   = table[8];
int index1,index2,index3,index4;

AppContext app    =AppContext.getInstance();
 // Both the column table[12] and the chosen variable must exist before any output is opened.
 boolean ok = app.getDatabase().getColumns().contains(     table[12] ) ;
 if (!ok)
  {
  failed =true;
  errorMessage=table[9];
  return false;
  }
    
 ok = app.getDatabase().getColumns().contains(  variable );
  if (!ok)
  {
  failed=true;
  errorMessage=table[9];
  return false;
  }
   
    
 varIndex=app.getDatabase().getColumns().indexOf(variable);
  ValueType tvalue=app.getDatabase().getColumns().typeOf(varIndex);
  int vartype=0;
 if (( tvalue==ValueType.Int)||(tvalue==ValueType.Short)) vartype=1;
  
  
    
 // Both depths default to -99999, so when neither setting is present they are equal and the run
 // fails here.
 int minDepth = app.getSettings().getInt(    table[4],-99999);
 
  
  
   int maxDepth = app.getSettings().getInt(       table[5], -99999);
  
    
 if (minDepth>=maxDepth)
  {
  failed=true;
  errorMessage=table[10];
  return false;
  
  
  }
   
    
  // Reads at most 2,000,000 rows of the named table.
  DataTable currentTable =app.getDataStore().queryTable(     table[11],   tableName, 2000000);
 index1=currentTable.getColumnIndex(    table[2]);
 index2=currentTable.getColumnIndex(    table[0]);
 index3=currentTable.getColumnIndex(    table[7]);
 index4=currentTable.getColumnIndex(    table[3]);
 chunk=new DataSet2();
  
 // If openWriter returned null, the first write throws and the outer catch marks the run failed.
 afw=openWriter();
       

 for (int thisRecord=0;thisRecord<currentTable.getRowCount();thisRecord++)
  {
  zdepth=currentTable.getInt(thisRecord,index1);
  xdate=currentTable.getInt(thisRecord,index2);
  currentTable.getInt(thisRecord,index3);
  zdim=currentTable.getInt(thisRecord,index4);
 
  
  chunk.clear(false) ;
  // Loads the chunk for this record's zdim value, which is passed as both bounds.
  app.getDatabase().load(chunk,table[3],zdim,zdim);
   mimap=new IndexMap();
  
  
  idx1=chunk.getSchema().indexOf(table[1],table[12]);
  idx2=chunk.getSchema().indexOf(table[1],variable);
    if (chunk.getSchema().hasColumn(table[1],table[6]))
  {
  idx3=chunk.getSchema().indexOf(table[1],table[6]);
  }
  else
  {
  // A negative idx3 means no flag column, so every row counts as unflagged.
  idx3=-9999;
  }
  // Each record starts with a line built from its date and depth values.
  afw.write(String.format(rowFormat, xdate,zdepth)  );
        afw.newLine();
	

		// map each row's depth value to its row index
		for (i=0;i<chunk.size();i++)
		{
          mimap.put(chunk.getRow(i).values().getInt(idx1),i);
          if (Flags2.level!=0)
            break;
 		}

		
		// Depths are inclusive: minDepth 1 and maxDepth 3 write three lines per record.
		for (m=minDepth;m<=maxDepth;m++)
		{
			 k=0;
			if (mimap.containsKey(m))
			{
			 i=mimap.get(m);
                boolean ok2=false;
                
                           if (idx3>=0)
            ok2=chunk.getRow(i).values().getBoolean(idx3);
            else ok2=false;
                
                
			// Rows whose flag column is true are treated as if absent.
			if (!ok2   ) 
				{
		 xvalue3=  chunk.getRow(i).values().getInt(idx2);

				// Values of -9998 or below count as missing and produce a blank line instead.
				if (xvalue3>-9998)
			 {   
       
       afw.write(String.format(        valueFormat,Integer.toString(xvalue3)) );
		afw.newLine();
        k=1;
  
        
				}
		
			}
			}
				try
			{
			// k stays 0 whenever no value was written, so each depth yields exactly one line.
			if (k==0)	
		  { afw.write(String.format( blankFormat)  );
		afw.newLine();
            }
			}
			catch (Exception ex)
			{throw ex;
			}
			
			if (Flags2.level!=0)
				break;
			
		
		}
		
        
       // Progress is a percentage of records started: record 5 of 20 gives 25.0.
       cb.setProgress(        100.0 * thisRecord / currentTable.getRowCount());
  
           if (Flags2.level!=0)
			break;
			
		

        }
       
	
		// The writer is closed only on this path; on an exception it is left as it was.
		afw.close();
return true;


 }
catch (Exception ex)
{

 ErrorLog.log(ex);
 errorMessage=ex.getMessage();

 
   failed=true;
return false;
}
   
  
 
}

   // decodes the string table, one entry per pass
   private static final String [] table ; static {

// Twenty-six entries are stored: state starts at -1 and rises by one per pass, stopping after the
// pass that reaches 25.
table = new String[26];

int idx=0, state=-1 ;
while (true) {String str = "";
char ch[] = str.toCharArray() ; int count = ch.length;
for (int n = 0; n < count; ++n) { char xc ;
switch (n%5) { 
case 0: xc = 35;break;
case 1: xc = 18;break;
case 2: xc = 45;break;
case 3: xc = 68;break;
 default : xc = 8; break;
}ch[n] = (char)(ch[n] ^ xc); }
str = new String(ch); str = str.intern();
table[idx++] = str;
state++;
if (state==25) break; } }
 
}
