package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's device control. The vibrator is a device the host does not
 * have, so a vibration does nothing here.
 */
public class DeviceControl {

    public static void startVibra(int freq, long duration) {
    }
}
