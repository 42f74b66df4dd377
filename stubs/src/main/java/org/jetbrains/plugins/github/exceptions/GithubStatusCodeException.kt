// Stand-in for the IDE's GitHub plug-in: an API answer with an error status.
package org.jetbrains.plugins.github.exceptions

import java.io.IOException

class GithubStatusCodeException(message: String?, val statusCode: Int) : IOException(message)
