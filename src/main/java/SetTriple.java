/**
 * Holds three data sets, created empty at construction, and keeps the exporter that owns them.
 */
public class SetTriple{
	
	public DataSet2 lowerSet;
	public DataSet2 middleSet;
	public DataSet2 upperSet;
	
	final SceneExporter parent;
	
	public SetTriple(SceneExporter parent_){
		
		parent = parent_;
		
		lowerSet = new DataSet2();
		middleSet = new DataSet2();
		upperSet = new DataSet2();
	}

}
