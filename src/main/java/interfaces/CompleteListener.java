package interfaces;

/**
 * Reports the position of the device chosen in a list.
 */
public interface CompleteListener {
    void onItemClick(int position);
}
