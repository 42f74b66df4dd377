/*
 * Pairs review data with the lookup cards grouped under each path string.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData

internal class CardLookup(val data: ChangeReviewData, val cardsByPath: Map<String, List<LookupCard>>)
