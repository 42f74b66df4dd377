/*
 * Lists migration skill categories, each tied to a folder name, under one shared resource root
 * path.
 */
package com.android.studio.ml.npa.import_

enum class MigrationSkillCategory(
    val folderName: String,
) {
    COMMON("common"),
    ANDROID("android"),
    KMP("kmp"),
    IOS("ios"),
    REACT_NATIVE("reactNative"),
    FLUTTER("flutter");

    companion object {
        const val RESOURCE_ROOT = "/importProjectSkills"
        /**
         * Collects every entry's folder name into one set.
         */
        val FOLDER_NAMES = entries.map(MigrationSkillCategory::folderName).toSet()
    }
}
