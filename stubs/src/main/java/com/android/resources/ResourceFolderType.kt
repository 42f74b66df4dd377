// Stand-in for the Android resource folder types (the `res/` sub-folder kinds).
package com.android.resources

/** A kind of `res/` folder, by its folder [folderName]. */
enum class ResourceFolderType(val folderName: String) {
  DRAWABLE("drawable"),
  LAYOUT("layout"),
  VALUES("values"),
}
