package p2;

import java.util.List;

import q2.PriorityDevice;

/**
 * Receives the device order after the user has moved a row.
 */
public interface SortListener {
    void saveSortedDevices(List<PriorityDevice> devices);
}
