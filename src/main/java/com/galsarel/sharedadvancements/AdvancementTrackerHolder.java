/*
 * Lets an object expose its GroupAdvancementTracker, reached by casting.
 */
package com.galsarel.sharedadvancements;

public interface AdvancementTrackerHolder {
    GroupAdvancementTracker getAdvancementTracker();
}
