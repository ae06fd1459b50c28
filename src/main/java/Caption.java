/**
 * Holds title, subtitle and footer text, each starting empty, for the DataOwner passed in.
 */
public class Caption {
 
    public String title;
    public String subtitle;
    public String footer;
        
    final DataOwner owner;
    
    protected Caption(DataOwner owner) {
	this.owner=owner;
	title=""; 
	subtitle="";
	footer="";
    }
    
}
