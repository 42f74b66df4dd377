package com.google.internal.notifications.v1

import com.google.notifications.frontend.data.NotificationsFetchUserPreferencesRequest
import com.google.notifications.frontend.data.NotificationsFetchUserPreferencesResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase.fetchUserPreferences]. */
internal class FetchUserPreferencesReference(receiver: Any?) :
  FunctionReferenceImpl(
    2,
    receiver,
    NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase::class.java,
    "fetchUserPreferences",
    "fetchUserPreferences(Lcom/google/notifications/frontend/data/NotificationsFetchUserPreferencesRequest;" +
        "Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0,
  ),
  Function2<
    NotificationsFetchUserPreferencesRequest,
    Continuation<NotificationsFetchUserPreferencesResponse>,
    Any?,
  > {

  // Calls the suspend method on the bound service with the caller's continuation.
  override fun invoke(
    request: NotificationsFetchUserPreferencesRequest,
    completion: Continuation<NotificationsFetchUserPreferencesResponse>,
  ): Any? =
    suspend {
        (receiver as NotificationsApiServiceGrpcKt.NotificationsApiServiceCoroutineImplBase)
          .fetchUserPreferences(request)
      }
      .startCoroutineUninterceptedOrReturn(completion)
}
