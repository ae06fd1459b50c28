// A workbook: owner of the named values (NamedEntry) kept with it.
public class Workbook {
}
