/**
 * Callback that gets a ProjectWriter and a ConfigNode to handle together.
 */
public interface Callback2 {
	void handle(ProjectWriter bw, ConfigNode treeNode);  
}
