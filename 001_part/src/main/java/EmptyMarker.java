public class EmptyMarker {}
