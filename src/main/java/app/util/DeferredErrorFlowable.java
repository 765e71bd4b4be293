package app.util;

import io.reactivex.internal.subscriptions.EmptySubscription;

import java.util.concurrent.Callable;

/**
 * Emits no items. Each subscriber receives only an error.
 */
public final class DeferredErrorFlowable<T> extends ReactiveFlow<T>
{
    public final Callable<? extends Throwable> errorSupplier;

    public DeferredErrorFlowable(Callable<? extends Throwable> errorSupplier)
    {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(FlowSubscriber<? super T> s)
    {
        Throwable error;
        try {
            // The supplier runs once per subscription, so each subscriber gets its own throwable.
            error = ObjectChecks.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable ex) {
            FatalErrors.throwIfFatal(ex);
            // A throwable from the supplier is itself delivered as the error.
            error = ex;
        }
        EmptySubscription.error(error, s);
    }
}
