/**
 * Holder for a name, entry, hit count and a best score that starts at -9999.
 */
public class SearchResult {
   public String name;
   public ValueType entry;
   public int hits;
   public int bestScore = -9999;
   public SearchResult() {
   }
}
