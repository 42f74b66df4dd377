package com.google.aiplugin.acp.config.ui

/**
 * Adapter that applies a user-provided `contentType` lambda lazily per index.
 */
class ItemContentTypeAdapter(private val contentType: Function1<AcpAgentItemUiState, Any?>, private val items: List<AcpAgentItemUiState>) :  Function1<Int, Any?> {
    /**
     * Looks up the item on every call; an index outside items throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
