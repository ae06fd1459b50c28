public class SearchResult {
   public String name;
   public ColumnType entry;
   public int hits;
   public int bestScore = -9999;
   public SearchResult() {
   }
}
