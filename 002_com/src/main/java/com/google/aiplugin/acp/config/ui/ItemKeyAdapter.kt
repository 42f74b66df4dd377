package com.google.aiplugin.acp.config.ui

/**
 * Adapter that applies a user-provided `key` lambda lazily per index.
 *
 * This avoids pre-computing any item keys.
 */
class ItemKeyAdapter(private val key: Function1<AcpAgentItemUiState, Any?>, private val items: List<AcpAgentItemUiState>) :  Function1<Int, Any?> {
    /**
     * Looks up the item on every call; an index outside items throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
