/*
 * Carries search items plus whether the list is partial and why results were unavailable.
 */
package com.google.tools.aiplugin.editor.changereview.remote

data class RemoteSearchResult<T>(
    val items: List<T>,
    val isPartial: Boolean = false,
    val unavailableReason: String? = null,
) {
    companion object {
        fun <T> empty(): RemoteSearchResult<T> = RemoteSearchResult(emptyList())

        /**
         * Yields no items and isPartial false, so only unavailableReason tells this apart from
         * empty().
         */
        fun <T> unavailable(reason: String): RemoteSearchResult<T> =
            RemoteSearchResult(emptyList(), unavailableReason = reason)
    }
}
