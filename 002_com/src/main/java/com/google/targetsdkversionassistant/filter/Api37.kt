/*
 * Collects the eleven target SDK 37 checks as BehaviorChange values at level 37. Names such as
 * "a11yImePk" and "deprecateSetcontentcaptureenabled" are used exactly as the properties spell
 * them, so a rename must change both places.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 37. */
object Api37 {
  val memoryLimitWidget: Filter = BehaviorChange(37, "memoryLimitWidget")
  val a11yImePk: Filter = BehaviorChange(37, "a11yImePk")
  val encryptedClientHello: Filter = BehaviorChange(37, "encryptedClientHello")
  val localNetworkProtectionPermission: Filter = BehaviorChange(37, "localNetworkProtectionPermission")
  val smsOtpProtection: Filter = BehaviorChange(37, "smsOtpProtection")
  val activitySecurity: Filter = BehaviorChange(37, "activitySecurity")
  val ctEnabledByDefault: Filter = BehaviorChange(37, "ctEnabledByDefault")
  val restrictPiiColumnsCp2DataView: Filter = BehaviorChange(37, "restrictPiiColumnsCp2DataView")
  val deprecateSetcontentcaptureenabled: Filter = BehaviorChange(37, "deprecateSetcontentcaptureenabled")
  val largeScreenIgnoreConstraints: Filter = BehaviorChange(37, "largeScreenIgnoreConstraints")
  /**
   * Because BehaviorChange is a data class, two values built with the same level and name, like
   * this one, compare equal and hash alike.
   */
  val bluetoothRfcommSocketChange: Filter = BehaviorChange(37, "bluetoothRfcommSocketChange")
}
