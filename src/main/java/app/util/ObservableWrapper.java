package app.util;

/**
 * Turns a source into a completion-only stream: items are dropped, while the subscription and
 * terminal events pass through.
 */
public final class ObservableWrapper<T> extends oc {

	public final lI<T> source;

	public ObservableWrapper(lI<T> source) {
		this.source = source;
	}

	@Override
	public void I0(Qc observer) {
		// Each subscriber gets its own wrapper around the same source.
		source.subscribe(new ObserverWrapper<>(observer));
	}

	// 忽略 onNext，只转发结束、错误和订阅事件
	public static final class ObserverWrapper<T> implements yI<T> {
		public final Qc o;

		public ObserverWrapper(Qc o) {
			this.o = o;
		}

		@Override
		public void onSubscribe(Wg d) {
			o.onSubscribe(d);
		}

		@Override
		public void onNext(T t) {
		}

		@Override
		public void onError(Throwable e) {
			o.onError(e);
		}

		@Override
		public void onComplete() {
			o.onComplete();
		}
	}
}
