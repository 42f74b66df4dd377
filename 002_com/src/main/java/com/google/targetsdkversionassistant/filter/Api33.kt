/*
 * Defines the six target SDK 33 checks as constant BehaviorChange values, each carrying level 33
 * and its own property name as text.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 33. */
object Api33 {
  val wifiPermissionInsteadOfLocation: Filter = BehaviorChange(33, "wifiPermissionInsteadOfLocation")
  val externalMediaRequest: Filter = BehaviorChange(33, "externalMediaRequest")
  val bodySensorsWithoutBackground: Filter = BehaviorChange(33, "bodySensorsWithoutBackground")
  val mediaControlFromPlaybackState: Filter = BehaviorChange(33, "mediaControlFromPlaybackState")
  val manualDarkThemeSetting: Filter = BehaviorChange(33, "manualDarkThemeSetting")
  /**
   * For level 33, this is the entry that sits apart from the same-named checks by its level.
   */
  val sdkVersionUpdateMissing: Filter = BehaviorChange(33, "sdkVersionUpdateMissing")
}
