package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.datamodel.data.Blob
import modelservice.ModelMessage
import modelservice.ModelReply
import modelservice.ModelRequest

/**
 * Sends one request with [prompt], [systemPrompt] and the images [blobs] to the conversation's
 * model, outside the conversation, and returns its text reply (null when it answers with a tool
 * call). The images go along as references in the message text.
 *
 * @throws UnsupportedOperationException when no model is available.
 */
internal suspend fun ToolContext.queryModel(prompt: String, systemPrompt: String, blobs: List<Blob>): String? {
  val model =
    ModelApiProvider.findModel(ModelId.getId(modelConfig))
      ?: throw UnsupportedOperationException("No model available for ${modelConfig.displayName}")
  val attachments = blobs.joinToString("") { "\n[image ${it.id}: ${it.mimeType}, ${it.data.size} bytes]" }
  val reply =
    model.generate(
      ModelRequest(
        model = model.config.id.toString(),
        systemPrompt = systemPrompt,
        messages = listOf(ModelMessage("user", prompt + attachments)),
      )
    )
  return (reply as? ModelReply.Text)?.text
}
