// Stand-in for the designer's visual-lint issue: a layout problem found in a rendered preview.
package com.android.tools.idea.uibuilder.visual.visuallint

import com.android.tools.idea.common.error.Issue
import com.android.tools.idea.common.error.IssueSource

/** A visual-lint finding (e.g. text too small, overlapping views) of a rendered preview. */
class VisualLintRenderIssue(
  override val summary: String,
  override val description: String,
  override val source: IssueSource,
) : Issue()
