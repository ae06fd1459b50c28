// Owner of a SampleState2 axis range (a back-pointer type only).
public interface Tab {
}
