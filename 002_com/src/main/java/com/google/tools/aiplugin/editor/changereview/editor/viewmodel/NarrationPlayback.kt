package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/** A bubble to play: the part to play ([key] + [ignoreWhitespace]) and which step to render ([stepIndex]). */
data class NarrationPlayback(val key: GroupAndElementId, val stepIndex: Int, val ignoreWhitespace: Boolean = false)
