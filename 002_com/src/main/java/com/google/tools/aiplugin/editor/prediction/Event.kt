package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.TextFilePatch

/** One edit of a [DocumentHistory]. */
class Event(var diff: TextFilePatch)
