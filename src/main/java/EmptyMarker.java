/**
 * Declares a class with no fields or methods, usable only as a distinct type.
 */
public class EmptyMarker {}
