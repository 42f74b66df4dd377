// Stand-in for the IDE's usage-stats proto GradleSyncStats: what started a Gradle sync.
package com.google.wireless.android.sdk.stats;

public final class GradleSyncStats {
  private GradleSyncStats() {}

  /** What started a sync. */
  public enum Trigger {
    TRIGGER_UNKNOWN,
    TRIGGER_USER_REQUEST,
    TRIGGER_PROJECT_MODIFIED,
    TRIGGER_AGENT_REQUESTED,
  }
}
