/*
 * Provides the eleven target SDK 35 checks as BehaviorChange values at level 35. Each name string
 * copies its property letter for letter, mixed capitals included, as in "modifiedDND" and
 * "stringFormattingAPIs".
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 35. */
object Api35 {
  val bootCompletedForegroundServices: Filter = BehaviorChange(35, "bootCompletedForegroundServices")
  val requestsAudioFocus: Filter = BehaviorChange(35, "requestsAudioFocus")
  val dataSyncOrMediaProcessingForegroundServices: Filter = BehaviorChange(35, "dataSyncOrMediaProcessingForegroundServices")
  val systemAlertWindowPermission: Filter = BehaviorChange(35, "systemAlertWindowPermission")
  val modifiedDND: Filter = BehaviorChange(35, "modifiedDND")
  val stringFormattingAPIs: Filter = BehaviorChange(35, "stringFormattingAPIs")
  val randomIntSeqs: Filter = BehaviorChange(35, "randomIntSeqs")
  val collectionToArray: Filter = BehaviorChange(35, "collectionToArray")
  val intentCreation: Filter = BehaviorChange(35, "intentCreation")
  val stableConfiguration: Filter = BehaviorChange(35, "stableConfiguration")
  /**
   * This entry's name also appears at other levels; here it compares equal only to
   * BehaviorChange(35, "sdkVersionUpdateMissing").
   */
  val sdkVersionUpdateMissing: Filter = BehaviorChange(35, "sdkVersionUpdateMissing")
}
