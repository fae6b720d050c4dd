/*
 * Subscribers live in an array behind an AtomicReference that starts as EMPTY. onNext rejects null
 * and returns once the array is TERMINATED. onComplete swaps TERMINATED in with getAndSet and
 * completes the subscribers of the array it replaced, so later onNext and onComplete calls return
 * early. Each PublishObserver relays to its downstream only while its own boolean flag is false.
 */
package app.rx.subject;

import app.rx.observer.Observer;
import app.rx.internal.ObjectHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Forwards each incoming item to all {@link Observer}s subscribed at that time.
 * @param <T> the value type
 */
public final class PublishSubject<T> extends BaseSubject<T> {

    final AtomicReference<PublishSubject.PublishObserver<T>[]> subscribers;

    /**
     * TERMINATED and EMPTY are both zero-length arrays, so the code tells them apart only by
     * reference (==), never by contents.
     */
    @SuppressWarnings("rawtypes")
    static final PublishSubject.PublishObserver[] TERMINATED = new PublishSubject.PublishObserver[0];

    @SuppressWarnings("rawtypes")
    static final PublishSubject.PublishObserver[] EMPTY = new PublishSubject.PublishObserver[0];

    PublishSubject() {
        this.subscribers = new AtomicReference<PublishObserver<T>[]>(EMPTY);
    }


    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        if (subscribers.get() == TERMINATED) {
            return;
        }
        PublishObserver<T>[] a = subscribers.get();
        for (PublishObserver<T> p : a) {
            p.onNext(t);
        }
    }


    @Override
    public void onComplete() {
        if (subscribers.get() == TERMINATED) {
            return;
        }

        PublishObserver<T>[] array = subscribers.getAndSet(TERMINATED);

        for (PublishObserver<T> subscriber : array) {
            subscriber.onComplete();
        }
    }

    static final class PublishObserver<T> extends AtomicBoolean {

        private static final long serialVersionUID = 3562861878281475070L;

        Observer<? super T> downstream;

        public void onNext(T value) {
            // A true flag silences this wrapper for both onNext and onComplete.
            if (!get()) {
                downstream.onNext(value);
            }
        }


        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }
    }
}
