/*
 * Exposes any SingleSource as a Single that hands each subscriber a forwarding observer. The
 * observer passes success and error through unchanged. It is also the Disposable the subscriber
 * receives, and it delegates dispose and isDisposed to the upstream it stored.
 */
package app.util;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleWrapper<T> extends Single<T> {
    public final SingleSource<? extends T> source;

    public SingleWrapper(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ForwardingSingleObserver<>(observer));
    }

    public static final class ForwardingSingleObserver<T> implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public Disposable upstream;

        public ForwardingSingleObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription: the new Disposable is disposed and upstream
            // keeps the first.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // Passing this, not d, routes the subscriber's disposal through the stored
                // upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
