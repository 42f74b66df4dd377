// Stand-in for the build tools' zipflinger ZipMap: the entries of a ZIP file on disk, read from its central directory.
package com.android.zipflinger

import java.nio.file.Path
import java.util.zip.ZipFile

class ZipMap private constructor(val path: Path, val entries: Map<String, Entry>) {
  companion object {
    /** Reads the entry list of the ZIP at [path]; throws an IOException for a file that is no ZIP. */
    @JvmStatic
    fun from(path: Path): ZipMap =
      ZipFile(path.toFile()).use { zip ->
        ZipMap(path, zip.entries().asSequence().associate { it.name to Entry(it.name, it.size, it.compressedSize) })
      }
  }
}
