package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/** The comment (draft [id] or thread [id]) whose editor has focus, on review element [targetId]. */
data class ActiveComment(val id: String, val targetId: String, val anchors: List<CommentAnchor> = emptyList())
