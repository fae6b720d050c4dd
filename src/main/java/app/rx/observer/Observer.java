/*
 * Receives items through onNext and an end signal through onComplete.
 */
package app.rx.observer;

public interface Observer<T> {
    void onNext(T t);
    void onComplete();
}
