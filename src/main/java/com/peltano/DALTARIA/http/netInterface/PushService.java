/*
 * Retrofit interface with a single call that POSTs a request body to the relative
 * app-message/setLanguage path and returns a BaseResponse Observable.
 */
package com.peltano.DALTARIA.http.netInterface;

import com.peltano.DALTARIA.entity.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushService {

    @POST("app-message/setLanguage")
    Observable<BaseResponse> setAppLanguage(@Body RequestBody requestBody);

}
