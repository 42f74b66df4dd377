// Stand-in for the IDE's Material icons metadata: the icon catalogue the fonts service publishes.
package com.android.tools.idea.material.icons.metadata

import java.io.InputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** One icon of the catalogue: its [name], search [tags] and the families it is not drawn in. */
data class MaterialMetadataIcon(
  val name: String,
  val tags: List<String> = emptyList(),
  val unsupportedFamilies: List<String> = emptyList(),
)

/** The catalogue: the font [families] and the [icons]. */
data class MaterialIconsMetadata(val families: List<String>, val icons: List<MaterialMetadataIcon>) {
  companion object {
    /**
     * Reads the catalogue JSON (`families`, `icons` with `name`, `tags`, `unsupported_families`);
     * the anti-hijacking prefix `)]}'` the service puts before it is skipped.
     */
    fun parse(input: InputStream): Result<MaterialIconsMetadata> = runCatching {
      val text = input.bufferedReader().readText().trim().removePrefix(")]}'").trim()
      val root = Json.parseToJsonElement(text).jsonObject
      fun JsonObject.strings(key: String) = (this[key] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
      MaterialIconsMetadata(
        families = root.strings("families"),
        icons =
          root.getValue("icons").jsonArray.map { element ->
            val icon = element.jsonObject
            MaterialMetadataIcon(
              icon.getValue("name").jsonPrimitive.content,
              icon.strings("tags"),
              icon.strings("unsupported_families"),
            )
          },
      )
    }
  }
}
