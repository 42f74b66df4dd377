/*
 * Same index-to-item content-type lookup as ContentTypeAt, over its own list and function.
 */
package com.google.aiplugin.acp.config.ui

class ContentTypeAt2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
