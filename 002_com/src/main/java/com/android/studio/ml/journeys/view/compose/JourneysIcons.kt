package com.android.studio.ml.journeys.view.compose

import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** Compose icon keys of the journey editor (placeholder images under `/icons/journeys`). */
object JourneysIcons {
  object JourneyEditorIcons {
    val actionBulletItem: IconKey = key("actionBulletItem")
  }

  private fun key(name: String): IconKey {
    val path = "/icons/journeys/$name.png"
    return IntelliJIconKey(path, path, JourneysIcons::class.java)
  }
}
