// Stand-in for the layout renderer's context of one render.
package com.android.tools.rendering

import com.android.tools.configurations.Configuration

/** What a render was made with. */
class RenderContext(val configuration: Configuration)
