// Stand-in for the IDE's NotificationGroupManager: the descriptor's `<notificationGroup id displayType/>` entries.
package com.intellij.notification

import com.intellij.ide.plugins.PluginDescriptors

open class NotificationGroupManager protected constructor() {
  private val groups: Map<String, NotificationGroup> by lazy {
    PluginDescriptors.extensions("com.intellij.notificationGroup")
      .mapNotNull { e -> e.attribute("id")?.let { it to NotificationGroup(it, e.attribute("displayType")) } }
      .toMap()
  }

  /** The group registered under [groupId], or null (as in the IDE) when the descriptor has none. */
  open fun getNotificationGroup(groupId: String): NotificationGroup? = groups[groupId]

  open fun isGroupRegistered(groupId: String): Boolean = groupId in groups

  companion object {
    private val instance = NotificationGroupManager()

    @JvmStatic fun getInstance(): NotificationGroupManager = instance
  }
}
