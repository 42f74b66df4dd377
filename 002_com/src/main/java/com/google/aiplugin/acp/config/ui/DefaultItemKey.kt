/*
 * Key function that ignores its item and always returns null.
 */
package com.google.aiplugin.acp.config.ui

object DefaultItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
