// Stand-in for Mojang's DataFixerUpper DataResult: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error != null ? error(error) : success(function.apply(result));
    }

    /** The value; on an error, hands the message to onError and then throws. */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error != null) {
            String message = error.get();
            onError.accept(message);
            throw new RuntimeException(message);
        }
        return result;
    }
}
