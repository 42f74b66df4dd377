package com.google.urlassistant.util

/** The classes the inserted app-link handling statements use, imported with them. */
val IMPORT_CLASSES_LIST: List<String> = listOf("android.content.Intent", "android.net.Uri")
