/*
 * Exposes a boolean shared flag, with a deprecated setter.
 */
package com.galsarel.sharedadvancements;

public interface SharedAdvancement {
    boolean shared();
    @Deprecated
    void _shared(boolean shared);
}
