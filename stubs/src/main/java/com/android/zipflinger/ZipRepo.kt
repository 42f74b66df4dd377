// Stand-in for the build tools' zipflinger ZipRepo: reads the entries of a ZIP file.
package com.android.zipflinger

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile

class ZipRepo(private val zipMap: ZipMap) : Closeable {
  private val zip = ZipFile(zipMap.path.toFile())

  val entries: Map<String, Entry>
    get() = zipMap.entries

  /** The uncompressed bytes of the entry [name]; throws when there is no such entry. */
  fun getInputStream(name: String): InputStream {
    val entry = zip.getEntry(name) ?: throw IOException("No entry $name in ${zipMap.path}")
    return zip.getInputStream(entry)
  }

  override fun close() = zip.close()
}
