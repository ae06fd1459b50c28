// The data attached to an ItemInfo.
public class ItemData {
}
