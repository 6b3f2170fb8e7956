/*
 * An abstract request-lifecycle callback whose hooks do nothing except onBefore and onAfter, which
 * post paired loading-start and loading-finish events on CallBus with a null payload when
 * showDialog is set. Subclasses override only the hooks they need.
 */
package com.peltano.DALTARIA.http;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.entity.common.BaseResponse;

public abstract class HttpCallback<T> {

    private boolean showDialog;
    private String uuid;

    public HttpCallback() {
        this.showDialog = false;
    }
    public HttpCallback(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * showDialog keeps its default of false here, so this constructor never triggers the loading
     * events.
     */
    public HttpCallback(String uuid) {
        this.uuid=uuid;
    }
    public void onBefore(String request) {
        if (showDialog) {
            CallBus.getInstance().post("bus_network_loading_start", null);
        }
    }

    public void upProgress(long currentSize,long totalSize,float progress,long networkSpeed) {

    }
    public void downloadProgress(long currentSize,long totalSize,float progress,long networkSpeed){

    }
    public void onError(BaseResponse response) {
    }

    public void onCacheSuccess(T response) {

    }

    public void onCacheError(Exception e) {

    }

    public void parseError(Exception e) {
    }

    public void onSuccess(T t) {
    }

    /**
     * Overrides should call super so that a loading-finish event follows the start posted by
     * onBefore.
     */
    public void onAfter() {
        if (showDialog) {
            CallBus.getInstance().post("bus_network_loading_finish", null);
        }
    }
}
