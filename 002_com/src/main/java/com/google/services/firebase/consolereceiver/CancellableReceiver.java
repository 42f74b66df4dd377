package com.google.services.firebase.consolereceiver;

import com.google.services.firebase.FirebaseBundle;
import com.google.services.firebase.consolereceiver.callback.CancellableReceiverHandlerFactory;
import com.google.services.firebase.consolereceiver.callback.ReceiverCallback;
import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.jetty.ee8.nested.ContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * A {@link CancellableReceiver} launches a Jetty server with an associated handler for handling
 * incoming requests from Firebase Console. The class will wait for the outcome of incoming requests
 * unless the user manually aborts the operation, at which, the receiver stops listening for
 * requests.
 *
 * <p>The workflow is as follows:
 *
 * <ol>
 *   <li>A {@link CancellableReceiver} is instantiated. An actual {@link Server} will take up the
 *       port specified (see {@link #getPort()}).
 *   <li>The {@link CancellableReceiver}, in turn, will wait for an incoming request from the
 *       Firebase Console.
 *   <li>The callback handler will process the request and report success or failure back to this
 *       receiver.
 *   <li>The {@link CancellableReceiver} will then unblock and return a result to the caller.
 * </ol>
 */
public class CancellableReceiver implements AutoCloseable, ReceiverCallback {

  /**
   * Polled about once per second while waitForRequest is blocked.
   */
  public interface Cancellable {
    boolean isCancelled();
  }

  private static final Logger LOGGER = Logger.getInstance(CancellableReceiver.class);

  /** Used for calling back with a result after internal processing. */
  private final Lock lock = new ReentrantLock();
  private final Condition gotValidRequestFromConsole = lock.newCondition();

  private Server server;
  private int port;
  private static final String LOCALHOST = "localhost";
  private CancellableReceiverHandlerFactory callbackHandlerFactory;
  private ReceiverResult processResult;

  /**
   * Creates a new cancellable web server on an arbitrary, unused network port that the host OS will
   * automatically select.
   */
  public CancellableReceiver(CancellableReceiverHandlerFactory callbackHandlerFactory) {
    // Port 0 lets the OS choose; the bound port is known only after start().
    this(0, callbackHandlerFactory);
  }

  /**
   * Creates a new cancellable web server on local port {@code port}. If 0 is specified, a server
   * port is allocated by the host OS.
   */
  public CancellableReceiver(int port, CancellableReceiverHandlerFactory callbackHandlerFactory) {
    this.port = port;
    this.callbackHandlerFactory = callbackHandlerFactory;
  }

  /**
   * getPort() returns the bound port only after this completes.
   */
  public void start() throws Exception {
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    // Binding to localhost means only connections from this machine reach the handler.
    connector.setHost(LOCALHOST);
    connector.setPort(port);
    server.addConnector(connector);

    ContextHandler context =
        new ContextHandler("/", callbackHandlerFactory.getCallbackHandler(this));
    server.setHandler(context.getCoreContextHandler());

    server.start();

    // Update our port in case the user passed in 0.
    port = connector.getLocalPort();
  }

  /** Returns the port the server is listening on. */
  public int getPort() {
    return port;
  }

  /**
   * Waits for an incoming request that'll serve as a callback from Firebase Console, until the
   * operation is cancelled.
   */
  public ReceiverResult waitForRequest(Cancellable cancellable) {
    try {
      lock.lock();

      while (true) {
        try {
          // A result that arrived before this wait began has already been signalled.
          // Wait for the callback, or 1 second, so that cancellation is checked regularly.
          if (processResult != null || gotValidRequestFromConsole.await(1, TimeUnit.SECONDS)) {
            break;
          }

          // Check if the operation is cancelled.
          if (cancellable.isCancelled()) {
            // Wakes one other waiter on the same condition, if any, before returning.
            gotValidRequestFromConsole.signal();

            return new ReceiverResult(
                ReceiverResult.Status.CANCELLED,
                FirebaseBundle.message("firebaseService.userNotification.connectedCancelled"),
                null);
          }
        } catch (InterruptedException e) {
          // The waiting thread was interrupted.
          LOGGER.warn("CancellableServerReceiver interrupted.", e);

          gotValidRequestFromConsole.signal();

          return new ReceiverResult(
              ReceiverResult.Status.ERROR,
              FirebaseBundle.message("firebaseService.userNotification.connectedCancelled"),
              e);
        }
      }

      // A wake-up without a stored result, such as the signal from close(), ends in
      // IllegalStateException rather than a result.
      if (processResult != null) {
        return processResult;
      } else {
        throw new IllegalStateException("Receiver processed terminated without a valid state.");
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void onSuccess(String successMessage) {
    try {
      lock.lock();
      // The result is written under the lock, so the waiter reads it only after reacquiring the
      // lock on wake-up.
      processResult = new ReceiverResult(ReceiverResult.Status.SUCCESS, successMessage, null);

      gotValidRequestFromConsole.signal();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void onFailure(String errorMessage, Throwable exception) {
    try {
      lock.lock();
      processResult = new ReceiverResult(ReceiverResult.Status.ERROR, errorMessage, exception);

      gotValidRequestFromConsole.signal();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void close() throws Exception {
    if (server != null) {
      try {
        // Stop failures are logged, not thrown, so the waiter is still signalled and the server
        // reference cleared.
        server.stop();
      } catch (Exception e) {
        LOGGER.error("Couldn't stop server", e);
      }
    }

    try {
      lock.lock();
      // Wakes a thread blocked in waitForRequest. Without a stored result it gets
      // IllegalStateException.
      gotValidRequestFromConsole.signal();
    } finally {
      lock.unlock();
    }

    server = null;
  }
}
