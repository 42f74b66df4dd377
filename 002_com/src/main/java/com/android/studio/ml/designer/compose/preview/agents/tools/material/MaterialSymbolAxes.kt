/*
 * Builds and checks variable-font axis strings for Material Symbols icons, turns them into render
 * URLs, and adjusts icon source so its names fit Android rules. A settings string has the form
 * "axes@values", for example "wght,FILL@700,1". validateSettings returns a localized error message
 * or null. resolveVarString calls it first and only then parses, filling any unset axis from the
 * defaults. toSafeIconName drives both of the source-editing methods.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.ide.common.resources.FileResourceNameValidator
import com.android.resources.ResourceFolderType
import com.android.studio.ml.SmlBundle
import org.jetbrains.kotlin.psi.psiUtil.isIdentifier

object MaterialSymbolAxes {
  const val OPSZ = "opsz"
  const val WGHT = "wght"
  const val FILL = "FILL"
  const val GRAD = "GRAD"
  const val ROND = "ROND"

  const val MIN_OPSZ = 20
  const val MAX_OPSZ = 48

  const val DEFAULT_OPSZ = 24
  const val DEFAULT_WGHT = 400
  const val DEFAULT_FILL = 0
  const val DEFAULT_GRAD = 0
  const val DEFAULT_ROND = 50

  /**
   * Inclusive allowed values for each axis; validateSettings rejects any axis name that is not a
   * key here.
   */
  private val AXIS_RANGES =
    mapOf(
      OPSZ to MIN_OPSZ..MAX_OPSZ,
      WGHT to 100..700,
      FILL to 0..1,
      GRAD to -50..200,
      ROND to 0..100,
    )

  private val HEX_COLOR_REGEX = Regex("^[0-9A-Fa-f]{6}$")

  /**
   * With every default this is "opsz,wght,FILL,GRAD,ROND@24,400,0,0,50".
   */
  val DEFAULT_VAR_STRING: String = buildVarString()

  /**
   * Always emits all five axes in a fixed order and does no range check of its own.
   */
  fun buildVarString(
    opsz: Int = DEFAULT_OPSZ,
    wght: Int = DEFAULT_WGHT,
    fill: Int = DEFAULT_FILL,
    grad: Int = DEFAULT_GRAD,
    rond: Int = DEFAULT_ROND,
  ) = "$OPSZ,$WGHT,$FILL,$GRAD,$ROND@$opsz,$wght,$fill,$grad,$rond"

  /**
   * Returns null for empty or valid settings, otherwise the message for the first failed check;
   * the checks run in order, so each later check can rely on the structure the earlier ones
   * confirmed.
   */
  fun validateSettings(settings: String): String? {
    if (settings.isEmpty()) return null
    if (settings.any { it.isWhitespace() }) {
      return SmlBundle.message(
        "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.whitespace",
        settings,
      )
    }
    if (settings.startsWith(":")) {
      return SmlBundle.message(
        "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.leadingColon",
        settings,
      )
    }

    // Input with two '@' signs, such as "a@b@c", gives three parts and fails here.
    val atParts = settings.split('@')
    if (atParts.size != 2 || atParts[0].isEmpty() || atParts[1].isEmpty()) {
      return SmlBundle.message(
        "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.missingAt",
        settings,
      )
    }

    val axisList = atParts[0].split(',')
    val valueList = atParts[1].split(',')

    // "wght,FILL@700" gives sizes 2 and 1, so it is a count mismatch; "wght,@700,1" fails on the
    // empty axis name.
    if (
      axisList.size != valueList.size ||
        axisList.any { it.isEmpty() } ||
        valueList.any { it.isEmpty() }
    ) {
      return SmlBundle.message(
        "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.countMismatch",
        settings,
        axisList.size.toString(),
        valueList.size.toString(),
      )
    }

    val seenAxes = mutableSetOf<String>()
    for (i in axisList.indices) {
      val axis = axisList[i]
      val range =
        AXIS_RANGES[axis]
          ?: return SmlBundle.message(
            "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.invalidAxis",
            axis,
            settings,
          )

      // Set.add returns false for a repeat, so "wght,wght@400,500" is rejected here.
      if (!seenAxes.add(axis)) {
        return SmlBundle.message(
          "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.duplicateAxis",
          axis,
          settings,
        )
      }

      // toIntOrNull accepts a leading sign, so "-20" for GRAD parses and then passes the range
      // check.
      val value =
        valueList[i].toIntOrNull()
          ?: return SmlBundle.message(
            "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.nonInteger",
            valueList[i],
            axis,
            settings,
            range.first.toString(),
            range.last.toString(),
          )

      if (value !in range) {
        return SmlBundle.message(
          "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.settings.outOfRange",
          value.toString(),
          axis,
          settings,
          range.first.toString(),
          range.last.toString(),
        )
      }
    }
    return null
  }

  fun validateColor(color: String): String? {
    if (color.isEmpty()) return null
    // The color must be exactly six hex digits, with no '#' and no alpha.
    return if (!HEX_COLOR_REGEX.matches(color)) {
      SmlBundle.message(
        "sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.color.invalid",
        color,
      )
    } else {
      null
    }
  }

  /**
   * Throws IllegalArgumentException carrying the validation message. The size is clamped, so 60
   * becomes 48, and it only sets opsz when the settings leave opsz out. The unchecked split and
   * toInt below rely on validation having passed.
   */
  fun resolveVarString(settings: String = "", size: Int = DEFAULT_OPSZ): String {
    validateSettings(settings)?.let { throw IllegalArgumentException(it) }
    val defaultOpsz = size.coerceIn(MIN_OPSZ, MAX_OPSZ)
    if (settings.isEmpty()) {
      return buildVarString(opsz = defaultOpsz)
    } else {
      val (axesPart, valuesPart) = settings.split('@')
      val axes = axesPart.split(',')
      val values = valuesPart.split(',')
      val map = mutableMapOf<String, Int>()
      for (i in axes.indices) {
        map[axes[i]] = values[i].toInt()
      }

      return buildVarString(
        opsz = map[OPSZ] ?: defaultOpsz,
        wght = map[WGHT] ?: DEFAULT_WGHT,
        fill = map[FILL] ?: DEFAULT_FILL,
        grad = map[GRAD] ?: DEFAULT_GRAD,
        rond = map[ROND] ?: DEFAULT_ROND,
      )
    }
  }

  fun buildSvgUrl(iconName: String, varString: String? = null): String {
    val hexColor = "FFFFFFFF"
    // A null or blank varString falls back to the default axes.
    val axes = if (varString.isNullOrBlank()) DEFAULT_VAR_STRING else varString
    return "https://fonts.gstatic.com/render/v1/Material+Symbols/48px/$iconName.svg?var=$axes&color=$hexColor"
  }

  fun buildSourceUrl(
    iconName: String,
    size: Int,
    ext: String,
    settings: String = "",
    color: String = "",
  ): String {
    // The path below uses the unclamped size, while opsz inside the axes is clamped.
    val axes = resolveVarString(settings, size)

    val baseUrl =
      "https://fonts.gstatic.com/render/v1/Google+Symbols:$axes/${size}dp/$iconName.$ext"

    // Appends FF as full alpha, so "FF0000" becomes "FF0000FF".
    return if (color.isNotEmpty()) {
      "$baseUrl?color=${color}FF"
    } else {
      baseUrl
    }
  }

  /**
   * Renames only the "_name" backing property and the "public val name: ImageVector" declaration
   * to the safe name. Source is returned unchanged when the name is already safe.
   */
  fun sanitizeKotlinIconSource(source: String, iconName: String): String {
    if (iconName.isEmpty()) return source

    val safeName = toSafeIconName(iconName)

    if (safeName == iconName) return source

    // Regex escape to ensure names like "Icon$Name" are treated literally
    val escapedIconName = Regex.escape(iconName)

    // The lookarounds stop matches inside longer identifiers, so "_home" is not matched within
    // "_home2".
    val backingPropertyRegex = Regex("(?<![A-Za-z0-9_])_$escapedIconName(?![A-Za-z0-9_])")

    return source
      .replace(backingPropertyRegex, "_$safeName")
      .replace("public val $iconName: ImageVector", "public val $safeName: ImageVector")
  }

  /**
   * Keeps the name only if it passes all three checks; otherwise it adds the prefix "ic_", so
   * "10k" becomes "ic_10k". The prefixed result is not checked again.
   */
  fun toSafeIconName(iconName: String): String {
    if (iconName.isEmpty()) {
      return "ic_symbol"
    }

    val startChar = iconName.first()
    val isStudioSafe =
      Character.isJavaIdentifierStart(startChar) &&
        iconName.isIdentifier() &&
        FileResourceNameValidator.getErrorTextForNameWithoutExtension(
          iconName,
          ResourceFolderType.DRAWABLE,
        ) == null

    return if (isStudioSafe) {
      iconName
    } else {
      "ic_$iconName"
    }
  }

  /**
   * Leaves the XML body untouched and appends a comment that names the suggested drawable file.
   */
  fun annotateXmlIconSource(source: String, iconName: String): String {
    val safeResourceName = toSafeIconName(iconName)
    val commentedSource =
      source.trimEnd() +
        "\n<!-- Material Symbol: $iconName (suggested drawable resource: res/drawable/$safeResourceName.xml) -->"

    return commentedSource
  }
}
