// An element of an ItemGroup2.
public class Item2 {
}
