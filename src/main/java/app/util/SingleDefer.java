/*
 * Single that calls the supplier again for every subscriber and subscribes that subscriber to the
 * SingleSource it returns, so the work waits until subscription. A thrown exception or a null
 * source is delivered to the subscriber as onError.
 */
package app.util;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class SingleDefer<T> extends Single<T> {
	public final Callable<? extends SingleSource<? extends T>> supplier;

	public SingleDefer(Callable<? extends SingleSource<? extends T>> supplier) {
		this.supplier = supplier;
	}

	@Override
	public void subscribeActual(SingleObserver<? super T> s) {
		SingleSource<? extends T> next;

		try {
			next = ObjectHelper.requireNonNull(supplier.call(),
					"The singleSupplier returned a null SingleSource");
		} catch (Throwable e) {
			// Fatal JVM errors are rethrown here instead of being sent to the observer.
			Exceptions.throwIfFatal(e);
			// This delivers onSubscribe with an empty disposable before onError, as the Single
			// contract requires.
			EmptyDisposable.error(e, s);
			return;
		}

		next.subscribe(s);
	}
}
