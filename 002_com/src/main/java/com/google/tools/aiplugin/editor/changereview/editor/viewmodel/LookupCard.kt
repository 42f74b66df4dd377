/*
 * Holds one card's diff chunks, keyed by their group and element id.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk

internal class LookupCard(val key: GroupAndElementId, val chunks: List<DiffChunk>)
