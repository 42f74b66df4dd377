package com.google.services.firebase.consolereceiver.callback;

import org.eclipse.jetty.ee8.nested.Handler;

/** Factory for creating a callback handler.
 * @see org.eclipse.jetty.ee8.nested.Handler */
public interface CancellableReceiverHandlerFactory {
	/**
	 * Returns a Jetty handler tied to the given callback.
	 */
	Handler getCallbackHandler(ReceiverCallback callback);
}
