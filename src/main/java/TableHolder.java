/**
 * Ties a table and its name to the section builder that owns it; position starts at -999.
 */
public class TableHolder  {

	final SectionBuilder owner;
	
	///////////////////////////////////////////////// storage
	
	public DataSet2 table = null;
	public String name = "";
	public int position = -999;
	
	public TableHolder (SectionBuilder owner) {
		super ();
		this.owner = owner;
	}
	

}
