/*
 * Base for HTTP result handlers: a subclass gets the OkHttp response, or the failed call with its
 * exception.
 */
package com.peltano.DALTARIA.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbstractResultCallback<T> {

    public abstract void onResponse(Response response);

    public abstract void onError(Call request, Exception e);

}
