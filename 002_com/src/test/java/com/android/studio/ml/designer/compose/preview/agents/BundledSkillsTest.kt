/*
 * Checks which bundled skills the registered providers list for a Gradle project and for a plain
 * folder. It also checks how a single skill is looked up by name and recognised by its path.
 */
package com.android.studio.ml.designer.compose.preview.agents

import com.android.tools.idea.flags.FeatureConfiguration
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BundledSkillsTest {
  private val composeSkills =
    listOf("change-compose-ui", "compose-image-to-code", "compose-preview-generator", "fix-compose-preview-issues", "wear-os-responsive-ui")
  private val migrationSkills = listOf("migrate-layout-to-compose", "verify-visual-parity")

  @Test
  fun registeredProvidersListTheComposeSkillsAndTheMigrationSkillsOfAGradleProject() = runBlocking {
    val dir = Files.createTempDirectory("skills-gradle")
    // The settings script is what makes this a Gradle project for the migration skills.
    Files.writeString(dir.resolve("settings.gradle.kts"), "rootProject.name = \"App\"\ninclude(\":app\")\n")
    val project = ProjectManagerImpl.openProject(dir)
    val skills = SkillProvider.allSkills(project).filter { it.name in composeSkills + migrationSkills }
    // Filtering keeps the order from allSkills, so the compose skills must come first and in this
    // order.
    assertEquals(composeSkills + migrationSkills, skills.map { it.name })
    // Each skill needs a non-blank description and content starting with a `# ` heading.
    assertTrue(skills.all { it.description.isNotBlank() && it.content.startsWith("# ") })
  }

  @Test
  fun migrationSkillsNeedGradleAndComposeSkillsAPreviewLevelBuild() = runBlocking {
    val project = ProjectManagerImpl.openProject(Files.createTempDirectory("skills-plain"))
    assertEquals(composeSkills, SkillProvider.allSkills(project).map { it.name }.filter { it in composeSkills + migrationSkills })
    // With the STABLE configuration, the provider offers no skills.
    assertEquals(emptyList<Any>(), ComposePreviewSkillProvider(FeatureConfiguration.STABLE).getSkills(project))
  }

  @Test
  fun codingStandardsSkillLoadsByNameAndCountsAsBundledPath() = runBlocking {
    val skill = ComposePreviewSkillProvider.getSkill("compose-coding-standards")!!
    val provider = ComposePreviewSkillProvider()
    assertTrue(provider.isBundledSkillsPath(skill.path))
    // An extra folder before the skill's folder means the path no longer counts as bundled.
    assertTrue(!provider.isBundledSkillsPath(skill.path.replace("compose-coding-standards/", "x/compose-coding-standards/")))
    // Unknown names give null.
    assertEquals(null, ComposePreviewSkillProvider.getSkill("unknown"))
  }
}
