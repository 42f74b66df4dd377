// Stand-in for the IDE's GitHub plug-in: one page of a REST list and the address of the next page.
package org.jetbrains.plugins.github.api.data

class GithubResponsePage<out T>(val items: List<T>, val nextLink: String? = null)
