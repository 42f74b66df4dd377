/*
 * Holds the target SDK 29 checks as fixed BehaviorChange values, each pairing level 29 with a name
 * string that spells the property holding it.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 29. */
object Api29 {
  val fullscreenIntentRequestMissings: Filter = BehaviorChange(29, "fullscreenIntentRequestMissings")
  val resizeableActivities: Filter = BehaviorChange(29, "resizeableActivities")
  val nonResettableIdAccesses: Filter = BehaviorChange(29, "nonResettableIdAccesses")
  val fineLocationApis: Filter = BehaviorChange(29, "fineLocationApis")
  val wifiDisEnablings: Filter = BehaviorChange(29, "wifiDisEnablings")
  val wifiDirectAccesses: Filter = BehaviorChange(29, "wifiDirectAccesses")
  /**
   * Though Api28 has an entry with the same name, this value is not equal to it, because data
   * class equality also compares the level.
   */
  val sdkVersionUpdateMissing: Filter = BehaviorChange(29, "sdkVersionUpdateMissing")
}
