// Stand-in for the RxLife library's ObservableLife (RxJava 3 flavour).
package com.rxjava.rxlife;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Delivers to observer on the main thread until the owner is destroyed. */
    public void subscribe(Observer<? super T> observer) {
        // Only this Observer form of subscribe is given here; RxLife's ObservableLife also has
        // subscribe() and Consumer-based overloads that return a Disposable.
        upstream.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LifeObserver<T>(observer, owner.getLifecycle()));
    }

    private static final class LifeObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, Disposable, LifecycleEventObserver {

        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!DisposableHelper.setOnce(this, d)) return;
            onMain(() -> {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) dispose();
                else if (!isDisposed()) lifecycle.addObserver(this);
            });
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed()) downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            if (isDisposed()) return;
            lazySet(DisposableHelper.DISPOSED);
            removeObserver();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (isDisposed()) return;
            lazySet(DisposableHelper.DISPOSED);
            removeObserver();
            downstream.onComplete();
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            removeObserver();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        private void removeObserver() {
            onMain(() -> lifecycle.removeObserver(this));
        }

        /** Lifecycle observers may only be added or removed on the main thread. */
        private static void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else AndroidSchedulers.mainThread().scheduleDirect(r);
        }
    }
}
