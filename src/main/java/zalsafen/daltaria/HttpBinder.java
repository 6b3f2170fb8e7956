package zalsafen.daltaria;

import android.os.Binder;

/**
 * What HttpService.onBind hands its (in-process) clients: the service itself.
 */
public class HttpBinder extends Binder {

    private final HttpService service;

    public HttpBinder(HttpService service) {
        this.service = service;
    }

    public HttpService getService() {
        return service;
    }
}
