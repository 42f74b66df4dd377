package com.google.aiplugin.acp.config.ui

/**
 * Default content type function that returns null for all items.
 */
object DefaultContentType : Function1<Any?, Void?> {
    /**
     * Typed Void?, so null is the only possible result.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
