/*
 * Supplies the import entry to the new-project dialog under the same flag and availability test as
 * ImportAndConvertAction.update: it returns one new ImportProjectEntry when the test passes and an
 * empty list otherwise.
 */
package com.android.studio.ml.npa.entry

import com.android.studio.ml.Authenticator
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.npw.project.AndroidProjectEntryProvider
import com.android.tools.idea.npw.project.ChooseAndroidProjectEntry
import com.android.tools.idea.studiobot.StudioBot

/** Provider for [ImportProjectEntry]. */
class ImportProjectEntryProvider : AndroidProjectEntryProvider {
  override fun getProjectEntries(): List<ChooseAndroidProjectEntry> {
    if (
      StudioFlags.IMPORT_PROJECT_ENABLED.get() &&
        (Authenticator.isAvailable() || StudioBot.getInstance().isAvailable)
    ) {
      return listOf(ImportProjectEntry())
    }
    return listOf()
  }
}
