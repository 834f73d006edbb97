/*
 * Gives an object a readable and settable GroupAdvancementTracker.ProgressMap slot.
 */
package com.galsarel.sharedadvancements;

public interface ProgressMapHolder {
    void progressMap(GroupAdvancementTracker.ProgressMap progressMap);
    GroupAdvancementTracker.ProgressMap progressMap();
}
