// Stand-in for DataFixerUpper's Codec: turns a value into its stored form and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    A decode(Object stored);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override
            public Object encode(B value) {
                return inner.encode(from.apply(value));
            }

            @Override
            public B decode(Object stored) {
                return to.apply(inner.decode(stored));
            }
        };
    }
}
