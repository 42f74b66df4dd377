/*
 * Checks defaultFilterMap with the work-in-progress filters flag off, then on, reading the map
 * again after each override. With the flag on the map must hold exactly seven more entries and its
 * ids must stay unique; the flag is cleared after each test.
 */
package com.google.targetsdkversionassistant.filter

import com.android.tools.idea.flags.StudioFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FilterServiceTest {
  @After
  fun clearFlag() = StudioFlags.TSDKVUA_FILTERS_WIP.clearOverride()

  /**
   * Casts every filter to Tracked, so a filter without an id fails the test.
   */
  private fun ids(map: Map<String, Filter>) = map.values.map { (it as Tracked).id }

  @Test
  fun catalogueListsEachEntryUnderAUniqueIdAtItsApiLevel() {
    StudioFlags.TSDKVUA_FILTERS_WIP.override(false)
    val base = defaultFilterMap
    assertEquals(ids(base).size, ids(base).toSet().size)
    // Each per-change id is the filter's API level times 100 plus a running number.
    base.values.forEach { assertEquals(it.apiLevel, (it as Tracked).id / 100) }
    assertTrue(base.keys.none { it.startsWith("targetSdkVersion") })

    StudioFlags.TSDKVUA_FILTERS_WIP.override(true)
    val withUpdates = defaultFilterMap
    assertEquals(base.size + 7, withUpdates.size)
    assertEquals(ids(withUpdates).size, ids(withUpdates).toSet().size)
    assertEquals(3500, (withUpdates.getValue("targetSdkVersion35") as Tracked).id)
  }
}
