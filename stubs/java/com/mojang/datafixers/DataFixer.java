// Stand-in for DataFixerUpper's DataFixer; data here has one version, so it has no fixes.
package com.mojang.datafixers;

public final class DataFixer {
}
