package com.google.studiobot.controller

import com.intellij.openapi.vfs.VirtualFile

/** The key of the nested editor tab showing this file: its path. */
internal fun VirtualFile.nestedEditorTabKey(): String = path

/** True when this file is the one shown by the tab with [tabKey]. */
internal fun VirtualFile.matchesNestedEditorTab(tabKey: String): Boolean = nestedEditorTabKey() == tabKey
