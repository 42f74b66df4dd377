/*
 * Exposes the service's suspending provisionFirebaseApp as a plain two-argument function of
 * request and continuation; FunctionReferenceImpl records arity 2, the bound receiver, owner
 * class, name and JVM signature for reflection.
 */
package com.google.firebase.service.v1alpha

import com.google.longrunning.Operation

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to ProvisioningServiceCoroutineImplBase.provisionFirebaseApp, used when binding the service.
internal class ProvisionFirebaseAppFunction(receiver: Any) :
  FunctionReferenceImpl(
    2,
    receiver,
    ProvisioningServiceGrpcKt.ProvisioningServiceCoroutineImplBase::class.java,
    "provisionFirebaseApp",
    "provisionFirebaseApp(Lcom/google/firebase/service/v1alpha/ProvisionFirebaseAppRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0,
  ),
  Function2<
    ProvisionFirebaseAppRequest,
    Continuation<Operation>,
    Any?> {
  /**
   * The receiver is cast only here, so a wrong type fails at call time. The call starts without
   * dispatcher interception and runs on the caller's thread until it first suspends.
   */
  override fun invoke(
    request: ProvisionFirebaseAppRequest,
    completion: Continuation<Operation>,
  ): Any? =
    // Runs the suspend call on the given continuation; returns the result or COROUTINE_SUSPENDED.
    suspend {
      (receiver as ProvisioningServiceGrpcKt.ProvisioningServiceCoroutineImplBase).provisionFirebaseApp(request)
    }.startCoroutineUninterceptedOrReturn(completion)
}
