// Stand-in for the remote model service's error: a failed model call.
package modelservice

class ModelServiceException(message: String) : Exception(message)
