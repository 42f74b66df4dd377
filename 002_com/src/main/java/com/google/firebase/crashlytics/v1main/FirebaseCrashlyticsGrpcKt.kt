package com.google.firebase.crashlytics.v1main

import com.google.protobuf.Empty
import io.grpc.CallOptions
import io.grpc.CallOptions.DEFAULT
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServerServiceDefinition.builder
import io.grpc.ServiceDescriptor
import io.grpc.Status
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import io.grpc.kotlin.StubFor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Holder for Kotlin coroutine-based client and server APIs for
 * google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.
 */
object FirebaseCrashlyticsGrpcKt {
  /**
   * Nothing in this object reads this constant. The stubs and bindService take the service and
   * method names from the FirebaseCrashlyticsGrpc descriptors, so editing this string alone
   * changes no routing. It names the v1alpha service even though the Kotlin package is v1main, so
   * keep it equal to the descriptor's service name.
   */
  const val SERVICE_NAME: String = "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics"

  @JvmStatic
  public val serviceDescriptor: ServiceDescriptor
    get() = FirebaseCrashlyticsGrpc.getServiceDescriptor()

  /**
   * Each descriptor accessor delegates on every read and caches nothing here. The type parameters
   * fix the request and response message types. The matching stub method and server method must
   * use the same pair, or unaryRpc and unaryServerMethodDefinition will not type-check.
   */
  public val listReportsMethod: MethodDescriptor<ListReportsRequest, ListReportsResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getListReportsMethod()

  /**
   * The response is the Report message itself, not a wrapper, so the server override returns a
   * Report directly.
   */
  public val getReportMethod: MethodDescriptor<GetReportRequest, Report>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getGetReportMethod()

  /**
   * The response is the Issue message itself, with no response wrapper.
   */
  public val getIssueMethod: MethodDescriptor<GetIssueRequest, Issue>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getGetIssueMethod()

  /**
   * Like getIssue, this answers with a bare Issue. A server override of updateIssue must build and
   * return one.
   */
  public val updateIssueMethod: MethodDescriptor<UpdateIssueRequest, Issue>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getUpdateIssueMethod()

  /**
   * Unlike the single-issue update, the batch form answers with its own response type rather than
   * Issue.
   */
  public val batchUpdateIssuesMethod:
      MethodDescriptor<BatchUpdateIssuesRequest, BatchUpdateIssuesResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod()

  /**
   * Paired with ListEventsResponse. A rename of either message type must be made both here and in
   * the stub and server signatures.
   */
  public val listEventsMethod: MethodDescriptor<ListEventsRequest, ListEventsResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getListEventsMethod()

  /**
   * The batch read of events answers with BatchGetEventsResponse, not a list of Event messages.
   */
  public val batchGetEventsMethod: MethodDescriptor<BatchGetEventsRequest, BatchGetEventsResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getBatchGetEventsMethod()

  /**
   * Paired with ListNotesResponse, whose type parameters bind listNotes on both sides.
   */
  public val listNotesMethod: MethodDescriptor<ListNotesRequest, ListNotesResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getListNotesMethod()

  /**
   * The response is the Note message itself.
   */
  public val createNoteMethod: MethodDescriptor<CreateNoteRequest, Note>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getCreateNoteMethod()

  /**
   * The response is com.google.protobuf.Empty, so a server override of deleteNote must still
   * return an Empty instance, for example Empty.getDefaultInstance(), and never null.
   */
  public val deleteNoteMethod: MethodDescriptor<DeleteNoteRequest, Empty>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getDeleteNoteMethod()

  /**
   * Unlike deleteNote, this delete answers with a dedicated response message rather than Empty.
   */
  public val deleteUserCrashReportsMethod:
      MethodDescriptor<DeleteUserCrashReportsRequest, DeleteUserCrashReportsResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod()

  /**
   * Paired with ListTelemetryRecordsResponse for both the stub and the server skeleton.
   */
  public val listTelemetryRecordsMethod:
      MethodDescriptor<ListTelemetryRecordsRequest, ListTelemetryRecordsResponse>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod()

  /**
   * Both the get and the update of this config answer with the same ProfilingManagerConfig type.
   */
  public val getProfilingManagerConfigMethod:
      MethodDescriptor<GetProfilingManagerConfigRequest, ProfilingManagerConfig>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod()

