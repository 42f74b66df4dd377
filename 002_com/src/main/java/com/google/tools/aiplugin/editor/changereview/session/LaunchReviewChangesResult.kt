package com.google.tools.aiplugin.editor.changereview.session

import kotlinx.coroutines.Job

/** The review conversation that was started and the job running the review in it. */
data class LaunchReviewChangesResult(val conversationId: String, val job: Job)
