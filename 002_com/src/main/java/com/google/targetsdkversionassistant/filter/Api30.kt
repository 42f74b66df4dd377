/*
 * Lists the four target SDK 30 checks, each a BehaviorChange at level 30 whose name matches its
 * property, so renaming a property means editing the string too.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 30. */
object Api30 {
  val scopedStorageOptingOut: Filter = BehaviorChange(30, "scopedStorageOptingOut")
  val backgroundLocationRequestWithoutForeground: Filter = BehaviorChange(30, "backgroundLocationRequestWithoutForeground")
  val backgroundLocationRequests: Filter = BehaviorChange(30, "backgroundLocationRequests")
  val sdkVersionUpdateMissing: Filter = BehaviorChange(30, "sdkVersionUpdateMissing")
}
