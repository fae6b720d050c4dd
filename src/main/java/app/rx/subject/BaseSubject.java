package app.rx.subject;

import app.rx.observer.Observer;

/**
 * A subject both receives items (as an {@link Observer}) and hands them on to its own observers.
 * @param <T> the value type
 */
public abstract class BaseSubject<T> implements Observer<T> {
}
