/*
 * Lists the seven target SDK 36 checks as BehaviorChange values, each built from level 36 and a
 * name that repeats its property name.
 */
package com.google.targetsdkversionassistant.filter

/** The behaviour changes that come with target SDK 36. */
object Api36 {
  val scheduleAtFixedRate: Filter = BehaviorChange(36, "scheduleAtFixedRate")
  val bodySensorPermissions: Filter = BehaviorChange(36, "bodySensorPermissions")
  val newIntentsForBondLoss: Filter = BehaviorChange(36, "newIntentsForBondLoss")
  val newWayToRemoveBluetoothBond: Filter = BehaviorChange(36, "newWayToRemoveBluetoothBond")
  val mediaStoreLockdown: Filter = BehaviorChange(36, "mediaStoreLockdown")
  val saferIntents: Filter = BehaviorChange(36, "saferIntents")
  /**
   * Every property in this object must keep 36 as its level, because the Filter reports apiLevel
   * straight from this value.
   */
  val localNetworkPermission: Filter = BehaviorChange(36, "localNetworkPermission")
}
