// Owner of ItemGroup groups (a back-pointer type only).
public interface GroupOwner {
}
