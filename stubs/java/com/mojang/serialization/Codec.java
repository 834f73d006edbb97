// Stand-in for DataFixerUpper's Codec, over the plain Java values of DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.*;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public interface Codec<A> {
    /**
     * These cast the value, so a wrong type throws ClassCastException instead of giving an error
     * result as in DataFixerUpper.
     */
    Codec<Boolean> BOOL = of(input -> (Boolean) input, value -> value);
    Codec<String> STRING = of(input -> (String) input, value -> value);

    A decode(Object input);

    Object encode(A value);

    static <A> Codec<A> of(Function<Object, A> decoder, Function<A, Object> encoder) {
        return new Codec<>() {
            public A decode(Object input) { return decoder.apply(input); }
            public Object encode(A value) { return encoder.apply(value); }
        };
    }

    /**
     * Decoding waits until getOrThrow; DataFixerUpper's parse decodes at once.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return new DataResult<>(() -> decode(ops.read(input))); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return new DataResult<>(() -> ops.write(encode(value))); }
    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) { return of(input -> to.apply(decode(input)), value -> encode(from.apply(value))); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            public A decode(Object input) { return ((Map<String, Object>) input).containsKey(name) ? Codec.this.decode(((Map<String, Object>) input).get(name)) : defaultValue; }
            public Object encode(A value) { return value.equals(defaultValue) ? Map.of() : Map.of(name, Codec.this.encode(value)); }
        };
    }

    /** Both read the same map and write into one. */
    static <F, S> Codec<Pair<F, S>> pair(Codec<F> first, Codec<S> second) {
        return of(input -> Pair.of(first.decode(input), second.decode(input)), pair -> {
            Map<String, Object> map = new LinkedHashMap<>((Map<String, Object>) first.encode(pair.getFirst()));
            map.putAll((Map<String, Object>) second.encode(pair.getSecond()));
            return map;
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(input -> {
            Map<K, V> map = new LinkedHashMap<>();
            ((Map<String, Object>) input).forEach((key, value) -> map.put(keyCodec.decode(key), elementCodec.decode(value)));
            return map;
        }, map -> {
            Map<String, Object> output = new LinkedHashMap<>();
            map.forEach((key, value) -> output.put((String) keyCodec.encode(key), elementCodec.encode(value)));
            return output;
        });
    }
}
