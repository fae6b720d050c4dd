package app.rx.function;

/**
 * A function from T to R (ObjectHelper's identity function is one).
 */
public interface Function<T, R> {
}
