/*
 * Passes each successful completion response event to METRICS_SERVICE_LISTENERS, without filtering
 * it or keeping any state.
 */
package com.android.studio.ml.completion.metrics

import com.android.studio.ml.SmlCodeCompletionEvent

internal object SmlInlineCompletionMetricsService {
  fun recordCompletionResponseSuccess(event: SmlCodeCompletionEvent.CompletionResponseSuccess) {
    METRICS_SERVICE_LISTENERS.handleEvent(event)
  }
}
