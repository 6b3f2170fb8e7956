package com.peltano.DALTARIA.http.loader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loader 基类: requests run on the io scheduler and their results arrive on the main thread.
 */
public class BaseLoader {

    protected <T> Flowable<T> observe(Flowable<T> flowable) {
        return flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
