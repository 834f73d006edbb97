// Stand-in for DataFixerUpper's DataResult: a result, or why there is none.
package com.mojang.serialization;

import java.util.function.*;

public final class DataResult<R> {
    private final R result;
    private final RuntimeException error;

    private DataResult(R result, RuntimeException error) {
        this.result = result;
        this.error = error;
    }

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
