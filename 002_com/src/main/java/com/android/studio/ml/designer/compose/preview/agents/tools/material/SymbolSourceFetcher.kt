/*
 * Passes a symbol set class name to downloadSymbolSource and returns the text it yields.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

internal object SymbolSourceFetcher : suspend (String) -> String {
    override suspend fun invoke(symbolSetClass: String): String {
        return downloadSymbolSource(symbolSetClass)
    }
}
