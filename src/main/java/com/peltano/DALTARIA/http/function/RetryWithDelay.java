package com.peltano.DALTARIA.http.function;

import com.peltano.DALTARIA.common.LogHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * 失败重试 (for retryWhen): retries up to maxRetries times, waiting delaySeconds before each try;
 * after that the last error is passed on.
 */
public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int delaySeconds;
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.flatMap(throwable -> {
            if (++retryCount <= maxRetries) {
                LogHelper.d("retry " + retryCount + "/" + maxRetries + " after " + throwable);
                return Flowable.timer(delaySeconds, TimeUnit.SECONDS);
            }
            return Flowable.error(throwable);
        });
    }
}
