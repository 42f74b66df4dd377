/*
 * Serves the agent's image tool. A call checks for an API key and for write permission on the
 * target file, posts the prompt to the Gemini generateContent endpoint, takes the first image from
 * the reply and writes its bytes to the file. Any check that fails ends the call with an
 * ERROR_OCCURRED response naming the problem.
 */
package com.android.studio.ml.npa.tools

import com.android.studio.ml.bot.configuration.GeminiApiKeyService
import com.google.studiobot.agentsdk.permissions.FilePermission
import com.google.studiobot.agentsdk.permissions.PermissionDecision
import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Generates an image (an app icon, an illustration) with the Gemini API and saves it in the project. */
@ToolDescription(summary = "Generates an image from a text prompt and saves it as a PNG file in the project.")
class GenerateImageTool : Tool<GenerateImageTool.Args> {
  @Serializable
  data class Args(
    @param:ToolArgument(description = "Description of the image to generate.") val prompt: String,
    @param:ToolArgument(description = "Path of the PNG file to write, relative to the project root.") val outputPath: String,
  )

  override val name = "generate_image"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        step.updatePayload(SimplePayload(args, runningDisplayText = "Generating an image", completedDisplayText = "Image generated."))
        // Without a key nothing is sent; the early return sets the error response as the step's
        // result.
        val key = GeminiApiKeyService.getInstance().getGeminiApiKey()
          ?: return step.setResponse(Response("No Gemini API key is configured.", ToolExecutionStatus.ERROR_OCCURRED))
        // Resolved against the project base, or the working directory when the project has none,
        // and then canonicalized. This way the permission check sees the real target after any
        // `..` segments.
        val file = File(context.project.basePath ?: ".", args.outputPath).canonicalFile
        // Any decision other than Approved refuses the write before the network request is made.
        if (context.permissionChecker.checkFile(file, FilePermission.FileOperation.WRITE) !is PermissionDecision.Approved) {
          return step.setResponse(Response("Writing ${args.outputPath} is not allowed.", ToolExecutionStatus.ERROR_OCCURRED))
        }
        val body =
          buildJsonObject {
            // One user turn with one text part holding the prompt.
            putJsonArray("contents") { addJsonObject { putJsonArray("parts") { addJsonObject { put("text", args.prompt) } } } }
            // Asks the model to answer with image output, with text allowed alongside.
            putJsonObject("generationConfig") { putJsonArray("responseModalities") { add("IMAGE"); add("TEXT") } }
          }
        // The blocking send runs on the IO dispatcher, so the calling coroutine's thread is not
        // held while waiting.
        val response =
          withContext(Dispatchers.IO) {
            HttpClient.newHttpClient().send(
              HttpRequest.newBuilder(URI.create("$API_URL/models/$MODEL:generateContent"))
                .header("Content-Type", "application/json")
                .header("x-goog-api-key", key)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build(),
              HttpResponse.BodyHandlers.ofString(),
            )
          }
        // Only 200 counts as success; otherwise the body is not read.
        if (response.statusCode() != 200) {
          return step.setResponse(Response("Image generation failed (HTTP ${response.statusCode()}).", ToolExecutionStatus.ERROR_OCCURRED))
        }
        var blobs: List<Blob> = emptyList()
        // The body string goes through a one-element flow into ImageBlobCollector, whose output
        // list is captured into blobs. Only the first blob is used.
        @Suppress("UNCHECKED_CAST")
        flow { emit(response.body()) }.collect(ImageBlobCollector(FlowCollector { blobs = it as List<Blob> }))
        val image = blobs.firstOrNull()
          ?: return step.setResponse(Response("The model returned no image.", ToolExecutionStatus.ERROR_OCCURRED))
        withContext(Dispatchers.IO) {
          // Creates any missing parent folders; writeBytes then overwrites an existing file at the
          // path.
          file.parentFile.mkdirs()
          file.writeBytes(image.data)
        }
        // Reports the path as the model gave it, not the canonical one.
        step.response = Response("Saved the generated image to ${args.outputPath}.")
      }
    }

  private companion object {
    const val API_URL = "https://generativelanguage.googleapis.com/v1beta"
    const val MODEL = "gemini-2.5-flash-image"
  }
}
