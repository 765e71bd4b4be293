package app.util;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * Asks supplier for a new source on every subscription, so each subscriber gets its own.
 */
public final class SingleDefer<T> extends xV<T> {
	public final Callable<? extends bW<? extends T>> supplier;

	public SingleDefer(Callable<? extends bW<? extends T>> supplier) {
		this.supplier = supplier;
	}

	@Override
	public void b1(XV<? super T> s) {
		bW<? extends T> next;

		try {
			next = SG.g(supplier.call(),
					"The singleSupplier returned a null SingleSource");
		} catch (Throwable e) {
			Ej.b(e);
			// When the supplier throws, the subscriber receives the error and nothing is
			// subscribed.
			EmptyDisposable.error(e, s);
			return;
		}

		next.b(s);
	}
}
