/**
 * Holds title, path, comment and author text for an entry that belongs to a project.
 */
public class ProjectEntry {

	final Project project;
	protected ProjectEntry(Project project) {
		this.project = project;
	}

	String title;
	String path;
	String comment;
	String author;
}
