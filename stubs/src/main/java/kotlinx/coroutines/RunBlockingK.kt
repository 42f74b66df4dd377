// Stand-in for the IDE's runBlockingK: runs a suspending block to completion on the calling thread.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Blocks the calling thread until [block] completes, like [runBlocking]. */
fun <T> runBlockingK(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T =
  runBlocking(context, block)