  /**
   * Shares its response type with getProfilingManagerConfigMethod but uses its own request type,
   * so the two descriptors are not interchangeable.
   */
  public val updateProfilingManagerConfigMethod:
      MethodDescriptor<UpdateProfilingManagerConfigRequest, ProfilingManagerConfig>
    @JvmStatic
    get() = FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod()

  /**
   * A stub for issuing RPCs to a(n) google.firebase.crashlytics.v1alpha.FirebaseCrashlytics service
   * as suspending coroutines.
   */
  @StubFor(FirebaseCrashlyticsGrpc::class)
  class FirebaseCrashlyticsCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = DEFAULT
  ) : AbstractCoroutineStub<FirebaseCrashlyticsCoroutineStub>(channel, callOptions) {

    // The base stub calls this to make copies that differ only in channel or call options, as its
    // with-style helpers do. It must return this concrete class, or those copies lose the RPC
    // methods. Every RPC method passes the stub's own callOptions, so a per-call deadline or
    // interceptor needs such a copy. The headers default, Metadata(), is evaluated anew on each
    // call, so calls that omit it never share one Metadata object.
    override fun build(channel: Channel, callOptions: CallOptions):
        FirebaseCrashlyticsCoroutineStub = FirebaseCrashlyticsCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listReports(request: ListReportsRequest, headers: Metadata = Metadata()):
        ListReportsResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getListReportsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getReport(request: GetReportRequest, headers: Metadata = Metadata()): Report =
        unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getGetReportMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getIssue(request: GetIssueRequest, headers: Metadata = Metadata()): Issue =
        unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getGetIssueMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun updateIssue(request: UpdateIssueRequest, headers: Metadata = Metadata()): Issue =
        unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getUpdateIssueMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun batchUpdateIssues(request: BatchUpdateIssuesRequest, headers: Metadata = Metadata()):
        BatchUpdateIssuesResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listEvents(request: ListEventsRequest, headers: Metadata = Metadata()):
        ListEventsResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getListEventsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun batchGetEvents(request: BatchGetEventsRequest, headers: Metadata = Metadata()):
        BatchGetEventsResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listNotes(request: ListNotesRequest, headers: Metadata = Metadata()):
        ListNotesResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getListNotesMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun createNote(request: CreateNoteRequest, headers: Metadata = Metadata()): Note =
        unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getCreateNoteMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun deleteNote(request: DeleteNoteRequest, headers: Metadata = Metadata()): Empty =
        unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getDeleteNoteMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun deleteUserCrashReports(request: DeleteUserCrashReportsRequest, headers: Metadata =
        Metadata()): DeleteUserCrashReportsResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listTelemetryRecords(request: ListTelemetryRecordsRequest, headers: Metadata =
        Metadata()): ListTelemetryRecordsResponse = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getProfilingManagerConfig(request: GetProfilingManagerConfigRequest, headers:
        Metadata = Metadata()): ProfilingManagerConfig = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(),
      request,
      callOptions,
      headers
    )
    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun updateProfilingManagerConfig(request: UpdateProfilingManagerConfigRequest, headers:
        Metadata = Metadata()): ProfilingManagerConfig = unaryRpc(
      channel,
      FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(),
      request,
      callOptions,
      headers
    )
  }

  /**
   * Skeletal implementation of the google.firebase.crashlytics.v1alpha.FirebaseCrashlytics
   * service based on Kotlin coroutines.
   */
  abstract class FirebaseCrashlyticsCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListReports.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listReports(request: ListReportsRequest): ListReportsResponse = throw
        /**
         * Every method has a default body that throws, so a subclass that overrides nothing still
         * binds cleanly in bindService. A client calling it then gets a StatusException with
         * status UNIMPLEMENTED and this description.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListReports is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetReport.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun getReport(request: GetReportRequest): Report = throw
        /**
         * The default fails the call with UNIMPLEMENTED rather than returning an empty Report.
         * Callers can tell a missing handler from a real empty result.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetReport is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetIssue.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun getIssue(request: GetIssueRequest): Issue = throw
        /**
         * This default is thrown from a suspend function and reaches the client as UNIMPLEMENTED,
         * not as UNKNOWN, because it is a StatusException.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetIssue is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.UpdateIssue.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun updateIssue(request: UpdateIssueRequest): Issue = throw
        /**
         * An override should throw StatusException to choose the status. Any other exception type
         * reaches the client as UNKNOWN.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.UpdateIssue is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.BatchUpdateIssues.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun batchUpdateIssues(request: BatchUpdateIssuesRequest):
        BatchUpdateIssuesResponse = throw
        /**
         * The description names the v1alpha full method name, not the Kotlin package, so log
         * searches should use that string.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.BatchUpdateIssues is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListEvents.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listEvents(request: ListEventsRequest): ListEventsResponse = throw
        /**
         * Default handler. Overriding only some methods is allowed, and the rest keep failing with
         * UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListEvents is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.BatchGetEvents.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun batchGetEvents(request: BatchGetEventsRequest): BatchGetEventsResponse = throw
        /**
         * Default handler that fails with UNIMPLEMENTED. The override returns one
         * BatchGetEventsResponse per call, since the method is unary.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.BatchGetEvents is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListNotes.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listNotes(request: ListNotesRequest): ListNotesResponse = throw
        /**
         * Default handler that fails with UNIMPLEMENTED until overridden.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListNotes is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.CreateNote.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun createNote(request: CreateNoteRequest): Note = throw
        /**
         * Default handler. Nothing is created when it runs, because it throws before touching the
         * request.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.CreateNote is unimplemented"))
    /**
     * Returns the response to an RPC for google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.DeleteNote.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun deleteNote(request: DeleteNoteRequest): Empty = throw
        /**
         * Default handler. It throws instead of returning Empty, so an unimplemented delete is
         * never reported to the client as success.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.DeleteNote is unimplemented"))
    /**
     * Returns the response to an RPC for
     * google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.DeleteUserCrashReports.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun deleteUserCrashReports(request: DeleteUserCrashReportsRequest):
        DeleteUserCrashReportsResponse = throw
        /**
         * Default handler. It throws before reading the request, so no deletion happens through
         * it.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.DeleteUserCrashReports is unimplemented"))
    /**
     * Returns the response to an RPC for
     * google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListTelemetryRecords.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listTelemetryRecords(request: ListTelemetryRecordsRequest):
        ListTelemetryRecordsResponse = throw
        /**
         * Default handler that fails with UNIMPLEMENTED until overridden.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.ListTelemetryRecords is unimplemented"))
    /**
     * Returns the response to an RPC for
     * google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetProfilingManagerConfig.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun getProfilingManagerConfig(request: GetProfilingManagerConfigRequest):
        ProfilingManagerConfig = throw
        /**
         * Default handler that fails with UNIMPLEMENTED until overridden.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.GetProfilingManagerConfig is unimplemented"))
    /**
     * Returns the response to an RPC for
     * google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.UpdateProfilingManagerConfig.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [io.grpc.Status].  If this method fails with a [java.util.concurrent.CancellationException],
     * the RPC will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun updateProfilingManagerConfig(request: UpdateProfilingManagerConfigRequest):
        ProfilingManagerConfig = throw
        /**
         * Default handler. As with every method here, the throw happens before the request is
         * read, so the call has no effect.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method google.firebase.crashlytics.v1alpha.FirebaseCrashlytics.UpdateProfilingManagerConfig is unimplemented"))

    /**
     * This is final so that subclasses change behaviour only by overriding the suspend methods,
     * never the wiring. Each ::name is a reference bound to this object, so overrides are
     * dispatched virtually. Every handler runs in this.context, the context passed to the
     * constructor (EmptyCoroutineContext when omitted). The builder takes the service descriptor,
     * so build() fails if any method in it has no addMethod here, and addMethod fails on a
     * duplicate. A new RPC in the descriptor therefore needs a matching entry here, with a
     * descriptor whose types fit its implementation.
     */
    final override fun bindService(): ServerServiceDefinition = builder(FirebaseCrashlyticsGrpc.getServiceDescriptor())
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getListReportsMethod(),
      implementation = ::listReports
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getGetReportMethod(),
      implementation = ::getReport
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getGetIssueMethod(),
      implementation = ::getIssue
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getUpdateIssueMethod(),
      implementation = ::updateIssue
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(),
      implementation = ::batchUpdateIssues
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getListEventsMethod(),
      implementation = ::listEvents
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(),
      implementation = ::batchGetEvents
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getListNotesMethod(),
      implementation = ::listNotes
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getCreateNoteMethod(),
      implementation = ::createNote
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getDeleteNoteMethod(),
      implementation = ::deleteNote
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(),
      implementation = ::deleteUserCrashReports
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(),
      implementation = ::listTelemetryRecords
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(),
      implementation = ::getProfilingManagerConfig
    ))
      .addMethod(unaryServerMethodDefinition(
      context = this.context,
      descriptor = FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(),
      implementation = ::updateProfilingManagerConfig
    )).build()
  }
}
