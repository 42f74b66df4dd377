package com.google.internal.notifications.v1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import notifications.frontend.data.NotificationsSetUserPreference

/** Bound reference to [NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase.setUserPreference]. */
internal class SetUserPreferenceReference(receiver: Any?) :
  FunctionReferenceImpl(
    2,
    receiver,
    NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase::class.java,
    "setUserPreference",
    "setUserPreference(Lnotifications/frontend/data/NotificationsSetUserPreference\$NotificationsSetUserPreferenceRequest;" +
        "Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0,
  ),
  Function2<
    NotificationsSetUserPreference.NotificationsSetUserPreferenceRequest,
    Continuation<NotificationsSetUserPreference.NotificationsSetUserPreferenceResponse>,
    Any?,
  > {

  // Calls the suspend method on the bound service with the caller's continuation.
  override fun invoke(
    request: NotificationsSetUserPreference.NotificationsSetUserPreferenceRequest,
    completion: Continuation<NotificationsSetUserPreference.NotificationsSetUserPreferenceResponse>,
  ): Any? =
    suspend {
        (receiver as NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase)
          .setUserPreference(request)
      }
      .startCoroutineUninterceptedOrReturn(completion)
}
