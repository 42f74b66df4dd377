package com.android.studio.ml.bot.skills.ui.host

import com.intellij.testFramework.LightVirtualFile

/** The in-memory file behind the skills management editor tab. */
class SkillsVirtualFile : LightVirtualFile("Skills")
