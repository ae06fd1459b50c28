/*
 * Holds pages of traces by name in insertion order; load fills one from a file read through
 * ConfigChecker, pageSize traces at a time, each slice a new page.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

// A document of named pages, each a data set of traces (rows with series); read from a SEG-Y file in pages of a
// fixed number of traces.
public class PageDocument {
	public static final int PAGE_SIZE = 24;

	protected String name;
	/**
	 * Insertion order keeps page names in file order; adding a name twice replaces the page.
	 */
	protected LinkedHashMap<String, DataSet2> pages = new LinkedHashMap<String, DataSet2>();

	public PageDocument(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addPage(String pageName, DataSet2 page) {
		pages.put(pageName, page);
	}

	public DataSet2 getPage(String pageName) {
		return pages.get(pageName);
	}

	public ArrayList<String> getPageNames() {
		return new ArrayList<String>(pages.keySet());
	}

	// the traces of a SEG-Y file, pageSize traces a page, the pages named by their first trace (from 1)
	public static PageDocument load(String path, int pageSize) {
		PageDocument document = new PageDocument(path);
		try {
			ConfigChecker file = new ConfigChecker();
			file.load(path);
			// For example 50 traces with pageSize 24 give pages "1" (24 traces), "25" (24) and
			// "49" (2).
			for (int first = 0; first < file.getCount(); first += pageSize) {
				DataSet2 page = new DataSet2();
				file.readRows(page, first, Math.min(pageSize, file.getCount() - first), false, true);
				document.addPage(String.valueOf(first + 1), page);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return document;
	}
}
