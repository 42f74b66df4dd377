// Stand-in for the IDE trace viewer's error: a request the viewer refuses.
package com.android.tools.sherlock.common.perfetto.control

class TraceViewerException(message: String, cause: Throwable? = null) : Exception(message, cause)
