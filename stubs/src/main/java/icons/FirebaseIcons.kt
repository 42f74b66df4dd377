// Stand-in for the IDE's FirebaseIcons: Swing icons of the Firebase assistant (placeholder images).
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object FirebaseIcons {
  @JvmField val ACTION_ICON: Icon = IconLoader.getIcon("/icons/firebase/actionIcon.png", FirebaseIcons::class.java)
}
