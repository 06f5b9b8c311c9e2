package listeners;

import java.util.List;

import model.PriorityDevice;

/**
 * Receives the device order after the user has moved a row.
 */
public interface SortListener {
    void saveSortedDevices(List<PriorityDevice> devices);
}
