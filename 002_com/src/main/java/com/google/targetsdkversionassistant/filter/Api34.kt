/*
 * Keeps the four target SDK 34 checks, each a BehaviorChange pairing level 34 with its property
 * name.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 34. */
object Api34 {
  val foregroundServiceTypeMissing: Filter = BehaviorChange(34, "foregroundServiceTypeMissing")
  /**
   * The string keeps the "UUID" capitals exactly as the property spells them.
   */
  val openJdk17ChangesUUID: Filter = BehaviorChange(34, "openJdk17ChangesUUID")
  val zipPathTraversal: Filter = BehaviorChange(34, "zipPathTraversal")
  val sdkVersionUpdateMissing: Filter = BehaviorChange(34, "sdkVersionUpdateMissing")
}
