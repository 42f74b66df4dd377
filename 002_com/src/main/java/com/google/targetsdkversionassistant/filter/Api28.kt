package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 28. */
object Api28 {
  val foregroundServices: Filter = BehaviorChange(28, "foregroundServices")
  val buildSerialReferences: Filter = BehaviorChange(28, "buildSerialReferences")
  val sdkVersionUpdateMissing: Filter = BehaviorChange(28, "sdkVersionUpdateMissing")
}
