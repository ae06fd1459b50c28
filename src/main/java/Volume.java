// A sample volume: owner of the value bands (Band) that describe its layout.
public class Volume {
}
