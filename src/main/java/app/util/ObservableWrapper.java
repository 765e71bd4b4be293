/*
 * Turns an ObservableSource into a Completable that completes or fails when the source does,
 * discarding every item. Each subscription wraps the CompletableObserver in a new ObserverWrapper
 * and subscribes it to the source, so every subscriber gets its own run of the source.
 */
package app.util;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ObservableWrapper<T> extends Completable {

	public final ObservableSource<T> source;

	public ObservableWrapper(ObservableSource<T> source) {
		this.source = source;
	}

	@Override
	public void subscribeActual(CompletableObserver observer) {
		source.subscribe(new ObserverWrapper<>(observer));
	}

	// 忽略 onNext，只转发结束、错误和订阅事件
	public static final class ObserverWrapper<T> implements Observer<T> {
		public final CompletableObserver downstream;

		public ObserverWrapper(CompletableObserver downstream) {
			this.downstream = downstream;
		}

		@Override
		public void onSubscribe(Disposable d) {
			// The upstream Disposable is passed straight down, so disposing the Completable's
			// subscription disposes the source subscription.
			downstream.onSubscribe(d);
		}

		@Override
		public void onNext(T t) {
		}

		@Override
		public void onError(Throwable e) {
			downstream.onError(e);
		}

		@Override
		public void onComplete() {
			downstream.onComplete();
		}
	}
}
