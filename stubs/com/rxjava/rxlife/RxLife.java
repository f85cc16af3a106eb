// Stand-in for the RxLife library's RxLife entry point (RxJava 3 flavour).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /**
     * For Observable.to(...): the result delivers on the main thread and is disposed when the
     * owner's lifecycle reaches DESTROYED.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
