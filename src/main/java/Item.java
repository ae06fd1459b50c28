// An element of an ItemGroup.
public class Item {
}
