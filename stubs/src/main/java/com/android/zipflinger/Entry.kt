// Stand-in for the build tools' zipflinger Entry: one entry of a ZIP file.
package com.android.zipflinger

class Entry(val name: String, val uncompressedSize: Long, val compressedSize: Long) {
  val isDirectory: Boolean
    get() = name.endsWith("/")
}
