// Stand-in for DataFixerUpper's DataFixer: saved data here has one version, so no fixes.
package com.mojang.datafixers;

public final class DataFixer {
}
