/*
 * Tests CancellableReceiver with a handler factory whose Jetty handler reports each request's
 * project parameter through the callback and marks the request as handled. Three receivers are
 * started in turn and closed by use. The first gets its callback from another thread during the
 * wait, the second gets it before the wait starts, and the third gets none and is cancelled by the
 * predicate passed to waitForRequest. The 30-second timeout fails the test rather than letting a
 * wait that never ends hang it.
 */
package com.google.services.firebase.consolereceiver

import com.google.services.firebase.consolereceiver.callback.CancellableReceiverHandlerFactory
import java.net.URI
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import kotlin.concurrent.thread
import org.eclipse.jetty.ee8.nested.AbstractHandler
import org.eclipse.jetty.ee8.nested.Request
import org.junit.Assert.assertEquals
import org.junit.Test

class CancellableReceiverTest {
  /** Answers each request by reporting its `project` parameter to the receiver. */
  private val factory = CancellableReceiverHandlerFactory { callback ->
    object : AbstractHandler() {
      override fun handle(
        target: String,
        baseRequest: Request,
        request: HttpServletRequest,
        response: HttpServletResponse,
      ) {
        callback.onSuccess(request.getParameter("project"))
        baseRequest.isHandled = true
      }
    }
  }

  /**
   * Reading the whole response blocks until the handler has answered.
   */
  private fun sendCallback(port: Int) =
    URI("http://localhost:$port/?project=demo").toURL().openStream().use { it.readBytes() }

  @Test(timeout = 30_000)
  fun callbackOnTheLocalPortCompletesTheWait() {
    CancellableReceiver(factory).use { receiver ->
      receiver.start()
      // The 300 ms sleep makes the request likely to arrive after waitForRequest has begun.
      val sender = thread { Thread.sleep(300); sendCallback(receiver.port) }
      // A predicate that returns false never cancels, so only the callback can end this wait.
      val result = receiver.waitForRequest { false }
      sender.join()
      // The expected result is SUCCESS with the parameter value demo and null in its third field.
      assertEquals(ReceiverResult(ReceiverResult.Status.SUCCESS, "demo", null), result)
    }
    // A callback that arrives before the wait begins is not lost.
    CancellableReceiver(factory).use { receiver ->
      receiver.start()
      sendCallback(receiver.port)
      assertEquals(ReceiverResult.Status.SUCCESS, receiver.waitForRequest { false }.status)
    }
    // Without a callback, cancelling ends the wait.
    CancellableReceiver(factory).use { receiver ->
      receiver.start()
      assertEquals(ReceiverResult.Status.CANCELLED, receiver.waitForRequest { true }.status)
    }
  }
}
