/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.google.aiplugin.acp.config.ui

object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
