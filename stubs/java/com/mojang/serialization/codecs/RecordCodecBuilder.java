// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.*;

import java.util.function.Function;

@SuppressWarnings("unchecked")
public record RecordCodecBuilder<O, F>(Codec<F> codec, Function<O, F> getter) implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> {
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).codec;
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(App<Mu<O>, T1> t1) { return new P1<>((RecordCodecBuilder<O, T1>) t1); }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        /** The whole record, so R is O. */
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            // Ignores instance and leaves the getter null, so this builder can end create but not
            // join a group.
            return new RecordCodecBuilder<>(t1.codec.xmap(function, record -> t1.getter.apply((O) record)), null);
        }
    }
}
