package listeners;

/**
 * Row callbacks of a device list: onItemClick is the pair, unpair or connect action, onItemSelected
 * the tap on the row itself.
 */
public interface CompletionListener {
    void onItemClick(int position);

    void onItemSelected(int position);
}
