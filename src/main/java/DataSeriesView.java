/*
 * Collects spectrum values from the rows of a DataSet2, and exposes that set as its single data
 * output, at index 0. The constructor reads its name, description and category from a static
 * string table. For each row with a spectrum, process copies the spectrum into a shared float
 * array, hands the array to buffer, and writes it back into the spectrum. Errors are logged and
 * mark the view invalid.
 */
import javax.swing.JComponent;

public class DataSeriesView extends AbstractParameter implements Configurable 


{
protected Bundle buffer  ;

  protected   DataSet2 series ;
 protected   float []  values ;



public DataSeriesView()
 {
 series=null;
buffer=new Bundle();
 
   values=null;
 
  try
 {
  // Entries come from the static table, filled before any instance is built.
  name=table[3];
   description=table[4];
 
 
 
 category=table[2];
 enabled=true;

  }
  catch (Exception ex)
  {

   ErrorLog.log(ex);
  }
 }

@Override
public String getTitle() { return table[5]; };
public void onChanged(Object data) 
 {

 }
 
@Override
public void saveSettings()   
 {
 

 }
 @Override
 public boolean isEnabled()
 {

 // Reports false whatever the enabled field holds.
 return false;
 }

 @Override
 public   javax.swing.JComponent createPanel() throws Exception
 {
 
 JComponent r=null;
 
  return r;
 }
  protected void process (DataSet2 v) throws Exception
 {
 

 try
 {
 
 series=v;
  
   DataRow row;
   ClipSpectrum clip;
   
   // The values array is reused across rows and reallocated only when a spectrum's size differs
   // from its length.
   for (int n=0;n<v.size();n++)
   {
   row=v.getRow(n) ;
   if (row.hasSpectrum())
   {
   
   
   clip=row.getSpectrum() ;
   
   try {
   if  (values==null)
    values=new float[clip.size()] ;
   } catch (Exception ee)
   { throw ee;
   }
   try {
   if   (values.length!=clip.size())
   {
   values=new float[clip.size()] ;
   }}
   catch(Exception ee)
   {
   throw ee;
   }

   clip.copyTo(values );
 
  
  // The same values array is passed to buffer on every row.
  buffer.add(values ) ;
   
   
      
   clip.setValues(    values  ,    values.length);
    
   }
   // a non-zero mode handles only the first row and then flips the shared flag
   if (mode!=0) { AppContext.toggled=!AppContext.toggled; break; }
   }
   
  
   
   
  } catch (Exception ex)
  {

   ErrorLog.log(ex);
   // Failure clears valid and keeps the exception message for callers.
   valid=false;
   errorMessage=ex.getMessage();
  }

 }
 
 
  public int getKind()   
    {
 return 1;
    }
  public boolean hasData(int i) throws Exception  
  {
  
  try
  {
  switch(i)
  {
  // Only index 0 can have data, and only once process has stored a series.
  case 0: return series!=null;
  default:
  return false;
  }
  }
  catch (Exception ex)
  {
  throw ex;
  }             
  }
  public String getLabel(int i) throws Exception 
  { 
  try {
  
  switch(i)
  {
  case 0: return table[1];
  default: return table[0];
  }
 } catch (Exception ex)
  {
  throw ex;
  }     
  }
  @Override
  public DataSet2 getDataSet(int i) throws Exception
  { 
  try
  {
   switch(i)
  {
  case 0: return series;
  default: return null;
  }
    } catch (Exception ex)
  {
  throw ex;
  }           
  }
  public static int mode;
  
   // decodes the string table, one entry per pass
   private static final String [] table ; static {
        
// Six entries are stored: state starts at -1, the default branch fills index 0, and cases 0 to 4
// fill indexes 1 to 5, stopping when state reaches 5.
table = new String[5+1];

int idx=0, state=-1 ;
while (true) {String str = "";
char ch[] = str.toCharArray() ; int count = ch.length;
// Each character is XORed with a key that repeats every five positions.
for (int n = 0; n < count; ++n) { char xc ;
switch (n%5) { 
case 0: xc = '[';break;
case 1: xc = 'O';break;
case 2: xc = 'b';break;
case 3: xc = '2';break;
 default : xc = 't'; break;
}ch[n] = (char)(ch[n] ^ xc); }
str = new String(ch); str = str.intern();
switch (state) { 
 case 0: table[idx++] = str; state = 1 ;break;
case 1: table[idx++] = str; state = 2 ;break;
case 2: table[idx++] = str; state = 3 ;break;
case 3: table[idx++] = str; state = 4 ;break;
case 4: table[idx++] = str; state = 5 ;break;
default: table[idx++] = str; state = 0 ;break; }
if (state==5) break; } }
}
