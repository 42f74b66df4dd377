// Stand-in for the fonts service (fonts.google.com / fonts.gstatic.com): the Material Symbols catalogue and
// its renderings, served from a local folder instead of the network.
package fontsservice

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder

/**
 * Answers the fonts service's requests from the catalogue folder named by the system property
 * `aiplugin.fonts.catalogue` (unset: the requests go to the network as before). The folder holds
 * `metadata.json` (the icons catalogue: `families`, `icons` with `name`, `tags`,
 * `unsupported_families`) and one `NAME.svg` per icon. Served:
 * - `fonts.google.com/metadata/icons` → `metadata.json`;
 * - `fonts.gstatic.com/render/v1/FAMILY/SIZEpx/NAME.svg?color=RRGGBBAA` → the icon's SVG in that colour;
 * - `fonts.gstatic.com/render/v1/FAMILY:AXES/SIZEdp/NAME.kt|xml?color=RRGGBBAA` → the icon as Compose
 *   `ImageVector` source or an Android `VectorDrawable`, SIZE dp wide;
 * - anything else, or an icon with no SVG, → 404.
 */
object FontsServiceStandIn {
  const val CATALOGUE_PROPERTY = "aiplugin.fonts.catalogue"
  private val HOSTS = setOf("fonts.google.com", "fonts.gstatic.com")
  private val RENDER_PATH = Regex("/render/v1/[^/]+/(\\d+)(px|dp)/([^/]+)\\.(svg|kt|xml)")

  private val catalogue: File?
    get() = System.getProperty(CATALOGUE_PROPERTY)?.takeIf { it.isNotBlank() }?.let(::File)

  @JvmStatic
  fun handles(url: String): Boolean =
    catalogue != null && runCatching { URI(url).host in HOSTS }.getOrDefault(false)

  @JvmStatic
  fun open(url: String): URLConnection {
    val uri = URI(url)
    val folder = catalogue ?: error("$CATALOGUE_PROPERTY is not set")
    val query =
      uri.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
        it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
      }
    val answer: Pair<Int, String> =
      when {
        uri.path == "/metadata/icons" ->
          File(folder, "metadata.json").takeIf { it.isFile }?.let { 200 to it.readText() } ?: (404 to "No catalogue")
        else -> {
          val match = RENDER_PATH.matchEntire(uri.rawPath)
          val svg = match?.let { File(folder, "${URLDecoder.decode(it.groupValues[3], Charsets.UTF_8)}.svg") }
          if (match == null || svg == null || !svg.isFile) {
            404 to "Not found: ${uri.path}"
          } else {
            val (size, _, name, ext) = match.destructured
            val icon = VectorIcon.parse(svg.readText())
            val color = query["color"] ?: "000000FF"
            200 to
              when (ext) {
                "svg" -> icon.toSvg(size.toInt(), color)
                "kt" -> icon.toImageVector(name, size.toInt(), color)
                else -> icon.toVectorDrawable(size.toInt(), color)
              }
          }
        }
      }
    return Connection(URL(url), answer.first, answer.second.toByteArray())
  }

  /** An icon's outline: its view box and the path data of its shapes. */
  private class VectorIcon(val minX: Float, val minY: Float, val width: Float, val height: Float, val paths: List<String>) {
    fun toSvg(size: Int, color: String) = buildString {
      append("""<svg xmlns="http://www.w3.org/2000/svg" width="$size" height="$size" viewBox="${fmt(minX)} ${fmt(minY)} ${fmt(width)} ${fmt(height)}">""")
      for (d in paths) append("""<path d="$d" fill="#${rgb(color)}" fill-opacity="${alpha(color) / 255f}"/>""")
      append("</svg>")
    }

    fun toVectorDrawable(size: Int, color: String) = buildString {
      appendLine("""<vector xmlns:android="http://schemas.android.com/apk/res/android"""")
      appendLine("""    android:width="${size}dp" android:height="${size}dp"""")
      appendLine("""    android:viewportWidth="${fmt(width)}" android:viewportHeight="${fmt(height)}">""")
      appendLine("""  <group android:translateX="${fmt(-minX)}" android:translateY="${fmt(-minY)}">""")
      for (d in paths) appendLine("""    <path android:fillColor="#${argb(color)}" android:pathData="$d"/>""")
      appendLine("  </group>")
      appendLine("</vector>")
    }

    fun toImageVector(name: String, size: Int, color: String) = buildString {
      appendLine("import androidx.compose.ui.graphics.Color")
      appendLine("import androidx.compose.ui.graphics.SolidColor")
      appendLine("import androidx.compose.ui.graphics.vector.ImageVector")
      appendLine("import androidx.compose.ui.graphics.vector.addPathNodes")
      appendLine("import androidx.compose.ui.unit.dp")
      appendLine()
      appendLine("public val $name: ImageVector")
      appendLine("  get() {")
      appendLine("    _$name?.let { return it }")
      appendLine("    _$name = ImageVector.Builder(")
      appendLine("        name = \"$name\", defaultWidth = $size.dp, defaultHeight = $size.dp,")
      appendLine("        viewportWidth = ${fmt(width)}f, viewportHeight = ${fmt(height)}f,")
      appendLine("      )")
      appendLine("      .addGroup(translationX = ${fmt(-minX)}f, translationY = ${fmt(-minY)}f)")
      for (d in paths) appendLine("      .addPath(addPathNodes(\"$d\"), fill = SolidColor(Color(0x${argb(color)})))")
      appendLine("      .clearGroup()")
      appendLine("      .build()")
      appendLine("    return _$name!!")
      appendLine("  }")
      appendLine()
      appendLine("private var _$name: ImageVector? = null")
    }

    companion object {
      fun parse(svg: String): VectorIcon {
        val box =
          Regex("viewBox=\"([^\"]+)\"").find(svg)?.groupValues?.get(1)?.trim()?.split(Regex("[\\s,]+"))?.map { it.toFloat() }
            ?: listOf(0f, 0f, 24f, 24f)
        val paths = Regex("<path[^>]*\\sd=\"([^\"]+)\"").findAll(svg).map { it.groupValues[1] }.toList()
        return VectorIcon(box[0], box[1], box[2], box[3], paths)
      }

      private fun fmt(value: Float) = if (value == value.toInt().toFloat()) value.toInt().toString() else value.toString()

      // The service's colours are RRGGBB or RRGGBBAA.
      private fun rgb(color: String) = color.take(6).uppercase()

      private fun alpha(color: String) = color.drop(6).take(2).ifEmpty { "FF" }.toInt(16)

      private fun argb(color: String) = "%02X".format(alpha(color)) + rgb(color)
    }
  }

  /**
   * Only the status and body are imitated: no response headers are set, so getHeaderField and
   * getContentType give null, unlike a real HTTP connection, and disconnect releases nothing.
   */
  private class Connection(url: URL, private val status: Int, private val body: ByteArray) : HttpURLConnection(url) {
    init {
      responseCode = status
    }

    override fun connect() {
      connected = true
    }

    override fun disconnect() {}

    override fun usingProxy() = false

    override fun getResponseCode() = status

    override fun getInputStream(): InputStream =
      if (status >= 400) throw FileNotFoundException(url.toString()) else ByteArrayInputStream(body)

    override fun getErrorStream(): InputStream? = if (status >= 400) ByteArrayInputStream(body) else null
  }
}
