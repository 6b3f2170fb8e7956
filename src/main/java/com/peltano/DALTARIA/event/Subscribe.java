/*
 * Marks a method as an event handler, kept at runtime so reflection can read it, with a thread
 * mode that defaults to the main thread.
 */
package com.peltano.DALTARIA.event;

import com.peltano.DALTARIA.event.inner.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.MAIN_THREAD;
}
