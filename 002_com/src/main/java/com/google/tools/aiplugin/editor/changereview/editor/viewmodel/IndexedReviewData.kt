package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData

/**
 * The review data paired with that revision's own [DiffRepeatIndex].
 */
internal data class IndexedReviewData(val data: ChangeReviewData?, val repeatIndex: DiffRepeatIndex)
