package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.tools.idea.uibuilder.visual.visuallint.VisualLintRenderIssue

/** The issue as one numbered prompt item (numbered from 1): summary, description and source. */
fun VisualLintRenderIssue.formatString(index: Int): String =
  "${index + 1}. $summary\n$description\nFound in: ${source.getDisplayText()}"
