package com.google.tools.aiplugin.editor.prediction

import kotlinx.coroutines.channels.Channel

/** Watches the edited documents and reports each change as a [DocumentChange]. */
interface ChangeTracker {
  /** Starts watching; the changes arrive on the returned channel. */
  fun start(): Channel<DocumentChange>

  /** Forgets the documents at [paths], so their next change is reported as a new document. */
  fun clear(paths: List<String>)
}
