/*
 * Handles the render-compose-preview CLI command: it parses the protobuf request bytes, runs
 * renderComposePreview inside runBlocking on the calling thread, and encodes any image bytes and
 * semantics into a protobuf response. An error in the result is thrown rather than returned.
 */
package com.android.studio.ml.designer.compose.preview.agents.androidcli

import androidx.compose.runtime.internal.StabilityInferred
import com.android.cliserver.CliActionHandler
import com.android.tools.idea.cli.studio.CommandType
import com.android.tools.idea.cli.studio.RenderComposePreviewRequest
import com.android.tools.idea.cli.studio.renderComposePreviewResponse
import com.google.protobuf.ByteString
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking

@StabilityInferred(parameters = 1)
class AndroidCliRenderComposePreviewHandler : CliActionHandler {
  override val type = CommandType.RENDER_COMPOSE_PREVIEW.number

  override fun handle(projectLookup: () -> Project, request: ByteArray): ByteArray {
    val project = projectLookup()
    val parsedRequest = RenderComposePreviewRequest.parseFrom(request)

    // runBlocking holds the caller's thread until rendering completes, because handle must return
    // the response bytes synchronously.
    val result = runBlocking {
      renderComposePreview(project, parsedRequest)
    }

    // A non-null error stops here, so no response is built.
    if (result.error != null) {
      throw Exception(result.error)
    }

    // Fields that the result leaves null are not set on the response.
    return renderComposePreviewResponse {
      if (result.imageBlob != null) {
        imageData = ByteString.copyFrom(result.imageBlob)
      }
      if (result.semantics != null) {
        semantics = result.semantics
      }
    }.toByteArray()
  }
}
