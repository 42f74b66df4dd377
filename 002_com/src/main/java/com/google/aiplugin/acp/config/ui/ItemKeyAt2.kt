/*
 * Same lookup as ItemKeyAt: the index picks an item, and the key function gives its key.
 */
package com.google.aiplugin.acp.config.ui

class ItemKeyAt2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
