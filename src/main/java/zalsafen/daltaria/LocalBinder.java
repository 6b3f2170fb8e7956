package zalsafen.daltaria;

import android.os.Binder;

/**
 * What BluetoothLeService.onBind hands its (in-process) clients: the service itself.
 */
public class LocalBinder extends Binder {

    private final BluetoothLeService service;

    public LocalBinder(BluetoothLeService service) {
        this.service = service;
    }

    public BluetoothLeService getService() {
        return service;
    }
}
