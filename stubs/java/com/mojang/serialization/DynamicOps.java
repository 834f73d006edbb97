// Stand-in for DataFixerUpper's DynamicOps: data to and from plain Java values.
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object read(T input);

    T write(Object value);
}
