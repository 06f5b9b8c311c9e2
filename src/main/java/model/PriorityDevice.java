package model;

/**
 * A bonded device in the priority list; deviceType is its Bluetooth major device class.
 */
public class PriorityDevice {
    private final String name;
    private final String address;
    private final int deviceType;

    public PriorityDevice(String name, String address, int deviceType) {
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
