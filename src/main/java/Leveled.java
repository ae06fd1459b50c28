/**
 * Contract for objects whose integer level can be read and set.
 */
public interface Leveled {

    int getLevel();
    void setLevel(int level);
}
