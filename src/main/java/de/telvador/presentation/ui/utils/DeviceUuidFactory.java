package de.telvador.presentation.ui.utils;

/**
 * Its class object is the lock under which Global.deviceUuidFactory computes and stores the
 * device id once.
 */
public class DeviceUuidFactory {

    private DeviceUuidFactory() {
    }
}
