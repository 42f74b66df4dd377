package com.google.studiobot.ui.openui.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import com.google.studiobot.ui.openui.lang.ActionEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Presenters of OpenUI surfaces, by surface key, so a surface keeps its state while recomposed; [ioDispatcher] loads their resources. */
class OpenUiPresenterCache(val ioDispatcher: CoroutineDispatcher) {
  private val presenters = ConcurrentHashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrPut(key: String, create: () -> T): T = presenters.computeIfAbsent(key) { create() } as T
}

/** Whether OpenUI fences are drawn as surfaces. */
val LocalOpenUiEnabled: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/** Where the actions of OpenUI surfaces go, or null for none. */
val LocalOpenUiActionHandler: ProvidableCompositionLocal<((ActionEvent) -> Unit)?> = compositionLocalOf { null }

/** The presenter cache of the enclosing UI, or null when it has none. */
val LocalOpenUiPresenterCache: ProvidableCompositionLocal<OpenUiPresenterCache?> = compositionLocalOf { null }

/** [LocalOpenUiPresenterCache] under the name some composables use. */
@get:JvmName("getLocalOpenUiPresenterCacheAlias")
val localOpenUiPresenterCache: ProvidableCompositionLocal<OpenUiPresenterCache?>
  get() = LocalOpenUiPresenterCache

/** A presenter cache that lives as long as this composition. */
@Composable
fun rememberOpenUiPresenterCache(openUiIoDispatcher: CoroutineDispatcher = Dispatchers.IO): OpenUiPresenterCache =
  remember(openUiIoDispatcher) { OpenUiPresenterCache(openUiIoDispatcher) }
