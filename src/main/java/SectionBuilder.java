// Builds a report section: owner of the data sets (TableHolder) placed in it.
public class SectionBuilder {
}
