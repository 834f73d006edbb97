// Stand-in for DataFixerUpper's DynamicOps: a format's data to and from the plain Java values
// (maps, strings, booleans) that the codecs read and write.
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object read(T input);

    T write(Object value);
}
