/*
 * Exercises the new-project agent launch end to end. Field initializers write a model script,
 * point the scripted model service at it and open a project. The test then launches the agent with
 * a prompt and a 4×4 PNG and polls for the resulting conversation. Initializers run in declaration
 * order, so the property is set before the project opens. Tear-down waits for turns to end before
 * clearing the property and closing the project.
 */
package com.android.studio.ml

import com.android.tools.idea.gemini.GeminiPluginApi
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.components.service
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.awt.image.BufferedImage
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The public entry point: a prompt and an image start a conversation with the new-project agent. */
class GeminiInStudioTest {
  private val dir = Files.createTempDirectory("npa-api").also {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nPlanning.").toString())
    ScriptedModelService.reset()
  }
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ProjectManagerImpl.closeProject(project)
  }

  @Test
  fun launchNewProjectAgentSubmitsPromptAndImage() {
    val png = dir.resolve("sketch.png").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it.toFile()) }
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(png)!!
    service<GeminiPluginApi>().launchNewProjectAgent(project, "A weather app", listOf(file), null, null)

    var conversation: BuiltInConversation? = null
    // Polls up to 100 times, sleeping 50 ms only while no user query is seen, so the wait is about
    // 5 s at most; singleOrNull yields null while there is no conversation or more than one.
    repeat(100) {
      conversation = ConversationManager.getInstance(project).conversations.singleOrNull() as BuiltInConversation?
      if (conversation?.trajectory?.steps?.any { it is UserQueryStep } != true) Thread.sleep(50)
    }
    val query = conversation!!.trajectory.steps.filterIsInstance<UserQueryStep>().first()
    assertEquals("A weather app", query.text)
    // The PNG must arrive as a single blob carrying its MIME type.
    assertEquals(listOf("image/png"), query.blobs.map { it.mimeType })
    assertTrue(ToolSetId.NPA_PLAN_TOOLS in conversation!!.agentConfiguration.toolSets)
    val skills = runBlocking { SkillProvider.allSkills(project) }.map { it.name }
    // containsAll leaves room for other skills beyond these three.
    assertTrue(skills.containsAll(listOf("npa-product-design", "npa-coding-and-visual-guidelines", "npa-verification-and-critique")))
  }
}
