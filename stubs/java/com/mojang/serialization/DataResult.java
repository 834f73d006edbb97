// Stand-in for DataFixerUpper's DataResult: a result, or why there is none.
package com.mojang.serialization;

import java.util.function.*;

public record DataResult<R>(Supplier<R> result) {
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        try {
            return result.get();
        } catch (RuntimeException e) {
            throw exception.apply(e.toString());
        }
    }
}
