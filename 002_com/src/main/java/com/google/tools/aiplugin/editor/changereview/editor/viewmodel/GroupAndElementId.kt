package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/** Identifies a card of the content pane: the navigation group (theme) and the element in it. */
data class GroupAndElementId(val groupId: String, val elementId: String)
