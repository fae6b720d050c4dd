/*
 * Static helpers: requireNonNull returns its argument unchanged or throws NullPointerException
 * carrying the given message, and the static initializer builds one shared IdentityFunction
 * instance.
 */
package app.rx.internal;

import app.rx.function.Function;

public final class ObjectHelper {
    static final Function<Object, Object> IDENTITY_FUNCTION;

    public static <T> T requireNonNull(T object, String message) {
        if(object == null) {
            throw new NullPointerException(message);
        } else {
            return object;
        }
    }


    static {
        IDENTITY_FUNCTION = new IdentityFunction();
    }

    static final class IdentityFunction implements Function<Object, Object> {
        IdentityFunction() {
        }
    }

}
