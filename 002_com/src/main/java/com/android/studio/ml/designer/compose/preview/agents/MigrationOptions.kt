package com.android.studio.ml.designer.compose.preview.agents

/** How a layout migration runs: with [autoApprovePlan] the agent goes on without asking to approve its plan. */
data class MigrationOptions(val autoApprovePlan: Boolean = false)
