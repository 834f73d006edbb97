// Stand-in for DataFixerUpper's DataResult: a result, or the error that kept it from being made.
package com.mojang.serialization;

import java.util.function.*;

public record DataResult<R>(R result, RuntimeException error) {
    static <R> DataResult<R> of(Supplier<R> supplier) {
        try {
            return new DataResult<>(supplier.get(), null);
        } catch (RuntimeException e) {
            return new DataResult<>(null, e);
        }
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.toString());
        return result;
    }
}
