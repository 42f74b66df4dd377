/*
 * Describes keyboard shortcuts in a platform-neutral way and renders them in the host OS's style.
 * A SimpleKeyMap holds one Platform, and createShortcut binds a key and a list of modifiers to
 * that map. Each Shortcut renders itself through the map's platform and tests Compose key events
 * for an exact match. Each Platform subclass supplies modifier glyphs, priorities that set the
 * display order, a separator and key names, and Windows and Linux share one textual style. The
 * companion picks the platform from the os.name system property.
 */
package com.android.studio.ml.journeys.view

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/** Key mappings for formatting shortcuts for text presentation. */
class SimpleKeyMap(val platform: Platform) {

  fun createShortcut(key: Key, vararg modifiers: Modifier): Shortcut {
    return Shortcut(this, key, modifiers.asList())
  }

  sealed class Platform {

    protected abstract val shift: PlatformModifier
    protected abstract val alt: PlatformModifier
    protected abstract val control: PlatformModifier

    protected abstract val separator: String

    /**
     * Maps each modifier to its platform form, sorts by descending priority and appends the key
     * name. For example, [Shift, Control] with Enter on Windows or Linux renders
     * "Control+Shift+Enter", while macOS renders the Control glyph, the Shift glyph and the Enter
     * glyph joined by spaces.
     */
    fun renderShortcut(key: Key, modifiers: List<Modifier>): String {
      return modifiers
        .asSequence()
        .map { toPlatformModifier(it) }
        .sortedByDescending { it.priority }
        .map { it.glyph }
        .plus(keyToStringShortcut(key))
        .joinToString(separator)
    }

    private fun toPlatformModifier(modifier: Modifier): PlatformModifier {
      return when (modifier) {
        Modifier.Shift -> shift
        Modifier.Control -> control
        Modifier.Alt -> alt
      }
    }

    /**
     * A higher priority renders earlier. Every platform here ranks Control (15) before Alt (10)
     * before Shift (5).
     */
    class PlatformModifier(val glyph: String, val priority: Int)

    class Macos() : Platform() {

      override val control = PlatformModifier("\u2303", 15)

      override val alt = PlatformModifier("\u2325", 10)

      override val shift = PlatformModifier("\u21e7", 5)

      override val separator = " "

      override fun keyToStringShortcut(key: Key): String {
        return when {
          key == Key.Enter -> {
            "\u23ce"
          }
          key == Key.Delete -> {
            "\u2326"
          }
          key == Key.Backspace -> {
            "\u232b"
          }
          key == Key.DirectionUp -> {
            "\u2191"
          }
          key == Key.DirectionDown -> {
            "\u2193"
          }
          else -> {
            throw NotImplementedError()
          }
        }
      }
    }

    /**
     * Windows and Linux share these glyphs, the "+" separator and the key names, and differ only
     * in their type.
     */
    abstract class WindowsAndLinux : Platform() {

      override val control = PlatformModifier("Control", 15)

      override val alt = PlatformModifier("Alt", 10)

      override val shift = PlatformModifier("Shift", 5)

      override val separator = "+"

      override fun keyToStringShortcut(key: Key): String {
        return when {
          key == Key.Enter -> {
            "Enter"
          }
          key == Key.Delete -> {
            "Delete"
          }
          key == Key.Backspace -> {
            "Backspace"
          }
          key == Key.DirectionUp -> {
            "Up"
          }
          key == Key.DirectionDown -> {
            "Down"
          }
          else -> {
            throw NotImplementedError()
          }
        }
      }
    }

    class Windows() : WindowsAndLinux()

    class Linux() : WindowsAndLinux()

    protected abstract fun keyToStringShortcut(key: Key): String
  }

  enum class Modifier {
    Shift,
    Control,
    Alt,
  }

  class Shortcut(
    private val keyMap: SimpleKeyMap,
    private val key: Key,
    private val modifiers: List<Modifier>,
  ) {
    fun renderShortcut(): String = keyMap.platform.renderShortcut(key, modifiers)

    /**
     * Requires a key-down event, the same key and an exact modifier match. For example, a Shortcut
     * for Alt+Up does not match a press of Alt+Shift+Up.
     */
    fun isKeyDown(event: KeyEvent): Boolean {
      return event.type == KeyEventType.KeyDown &&
        event.key == key &&
        modifiersMatchEvent(event)
    }

    private fun modifiersMatchEvent(event: KeyEvent): Boolean {
      return modifierMatchesEvent(Modifier.Shift, modifiers, event) &&
        modifierMatchesEvent(Modifier.Control, modifiers, event) &&
        modifierMatchesEvent(Modifier.Alt, modifiers, event)
    }

    /**
     * Compares the modifier's pressed state with its presence in the list, so an extra pressed
     * modifier fails the check just as a missing one does.
     */
    private fun modifierMatchesEvent(
      modifier: Modifier,
      modifiers: List<Modifier>,
      event: KeyEvent,
    ): Boolean {
      return when (modifier) {
        Modifier.Shift -> {
          event.isShiftPressed == modifiers.contains(modifier)
        }
        Modifier.Control -> {
          event.isCtrlPressed == modifiers.contains(modifier)
        }
        Modifier.Alt -> {
          event.isAltPressed == modifiers.contains(modifier)
        }
      }
    }
  }

  companion object {
    /**
     * Reads os.name once, on first access. Later changes to the property do not affect this
     * instance.
     */
    val PlatformKeyMap: SimpleKeyMap by lazy {
      createPlatformKeyMap(System.getProperty("os.name"))
    }

    fun createPlatformKeyMap(osName: String?): SimpleKeyMap {
      return SimpleKeyMap(getPlatform(osName))
    }

    /**
     * The match is a case-insensitive prefix test. For example, "Windows 11" gives Windows and
     * "Mac OS X" gives Macos, while any other name, or a null property, gives Linux.
     */
    private fun getPlatform(osName: String?): Platform {
      return when {
        osName != null -> {
          when {
            osName.lowercase().startsWith("windows") -> {
              Platform.Windows()
            }
            osName.lowercase().startsWith("mac") -> {
              Platform.Macos()
            }
            else -> {
              Platform.Linux()
            }
          }
        }
        else -> {
          Platform.Linux()
        }
      }
    }
  }
}
