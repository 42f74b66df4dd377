// Stand-in for the IDE's usage-stats proto AndroidStudioEvent: the kinds of values usage events carry.
package com.google.wireless.android.sdk.stats;

public final class AndroidStudioEvent {
  private AndroidStudioEvent() {}

  /** Quick fixes offered under Gradle sync messages. */
  public enum GradleSyncQuickFix {
    UNKNOWN_GRADLE_SYNC_QUICK_FIX,
  }
}
