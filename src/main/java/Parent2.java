// Owner of ComponentSlot layout slots (a back-pointer type only).
public interface Parent2 {
}
