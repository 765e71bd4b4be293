/*
 * A Flowable that emits no items and gives each subscriber an error, calling the supplier again
 * for every subscription. If the supplier returns null or throws, that failure becomes the
 * delivered error, but fatal JVM errors are rethrown by Exceptions.throwIfFatal.
 */
package app.util;

import io.reactivex.Flowable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscriptions.EmptySubscription;

import org.reactivestreams.Subscriber;

import java.util.concurrent.Callable;

public final class DeferredErrorFlowable<T> extends Flowable<T>
{
    public final Callable<? extends Throwable> errorSupplier;

    public DeferredErrorFlowable(Callable<? extends Throwable> errorSupplier)
    {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s)
    {
        Throwable error;
        try {
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            error = ex;
        }
        EmptySubscription.error(error, s);
    }
}
