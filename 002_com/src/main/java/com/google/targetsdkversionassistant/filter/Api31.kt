/*
 * Gathers the seven target SDK 31 checks as BehaviorChange values at level 31, with each name
 * string copying its property name exactly.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 31. */
object Api31 {
  val legacyBluetoothPermissionUses: Filter = BehaviorChange(31, "legacyBluetoothPermissionUses")
  val fineLocationRequestWithoutCoarse: Filter = BehaviorChange(31, "fineLocationRequestWithoutCoarse")
  val componentIntentFilterMissings: Filter = BehaviorChange(31, "componentIntentFilterMissings")
  val pendingIntentMutabilityMissings: Filter = BehaviorChange(31, "pendingIntentMutabilityMissings")
  val customNotificationUses: Filter = BehaviorChange(31, "customNotificationUses")
  val appLinkVerificationUses: Filter = BehaviorChange(31, "appLinkVerificationUses")
  /**
   * The name is shared with the other levels' update check, so only apiLevel tells these entries
   * apart, here 31.
   */
  val sdkVersionUpdateMissing: Filter = BehaviorChange(31, "sdkVersionUpdateMissing")
}
