// The pick view a Workspace keeps the tools and selections of.
public interface Parent {
}
