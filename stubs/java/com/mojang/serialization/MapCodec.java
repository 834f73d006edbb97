// Stand-in for DataFixerUpper's MapCodec: a codec for some fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public interface MapCodec<A> extends Codec<A> {
    static <A> MapCodec<A> of(Function<Map<String, Object>, A> decoder, Function<A, Map<String, Object>> encoder) {
        return new MapCodec<>() {
            public A decode(Object input) { return decoder.apply((Map<String, Object>) input); }
            public Object encode(A value) { return encoder.apply(value); }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
}
