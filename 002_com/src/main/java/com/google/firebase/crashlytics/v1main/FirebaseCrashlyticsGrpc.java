/*
 * Binds the FirebaseCrashlytics RPC service to gRPC for both clients and servers, across fourteen
 * unary methods. Each method has a MethodDescriptor that is built on first use, kept in a volatile
 * static field and shared by the three client stubs, the server default handlers, bindService and
 * getServiceDescriptor. On the client side, a stub wraps a Channel and CallOptions and turns each
 * method into an async, blocking or future-style unary call on that descriptor. On the server
 * side, bindService pairs each descriptor with a MethodHandlers whose integer ID picks the
 * AsyncService method to dispatch to, so the METHODID constants, the switch cases and the
 * bindService entries must stay in step. The schema supplier classes link the descriptors back to
 * the protobuf file descriptor from FirebaseCrashlyticsProto so reflection can find them.
 */
package com.google.firebase.crashlytics.v1main;

import com.google.protobuf.Empty;

import io.grpc.CallOptions;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.annotations.GrpcGenerated;
import io.grpc.stub.annotations.RpcMethod;

/**
 * <pre>
 * gRPC bindings for the google.firebase.crashlytics.v1alpha.FirebaseCrashlytics service.
 * </pre>
 */
@GrpcGenerated
public final class FirebaseCrashlyticsGrpc {

  /**
   * The private constructor stops the holder class from being instantiated; every public member is
   * static or a nested type, so no instance is ever needed.
   */
  private FirebaseCrashlyticsGrpc() {}

  /**
   * Fully qualified service name that prefixes every full method name; for example, ListReports is
   * addressed as "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics/ListReports". The
   * descriptor builders repeat the same text as a literal, so a rename must change both places or
   * the annotations and the built descriptors will disagree.
   */
  public static final String SERVICE_NAME = "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics";

  /**
   * Cached ListReports descriptor, null until getListReportsMethod first runs. The field is
   * volatile so that other threads see the fully built descriptor once it is published, which the
   * getter's unlocked first read depends on.
   */
  private static volatile MethodDescriptor<ListReportsRequest,
      ListReportsResponse> getListReportsMethod;

  /**
   * Returns the one shared ListReports descriptor and builds it on first use with double-checked
   * locking. The annotation repeats the name, types and UNARY kind so tools can read them without
   * calling the method, and it must keep matching the builder below.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListReports",
      requestType = ListReportsRequest.class,
      responseType = ListReportsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ListReportsRequest,ListReportsResponse> getListReportsMethod() {
    // Local copy, so that the volatile field is read only once on the fast path and the value
    // returned cannot change between the null check and the return.
    MethodDescriptor<ListReportsRequest, ListReportsResponse> getListReportsMethod;
    // Fast path: once the descriptor exists, the getter returns without taking any lock.
    if ((getListReportsMethod = FirebaseCrashlyticsGrpc.getListReportsMethod) == null) {
      // Locks on the class object, the same monitor used by getServiceDescriptor and every other
      // descriptor getter. Java monitors are reentrant, so getServiceDescriptor can call this
      // getter while it already holds the lock.
      synchronized (FirebaseCrashlyticsGrpc.class) {
        // Second check under the lock: two threads can both see null above, and only the first one
        // to enter builds the descriptor, so every caller receives the same instance.
        if ((getListReportsMethod = FirebaseCrashlyticsGrpc.getListReportsMethod) == null) {
          // Builds and publishes the descriptor. generateFullMethodName joins service and method
          // with '/', giving the same string as the annotation. The marshallers write messages as
          // protobuf bytes and parse them with the default instance's parser.
          // setSampledToLocalTracing(true) lets calls be sampled for local tracing, and the schema
          // supplier lets reflection find the protobuf method named "ListReports". The field is
          // assigned only after build() returns, so no thread sees a partly built descriptor.
          FirebaseCrashlyticsGrpc.getListReportsMethod = getListReportsMethod = 
              MethodDescriptor.<ListReportsRequest, ListReportsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "ListReports"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListReportsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListReportsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("ListReports"))
              .build();
        }
      }
    }
    // Never null here: either the fast path read a published descriptor or the locked block just
    // built one.
    return getListReportsMethod;
  }

  /**
   * Cached GetReport descriptor. It is filled in on the first call to getGetReportMethod, and the
   * same volatile publication rule applies as for ListReports.
   */
  private static volatile MethodDescriptor<GetReportRequest,
      Report> getGetReportMethod;

  /**
   * Returns the shared GetReport descriptor, addressed as SERVICE_NAME + "/GetReport", using the
   * same double-checked locking as getListReportsMethod; the response is a bare Report message
   * rather than a wrapper type.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetReport",
      requestType = GetReportRequest.class,
      responseType = Report.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<GetReportRequest,Report> getGetReportMethod() {
    // Local copy that keeps the fast path to a single volatile read.
    MethodDescriptor<GetReportRequest, Report> getGetReportMethod;
    if ((getGetReportMethod = FirebaseCrashlyticsGrpc.getGetReportMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getGetReportMethod = FirebaseCrashlyticsGrpc.getGetReportMethod) == null) {
          // The response marshaller parses with Report's default instance, so the server's reply
          // to GetReport must be a Report message.
          FirebaseCrashlyticsGrpc.getGetReportMethod = getGetReportMethod = 
              MethodDescriptor.<GetReportRequest, Report>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "GetReport"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetReportRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Report.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("GetReport"))
              .build();
        }
      }
    }
    // Either the published or the freshly built GetReport descriptor, never null.
    return getGetReportMethod;
  }

  /**
   * Cached GetIssue descriptor, shared by all stubs and by bindService once it is built.
   */
  private static volatile MethodDescriptor<GetIssueRequest,
      Issue> getGetIssueMethod;

  /**
   * Returns the GetIssue descriptor, full name SERVICE_NAME + "/GetIssue". It is built once under
   * the class lock and replies with an Issue, the same response type as UpdateIssue.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetIssue",
      requestType = GetIssueRequest.class,
      responseType = Issue.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<GetIssueRequest,Issue> getGetIssueMethod() {
    MethodDescriptor<GetIssueRequest, Issue> getGetIssueMethod;
    if ((getGetIssueMethod = FirebaseCrashlyticsGrpc.getGetIssueMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getGetIssueMethod = FirebaseCrashlyticsGrpc.getGetIssueMethod) == null) {
          // The request marshaller parses incoming bytes with GetIssueRequest's default instance;
          // the response marshaller uses Issue's.
          FirebaseCrashlyticsGrpc.getGetIssueMethod = getGetIssueMethod = 
              MethodDescriptor.<GetIssueRequest, Issue>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "GetIssue"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetIssueRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Issue.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("GetIssue"))
              .build();
        }
      }
    }
    // Returns the cached GetIssue descriptor.
    return getGetIssueMethod;
  }

  /**
   * Cached UpdateIssue descriptor, which shares the Issue response type with GetIssue but has its
   * own request type and full name.
   */
  private static volatile MethodDescriptor<UpdateIssueRequest,
      Issue> getUpdateIssueMethod;

  /**
   * Returns the UpdateIssue descriptor, full name SERVICE_NAME + "/UpdateIssue", built lazily
   * under the class lock.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UpdateIssue",
      requestType = UpdateIssueRequest.class,
      responseType = Issue.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateIssueRequest,Issue> getUpdateIssueMethod() {
    MethodDescriptor<UpdateIssueRequest, Issue> getUpdateIssueMethod;
    if ((getUpdateIssueMethod = FirebaseCrashlyticsGrpc.getUpdateIssueMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getUpdateIssueMethod = FirebaseCrashlyticsGrpc.getUpdateIssueMethod) == null) {
          // The schema supplier is given the name "UpdateIssue", which must match the method name
          // in the protobuf service for reflection lookups to find it.
          FirebaseCrashlyticsGrpc.getUpdateIssueMethod = getUpdateIssueMethod = 
              MethodDescriptor.<UpdateIssueRequest, Issue>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "UpdateIssue"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UpdateIssueRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Issue.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("UpdateIssue"))
              .build();
        }
      }
    }
    // Returns the cached UpdateIssue descriptor.
    return getUpdateIssueMethod;
  }

  /**
   * Cached BatchUpdateIssues descriptor. It is a single unary call whose one request and one
   * response each carry a whole batch.
   */
  private static volatile MethodDescriptor<BatchUpdateIssuesRequest,
      BatchUpdateIssuesResponse> getBatchUpdateIssuesMethod;

  /**
   * Returns the BatchUpdateIssues descriptor, full name SERVICE_NAME + "/BatchUpdateIssues".
   * Although it acts on several issues, it is declared UNARY, so one message goes each way.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "BatchUpdateIssues",
      requestType = BatchUpdateIssuesRequest.class,
      responseType = BatchUpdateIssuesResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BatchUpdateIssuesRequest,BatchUpdateIssuesResponse> getBatchUpdateIssuesMethod() {
    MethodDescriptor<BatchUpdateIssuesRequest, BatchUpdateIssuesResponse> getBatchUpdateIssuesMethod;
    if ((getBatchUpdateIssuesMethod = FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getBatchUpdateIssuesMethod = FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod) == null) {
          // Built with BatchUpdateIssuesRequest and BatchUpdateIssuesResponse marshallers, and
          // published only after build() completes.
          FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod = getBatchUpdateIssuesMethod = 
              MethodDescriptor.<BatchUpdateIssuesRequest, BatchUpdateIssuesResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "BatchUpdateIssues"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  BatchUpdateIssuesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  BatchUpdateIssuesResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("BatchUpdateIssues"))
              .build();
        }
      }
    }
    // Returns the cached BatchUpdateIssues descriptor.
    return getBatchUpdateIssuesMethod;
  }

  /**
   * Cached ListEvents descriptor, null until it is first requested.
   */
  private static volatile MethodDescriptor<ListEventsRequest,
      ListEventsResponse> getListEventsMethod;

  /**
   * Returns the ListEvents descriptor, full name SERVICE_NAME + "/ListEvents", using the same lazy
   * build and lock as the other getters.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListEvents",
      requestType = ListEventsRequest.class,
      responseType = ListEventsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ListEventsRequest,ListEventsResponse> getListEventsMethod() {
    MethodDescriptor<ListEventsRequest, ListEventsResponse> getListEventsMethod;
    if ((getListEventsMethod = FirebaseCrashlyticsGrpc.getListEventsMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getListEventsMethod = FirebaseCrashlyticsGrpc.getListEventsMethod) == null) {
          // Pairs ListEventsRequest with ListEventsResponse marshallers; the schema name
          // "ListEvents" ties the descriptor to the protobuf method.
          FirebaseCrashlyticsGrpc.getListEventsMethod = getListEventsMethod = 
              MethodDescriptor.<ListEventsRequest, ListEventsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "ListEvents"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListEventsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListEventsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("ListEvents"))
              .build();
        }
      }
    }
    // Returns the cached ListEvents descriptor.
    return getListEventsMethod;
  }

  /**
   * Cached BatchGetEvents descriptor.
   */
  private static volatile MethodDescriptor<BatchGetEventsRequest,
      BatchGetEventsResponse> getBatchGetEventsMethod;

  /**
   * Returns the BatchGetEvents descriptor, full name SERVICE_NAME + "/BatchGetEvents"; like
   * BatchUpdateIssues, it is a single unary exchange carrying many items.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "BatchGetEvents",
      requestType = BatchGetEventsRequest.class,
      responseType = BatchGetEventsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BatchGetEventsRequest,BatchGetEventsResponse> getBatchGetEventsMethod() {
    MethodDescriptor<BatchGetEventsRequest, BatchGetEventsResponse> getBatchGetEventsMethod;
    if ((getBatchGetEventsMethod = FirebaseCrashlyticsGrpc.getBatchGetEventsMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getBatchGetEventsMethod = FirebaseCrashlyticsGrpc.getBatchGetEventsMethod) == null) {
          // Built once under the class lock with BatchGetEventsRequest and BatchGetEventsResponse
          // marshallers.
          FirebaseCrashlyticsGrpc.getBatchGetEventsMethod = getBatchGetEventsMethod = 
              MethodDescriptor.<BatchGetEventsRequest, BatchGetEventsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "BatchGetEvents"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  BatchGetEventsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  BatchGetEventsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("BatchGetEvents"))
              .build();
        }
      }
    }
    // Returns the cached BatchGetEvents descriptor.
    return getBatchGetEventsMethod;
  }

  /**
   * Cached ListNotes descriptor.
   */
  private static volatile MethodDescriptor<ListNotesRequest,
      ListNotesResponse> getListNotesMethod;

  /**
   * Returns the ListNotes descriptor, full name SERVICE_NAME + "/ListNotes", built on first use.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListNotes",
      requestType = ListNotesRequest.class,
      responseType = ListNotesResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ListNotesRequest,ListNotesResponse> getListNotesMethod() {
    MethodDescriptor<ListNotesRequest, ListNotesResponse> getListNotesMethod;
    if ((getListNotesMethod = FirebaseCrashlyticsGrpc.getListNotesMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getListNotesMethod = FirebaseCrashlyticsGrpc.getListNotesMethod) == null) {
          // ListNotesRequest and ListNotesResponse marshallers, with schema name "ListNotes".
          FirebaseCrashlyticsGrpc.getListNotesMethod = getListNotesMethod = 
              MethodDescriptor.<ListNotesRequest, ListNotesResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "ListNotes"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListNotesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListNotesResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("ListNotes"))
              .build();
        }
      }
    }
    // Returns the cached ListNotes descriptor.
    return getListNotesMethod;
  }

  /**
   * Cached CreateNote descriptor, whose response is a bare Note message.
   */
  private static volatile MethodDescriptor<CreateNoteRequest,
      Note> getCreateNoteMethod;

  /**
   * Returns the CreateNote descriptor, full name SERVICE_NAME + "/CreateNote", built lazily under
   * the class lock.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "CreateNote",
      requestType = CreateNoteRequest.class,
      responseType = Note.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<CreateNoteRequest,Note> getCreateNoteMethod() {
    MethodDescriptor<CreateNoteRequest, Note> getCreateNoteMethod;
    if ((getCreateNoteMethod = FirebaseCrashlyticsGrpc.getCreateNoteMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getCreateNoteMethod = FirebaseCrashlyticsGrpc.getCreateNoteMethod) == null) {
          // The response marshaller parses with Note's default instance, so a CreateNote reply
          // must be a Note.
          FirebaseCrashlyticsGrpc.getCreateNoteMethod = getCreateNoteMethod = 
              MethodDescriptor.<CreateNoteRequest, Note>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "CreateNote"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  CreateNoteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Note.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("CreateNote"))
              .build();
        }
      }
    }
    // Returns the cached CreateNote descriptor.
    return getCreateNoteMethod;
  }

  /**
   * Cached DeleteNote descriptor. Its response type is com.google.protobuf.Empty, so a successful
   * call carries no data back.
   */
  private static volatile MethodDescriptor<DeleteNoteRequest,
      Empty> getDeleteNoteMethod;

  /**
   * Returns the DeleteNote descriptor, full name SERVICE_NAME + "/DeleteNote"; success is
   * signalled by an Empty reply and failure by the call's status.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteNote",
      requestType = DeleteNoteRequest.class,
      responseType = Empty.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<DeleteNoteRequest,Empty> getDeleteNoteMethod() {
    MethodDescriptor<DeleteNoteRequest, Empty> getDeleteNoteMethod;
    if ((getDeleteNoteMethod = FirebaseCrashlyticsGrpc.getDeleteNoteMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getDeleteNoteMethod = FirebaseCrashlyticsGrpc.getDeleteNoteMethod) == null) {
          // The response marshaller uses Empty's default instance; the bytes of an Empty reply
          // carry no fields.
          FirebaseCrashlyticsGrpc.getDeleteNoteMethod = getDeleteNoteMethod = 
              MethodDescriptor.<DeleteNoteRequest, Empty>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "DeleteNote"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteNoteRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("DeleteNote"))
              .build();
        }
      }
    }
    // Returns the cached DeleteNote descriptor.
    return getDeleteNoteMethod;
  }

  /**
   * Cached DeleteUserCrashReports descriptor.
   */
  private static volatile MethodDescriptor<DeleteUserCrashReportsRequest,
      DeleteUserCrashReportsResponse> getDeleteUserCrashReportsMethod;

  /**
   * Returns the DeleteUserCrashReports descriptor, full name SERVICE_NAME +
   * "/DeleteUserCrashReports", built on first use.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "DeleteUserCrashReports",
      requestType = DeleteUserCrashReportsRequest.class,
      responseType = DeleteUserCrashReportsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<DeleteUserCrashReportsRequest,DeleteUserCrashReportsResponse> getDeleteUserCrashReportsMethod() {
    MethodDescriptor<DeleteUserCrashReportsRequest, DeleteUserCrashReportsResponse> getDeleteUserCrashReportsMethod;
    if ((getDeleteUserCrashReportsMethod = FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getDeleteUserCrashReportsMethod = FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod) == null) {
          // DeleteUserCrashReportsRequest and DeleteUserCrashReportsResponse marshallers, with
          // schema name "DeleteUserCrashReports".
          FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod = getDeleteUserCrashReportsMethod = 
              MethodDescriptor.<DeleteUserCrashReportsRequest, DeleteUserCrashReportsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "DeleteUserCrashReports"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteUserCrashReportsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  DeleteUserCrashReportsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("DeleteUserCrashReports"))
              .build();
        }
      }
    }
    // Returns the cached DeleteUserCrashReports descriptor.
    return getDeleteUserCrashReportsMethod;
  }

  /**
   * Cached ListTelemetryRecords descriptor.
   */
  private static volatile MethodDescriptor<ListTelemetryRecordsRequest,
      ListTelemetryRecordsResponse> getListTelemetryRecordsMethod;

  /**
   * Returns the ListTelemetryRecords descriptor, full name SERVICE_NAME + "/ListTelemetryRecords",
   * built lazily under the class lock.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListTelemetryRecords",
      requestType = ListTelemetryRecordsRequest.class,
      responseType = ListTelemetryRecordsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ListTelemetryRecordsRequest,ListTelemetryRecordsResponse> getListTelemetryRecordsMethod() {
    MethodDescriptor<ListTelemetryRecordsRequest, ListTelemetryRecordsResponse> getListTelemetryRecordsMethod;
    if ((getListTelemetryRecordsMethod = FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getListTelemetryRecordsMethod = FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod) == null) {
          // ListTelemetryRecordsRequest and ListTelemetryRecordsResponse marshallers, with schema
          // name "ListTelemetryRecords".
          FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod = getListTelemetryRecordsMethod = 
              MethodDescriptor.<ListTelemetryRecordsRequest, ListTelemetryRecordsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "ListTelemetryRecords"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListTelemetryRecordsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ListTelemetryRecordsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("ListTelemetryRecords"))
              .build();
        }
      }
    }
    // Returns the cached ListTelemetryRecords descriptor.
    return getListTelemetryRecordsMethod;
  }

  /**
   * Cached GetProfilingManagerConfig descriptor, whose response type ProfilingManagerConfig is
   * shared with UpdateProfilingManagerConfig.
   */
  private static volatile MethodDescriptor<GetProfilingManagerConfigRequest,
      ProfilingManagerConfig> getGetProfilingManagerConfigMethod;

  /**
   * Returns the GetProfilingManagerConfig descriptor, full name SERVICE_NAME +
   * "/GetProfilingManagerConfig", built on first use.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetProfilingManagerConfig",
      requestType = GetProfilingManagerConfigRequest.class,
      responseType = ProfilingManagerConfig.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<GetProfilingManagerConfigRequest,ProfilingManagerConfig> getGetProfilingManagerConfigMethod() {
    MethodDescriptor<GetProfilingManagerConfigRequest, ProfilingManagerConfig> getGetProfilingManagerConfigMethod;
    if ((getGetProfilingManagerConfigMethod = FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getGetProfilingManagerConfigMethod = FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod) == null) {
          // The response marshaller parses with ProfilingManagerConfig's default instance; the
          // request uses GetProfilingManagerConfigRequest's.
          FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod = getGetProfilingManagerConfigMethod = 
              MethodDescriptor.<GetProfilingManagerConfigRequest, ProfilingManagerConfig>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "GetProfilingManagerConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GetProfilingManagerConfigRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ProfilingManagerConfig.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("GetProfilingManagerConfig"))
              .build();
        }
      }
    }
    // Returns the cached GetProfilingManagerConfig descriptor.
    return getGetProfilingManagerConfigMethod;
  }

  /**
   * Cached UpdateProfilingManagerConfig descriptor, the last of the fourteen.
   */
  private static volatile MethodDescriptor<UpdateProfilingManagerConfigRequest,
      ProfilingManagerConfig> getUpdateProfilingManagerConfigMethod;

  /**
   * Returns the UpdateProfilingManagerConfig descriptor, full name SERVICE_NAME +
   * "/UpdateProfilingManagerConfig"; it answers with a ProfilingManagerConfig, as the Get method
   * does.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "UpdateProfilingManagerConfig",
      requestType = UpdateProfilingManagerConfigRequest.class,
      responseType = ProfilingManagerConfig.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<UpdateProfilingManagerConfigRequest,ProfilingManagerConfig> getUpdateProfilingManagerConfigMethod() {
    MethodDescriptor<UpdateProfilingManagerConfigRequest, ProfilingManagerConfig> getUpdateProfilingManagerConfigMethod;
    if ((getUpdateProfilingManagerConfigMethod = FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod) == null) {
      synchronized (FirebaseCrashlyticsGrpc.class) {
        if ((getUpdateProfilingManagerConfigMethod = FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod) == null) {
          // Built once with UpdateProfilingManagerConfigRequest and ProfilingManagerConfig
          // marshallers and published after build() returns.
          FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod = getUpdateProfilingManagerConfigMethod = 
              MethodDescriptor.<UpdateProfilingManagerConfigRequest, ProfilingManagerConfig>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "google.firebase.crashlytics.v1alpha.FirebaseCrashlytics", "UpdateProfilingManagerConfig"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  UpdateProfilingManagerConfigRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  ProfilingManagerConfig.getDefaultInstance()))
                  .setSchemaDescriptor(new FirebaseCrashlyticsMethodDescriptorSupplier("UpdateProfilingManagerConfig"))
              .build();
        }
      }
    }
    // Returns the cached UpdateProfilingManagerConfig descriptor.
    return getUpdateProfilingManagerConfigMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static FirebaseCrashlyticsStub newStub(io.grpc.Channel channel) {
    // The factory is how the gRPC base class builds the first stub; an anonymous class is used
    // because the stub constructor is private.
    AbstractStub.StubFactory<FirebaseCrashlyticsStub> factory =
      new AbstractStub.StubFactory<FirebaseCrashlyticsStub>() {
        @java.lang.Override
        public FirebaseCrashlyticsStub newStub(io.grpc.Channel channel, CallOptions callOptions) {
          return new FirebaseCrashlyticsStub(channel, callOptions);
        }
      };
    // AbstractStub.newStub hands the channel and default CallOptions to the factory, so the new
    // stub starts with no deadline or credentials until a with-method adds them.
    return FirebaseCrashlyticsStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static FirebaseCrashlyticsBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Factory for blocking stubs, the same pattern as newStub.
    AbstractStub.StubFactory<FirebaseCrashlyticsBlockingStub> factory =
      new AbstractStub.StubFactory<FirebaseCrashlyticsBlockingStub>() {
        @java.lang.Override
        public FirebaseCrashlyticsBlockingStub newStub(io.grpc.Channel channel, CallOptions callOptions) {
          return new FirebaseCrashlyticsBlockingStub(channel, callOptions);
        }
      };
    // The returned blocking stub starts with default CallOptions; each call on it holds the
    // calling thread until the reply or a failure.
    return FirebaseCrashlyticsBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static FirebaseCrashlyticsFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Factory for future stubs, the same pattern as newStub.
    AbstractStub.StubFactory<FirebaseCrashlyticsFutureStub> factory =
      new AbstractStub.StubFactory<FirebaseCrashlyticsFutureStub>() {
        @java.lang.Override
        public FirebaseCrashlyticsFutureStub newStub(io.grpc.Channel channel, CallOptions callOptions) {
          return new FirebaseCrashlyticsFutureStub(channel, callOptions);
        }
      };
    // The returned future stub starts with default CallOptions and gives each call back as a
    // ListenableFuture.
    return FirebaseCrashlyticsFutureStub.newStub(factory, channel);
  }

  /**
   * Builds the server definition that routes every method of the service to the given handlers.
   */
  public static final ServerServiceDefinition bindService(AsyncService service) {
    // Starts from getServiceDescriptor, so every descriptor gets built here if it has not been
    // already. The builder checks the added methods against that descriptor, so a method missing
    // from either list makes build() fail. Each entry goes through asyncUnaryCall, so only the
    // unary invoke of MethodHandlers is ever used, and each method ID is paired with the
    // descriptor whose request and response types its switch case casts to.
    return ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(getListReportsMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_LIST_REPORTS)))
        .addMethod(getGetReportMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_GET_REPORT)))
        .addMethod(getGetIssueMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_GET_ISSUE)))
        .addMethod(getUpdateIssueMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_UPDATE_ISSUE)))
        .addMethod(getBatchUpdateIssuesMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_BATCH_UPDATE_ISSUES)))
        .addMethod(getListEventsMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_LIST_EVENTS)))
        .addMethod(getBatchGetEventsMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_BATCH_GET_EVENTS)))
        .addMethod(getListNotesMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_LIST_NOTES)))
        .addMethod(getCreateNoteMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_CREATE_NOTE)))
        .addMethod(getDeleteNoteMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_DELETE_NOTE)))
        .addMethod(getDeleteUserCrashReportsMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_DELETE_USER_CRASH_REPORTS)))
        .addMethod(getListTelemetryRecordsMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_LIST_TELEMETRY_RECORDS)))
        .addMethod(getGetProfilingManagerConfigMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_GET_PROFILING_MANAGER_CONFIG)))
        .addMethod(getUpdateProfilingManagerConfigMethod(),
            ServerCalls.asyncUnaryCall(new MethodHandlers<>(service, METHODID_UPDATE_PROFILING_MANAGER_CONFIG)))
        .build();
  }

  /**
   * <pre>
   * Base class for server implementations of the service.
   * </pre>
   */
  public static abstract class FirebaseCrashlyticsImplBase implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so a subclass cannot change how it is bound: it registers this instance, whose
     * overridden methods receive calls while the rest answer UNIMPLEMENTED through the
     * AsyncService defaults.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return FirebaseCrashlyticsGrpc.bindService(this);
    }
  }

  /**
   * <pre>
   * Server-side handlers of the service; each method answers UNIMPLEMENTED unless overridden.
   * </pre>
   */
  public interface AsyncService {
    /**
     * <pre>
     * List the reports for the project.
     * </pre>
     */
    default void listReports(ListReportsRequest request,
        io.grpc.stub.StreamObserver<ListReportsResponse> responseObserver) {
      // Ignores the request and closes the call with UNIMPLEMENTED status, naming the method's
      // full name; an implementation must override this to answer ListReports.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getListReportsMethod(), responseObserver);
    }

    /**
     * <pre>
     * Gets information about a report.
     * </pre>
     */
    default void getReport(GetReportRequest request,
        io.grpc.stub.StreamObserver<Report> responseObserver) {
      // Default GetReport handler: no Report is sent, only an UNIMPLEMENTED status through the
      // observer.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getGetReportMethod(), responseObserver);
    }

    /**
     * <pre>
     * Gets an issue.
     * </pre>
     */
    default void getIssue(GetIssueRequest request,
        io.grpc.stub.StreamObserver<Issue> responseObserver) {
      // Default GetIssue handler, answering UNIMPLEMENTED until it is overridden.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getGetIssueMethod(), responseObserver);
    }

    /**
     * <pre>
     * Updates an issue and returns it.
     * </pre>
     */
    default void updateIssue(UpdateIssueRequest request,
        io.grpc.stub.StreamObserver<Issue> responseObserver) {
      // Default UpdateIssue handler; nothing is updated, because the request is never read.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getUpdateIssueMethod(), responseObserver);
    }

    /**
     * <pre>
     * Updates several issues in one call.
     * </pre>
     */
    default void batchUpdateIssues(BatchUpdateIssuesRequest request,
        io.grpc.stub.StreamObserver<BatchUpdateIssuesResponse> responseObserver) {
      // Default BatchUpdateIssues handler, answering UNIMPLEMENTED for the whole batch.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(), responseObserver);
    }

    /**
     * <pre>
     * Lists events.
     * </pre>
     */
    default void listEvents(ListEventsRequest request,
        io.grpc.stub.StreamObserver<ListEventsResponse> responseObserver) {
      // Default ListEvents handler, answering UNIMPLEMENTED.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getListEventsMethod(), responseObserver);
    }

    /**
     * <pre>
     * Gets several events in one call.
     * </pre>
     */
    default void batchGetEvents(BatchGetEventsRequest request,
        io.grpc.stub.StreamObserver<BatchGetEventsResponse> responseObserver) {
      // Default BatchGetEvents handler, answering UNIMPLEMENTED.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(), responseObserver);
    }

    /**
     * <pre>
     * Lists notes.
     * </pre>
     */
    default void listNotes(ListNotesRequest request,
        io.grpc.stub.StreamObserver<ListNotesResponse> responseObserver) {
      // Default ListNotes handler, answering UNIMPLEMENTED.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getListNotesMethod(), responseObserver);
    }

    /**
     * <pre>
     * Creates a note.
     * </pre>
     */
    default void createNote(CreateNoteRequest request,
        io.grpc.stub.StreamObserver<Note> responseObserver) {
      // Default CreateNote handler; no Note is created or returned.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getCreateNoteMethod(), responseObserver);
    }

    /**
     * <pre>
     * Deletes a note.
     * </pre>
     */
    default void deleteNote(DeleteNoteRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Default DeleteNote handler; it sends no Empty reply, only an UNIMPLEMENTED status.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getDeleteNoteMethod(), responseObserver);
    }

    /**
     * <pre>
     * Deletes crash reports for an end user.
     * </pre>
     */
    default void deleteUserCrashReports(DeleteUserCrashReportsRequest request,
        io.grpc.stub.StreamObserver<DeleteUserCrashReportsResponse> responseObserver) {
      // Default DeleteUserCrashReports handler; no reports are touched.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(), responseObserver);
    }

    /**
     * <pre>
     * Lists telemetry records.
     * </pre>
     */
    default void listTelemetryRecords(ListTelemetryRecordsRequest request,
        io.grpc.stub.StreamObserver<ListTelemetryRecordsResponse> responseObserver) {
      // Default ListTelemetryRecords handler, answering UNIMPLEMENTED.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(), responseObserver);
    }

    /**
     * <pre>
     * Returns the profiling manager config.
     * </pre>
     */
    default void getProfilingManagerConfig(GetProfilingManagerConfigRequest request,
        io.grpc.stub.StreamObserver<ProfilingManagerConfig> responseObserver) {
      // Default GetProfilingManagerConfig handler, answering UNIMPLEMENTED.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(), responseObserver);
    }

    /**
     * <pre>
     * Updates the profiling manager config and returns it.
     * </pre>
     */
    default void updateProfilingManagerConfig(UpdateProfilingManagerConfigRequest request,
        io.grpc.stub.StreamObserver<ProfilingManagerConfig> responseObserver) {
      // Default UpdateProfilingManagerConfig handler; the config in the request is ignored.
      ServerCalls.asyncUnimplementedUnaryCall(FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(), responseObserver);
    }
  }

  /**
   * <pre>
   * Async client stub for the service.
   * </pre>
   */
  public static final class FirebaseCrashlyticsStub extends AbstractAsyncStub<FirebaseCrashlyticsStub> {
    /**
     * Private, so instances come only from newStub's factory or from build.
     */
    private FirebaseCrashlyticsStub(
      io.grpc.Channel channel,
      CallOptions callOptions) {
      // The base class keeps the channel and options; getChannel and getCallOptions below read
      // them back.
      super(channel, callOptions);
    }

    /**
     * Called by the base class's with-methods, such as a deadline or credentials change, to make a
     * copy that carries the new CallOptions; the existing stub is left as it was.
     */
    @Override
    protected FirebaseCrashlyticsStub build(
        io.grpc.Channel channel, CallOptions callOptions) {
      return new FirebaseCrashlyticsStub(channel, callOptions);
    }

    /**
     * <pre>
     * List the reports for the project.
     * </pre>
     */
    public void listReports(ListReportsRequest request,
        io.grpc.stub.StreamObserver<ListReportsResponse> responseObserver) {
      // Makes a fresh ClientCall for each invocation, using the stub's current options, and
      // returns at once. The observer later gets one onNext with the ListReportsResponse and then
      // onCompleted, or a single onError carrying the failure status.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListReportsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Gets information about a report.
     * </pre>
     */
    public void getReport(GetReportRequest request,
        io.grpc.stub.StreamObserver<Report> responseObserver) {
      // Asynchronous GetReport: the Report arrives on the observer, or onError is called if the
      // call fails or its deadline passes.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetReportMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Gets an issue.
     * </pre>
     */
    public void getIssue(GetIssueRequest request,
        io.grpc.stub.StreamObserver<Issue> responseObserver) {
      // Asynchronous GetIssue: it starts a new call with the current options and returns before
      // any reply.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetIssueMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Updates an issue and returns it.
     * </pre>
     */
    public void updateIssue(UpdateIssueRequest request,
        io.grpc.stub.StreamObserver<Issue> responseObserver) {
      // Asynchronous UpdateIssue; the updated Issue goes to the observer's onNext.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getUpdateIssueMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Updates several issues in one call.
     * </pre>
     */
    public void batchUpdateIssues(BatchUpdateIssuesRequest request,
        io.grpc.stub.StreamObserver<BatchUpdateIssuesResponse> responseObserver) {
      // Asynchronous BatchUpdateIssues: the whole batch is sent as one request message.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Lists events.
     * </pre>
     */
    public void listEvents(ListEventsRequest request,
        io.grpc.stub.StreamObserver<ListEventsResponse> responseObserver) {
      // Asynchronous ListEvents, delivering one ListEventsResponse per call.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListEventsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Gets several events in one call.
     * </pre>
     */
    public void batchGetEvents(BatchGetEventsRequest request,
        io.grpc.stub.StreamObserver<BatchGetEventsResponse> responseObserver) {
      // Asynchronous BatchGetEvents, delivering one BatchGetEventsResponse per call.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Lists notes.
     * </pre>
     */
    public void listNotes(ListNotesRequest request,
        io.grpc.stub.StreamObserver<ListNotesResponse> responseObserver) {
      // Asynchronous ListNotes, with the same call pattern as listReports.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListNotesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Creates a note.
     * </pre>
     */
    public void createNote(CreateNoteRequest request,
        io.grpc.stub.StreamObserver<Note> responseObserver) {
      // Asynchronous CreateNote; the created Note goes to onNext.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getCreateNoteMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Deletes a note.
     * </pre>
     */
    public void deleteNote(DeleteNoteRequest request,
        io.grpc.stub.StreamObserver<Empty> responseObserver) {
      // Asynchronous DeleteNote; on success the observer receives an Empty message and then
      // onCompleted.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getDeleteNoteMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Deletes crash reports for an end user.
     * </pre>
     */
    public void deleteUserCrashReports(DeleteUserCrashReportsRequest request,
        io.grpc.stub.StreamObserver<DeleteUserCrashReportsResponse> responseObserver) {
      // Asynchronous DeleteUserCrashReports, delivering one DeleteUserCrashReportsResponse.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Lists telemetry records.
     * </pre>
     */
    public void listTelemetryRecords(ListTelemetryRecordsRequest request,
        io.grpc.stub.StreamObserver<ListTelemetryRecordsResponse> responseObserver) {
      // Asynchronous ListTelemetryRecords, with the same call pattern as listReports.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Returns the profiling manager config.
     * </pre>
     */
    public void getProfilingManagerConfig(GetProfilingManagerConfigRequest request,
        io.grpc.stub.StreamObserver<ProfilingManagerConfig> responseObserver) {
      // Asynchronous GetProfilingManagerConfig; the config arrives on onNext.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Updates the profiling manager config and returns it.
     * </pre>
     */
    public void updateProfilingManagerConfig(UpdateProfilingManagerConfigRequest request,
        io.grpc.stub.StreamObserver<ProfilingManagerConfig> responseObserver) {
      // Asynchronous UpdateProfilingManagerConfig; the resulting config arrives on onNext.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * Blocking client stub for the service.
   * </pre>
   */
  public static final class FirebaseCrashlyticsBlockingStub extends AbstractBlockingStub<FirebaseCrashlyticsBlockingStub> {
    /**
     * Private, so instances come only from newBlockingStub or build.
     */
    private FirebaseCrashlyticsBlockingStub(
      io.grpc.Channel channel,
      CallOptions callOptions) {
      // The channel and options are kept by the base class.
      super(channel, callOptions);
    }

    /**
     * Makes the copy used by the base class's with-methods, leaving this stub unchanged.
     */
    @Override
    protected FirebaseCrashlyticsBlockingStub build(
        io.grpc.Channel channel, CallOptions callOptions) {
      return new FirebaseCrashlyticsBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * List the reports for the project.
     * </pre>
     */
    public ListReportsResponse listReports(ListReportsRequest request) {
      // Holds the calling thread until the reply arrives and returns it; a non-OK status is thrown
      // as StatusRuntimeException, and a deadline set in the call options bounds the wait.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getListReportsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Gets information about a report.
     * </pre>
     */
    public Report getReport(GetReportRequest request) {
      // Blocking GetReport that returns the Report directly or throws on a failed status.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getGetReportMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Gets an issue.
     * </pre>
     */
    public Issue getIssue(GetIssueRequest request) {
      // Blocking GetIssue, which waits on the calling thread.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getGetIssueMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Updates an issue and returns it.
     * </pre>
     */
    public Issue updateIssue(UpdateIssueRequest request) {
      // Blocking UpdateIssue that returns the Issue the server sends back.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getUpdateIssueMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Updates several issues in one call.
     * </pre>
     */
    public BatchUpdateIssuesResponse batchUpdateIssues(BatchUpdateIssuesRequest request) {
      // Blocking BatchUpdateIssues: one request and one response for the whole batch.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Lists events.
     * </pre>
     */
    public ListEventsResponse listEvents(ListEventsRequest request) {
      // Blocking ListEvents.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getListEventsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Gets several events in one call.
     * </pre>
     */
    public BatchGetEventsResponse batchGetEvents(BatchGetEventsRequest request) {
      // Blocking BatchGetEvents.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Lists notes.
     * </pre>
     */
    public ListNotesResponse listNotes(ListNotesRequest request) {
      // Blocking ListNotes.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getListNotesMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Creates a note.
     * </pre>
     */
    public Note createNote(CreateNoteRequest request) {
      // Blocking CreateNote that returns the created Note.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getCreateNoteMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Deletes a note.
     * </pre>
     */
    public Empty deleteNote(DeleteNoteRequest request) {
      // Blocking DeleteNote; on success the returned Empty holds nothing, and a failure surfaces
      // as a thrown exception.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getDeleteNoteMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Deletes crash reports for an end user.
     * </pre>
     */
    public DeleteUserCrashReportsResponse deleteUserCrashReports(DeleteUserCrashReportsRequest request) {
      // Blocking DeleteUserCrashReports.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Lists telemetry records.
     * </pre>
     */
    public ListTelemetryRecordsResponse listTelemetryRecords(ListTelemetryRecordsRequest request) {
      // Blocking ListTelemetryRecords.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Returns the profiling manager config.
     * </pre>
     */
    public ProfilingManagerConfig getProfilingManagerConfig(GetProfilingManagerConfigRequest request) {
      // Blocking GetProfilingManagerConfig.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Updates the profiling manager config and returns it.
     * </pre>
     */
    public ProfilingManagerConfig updateProfilingManagerConfig(UpdateProfilingManagerConfigRequest request) {
      // Blocking UpdateProfilingManagerConfig, which returns the config sent back by the server.
      return ClientCalls.blockingUnaryCall(
          getChannel(), FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * ListenableFuture-style client stub for the service.
   * </pre>
   */
  public static final class FirebaseCrashlyticsFutureStub extends AbstractFutureStub<FirebaseCrashlyticsFutureStub> {
    /**
     * Private, so instances come only from newFutureStub or build.
     */
    private FirebaseCrashlyticsFutureStub(
      io.grpc.Channel channel,
      CallOptions callOptions) {
      // The channel and options are kept by the base class.
      super(channel, callOptions);
    }

    /**
     * Makes the copy used by the base class's with-methods, leaving this stub unchanged.
     */
    @Override
    protected FirebaseCrashlyticsFutureStub build(
        io.grpc.Channel channel, CallOptions callOptions) {
      return new FirebaseCrashlyticsFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * List the reports for the project.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ListReportsResponse> listReports(
        ListReportsRequest request) {
      // Starts the call and returns a ListenableFuture straight away; the future completes with
      // the response or fails with the status exception, and cancelling it cancels the underlying
      // call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListReportsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Gets information about a report.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Report> getReport(
        GetReportRequest request) {
      // Future-style GetReport that completes with the Report.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetReportMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Gets an issue.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Issue> getIssue(
        GetIssueRequest request) {
      // Future-style GetIssue.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetIssueMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Updates an issue and returns it.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Issue> updateIssue(
        UpdateIssueRequest request) {
      // Future-style UpdateIssue that completes with the updated Issue.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getUpdateIssueMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Updates several issues in one call.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<BatchUpdateIssuesResponse> batchUpdateIssues(
        BatchUpdateIssuesRequest request) {
      // Future-style BatchUpdateIssues; a single future covers the whole batch.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getBatchUpdateIssuesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Lists events.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ListEventsResponse> listEvents(
        ListEventsRequest request) {
      // Future-style ListEvents.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListEventsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Gets several events in one call.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<BatchGetEventsResponse> batchGetEvents(
        BatchGetEventsRequest request) {
      // Future-style BatchGetEvents.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getBatchGetEventsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Lists notes.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ListNotesResponse> listNotes(
        ListNotesRequest request) {
      // Future-style ListNotes.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListNotesMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Creates a note.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Note> createNote(
        CreateNoteRequest request) {
      // Future-style CreateNote that completes with the new Note.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getCreateNoteMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Deletes a note.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<Empty> deleteNote(
        DeleteNoteRequest request) {
      // Future-style DeleteNote; the future completes with an Empty on success.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getDeleteNoteMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Deletes crash reports for an end user.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<DeleteUserCrashReportsResponse> deleteUserCrashReports(
        DeleteUserCrashReportsRequest request) {
      // Future-style DeleteUserCrashReports.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getDeleteUserCrashReportsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Lists telemetry records.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ListTelemetryRecordsResponse> listTelemetryRecords(
        ListTelemetryRecordsRequest request) {
      // Future-style ListTelemetryRecords.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getListTelemetryRecordsMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Returns the profiling manager config.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ProfilingManagerConfig> getProfilingManagerConfig(
        GetProfilingManagerConfigRequest request) {
      // Future-style GetProfilingManagerConfig.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getGetProfilingManagerConfigMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Updates the profiling manager config and returns it.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<ProfilingManagerConfig> updateProfilingManagerConfig(
        UpdateProfilingManagerConfigRequest request) {
      // Future-style UpdateProfilingManagerConfig.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(FirebaseCrashlyticsGrpc.getUpdateProfilingManagerConfigMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch IDs used only inside this class. Each value must be distinct, because MethodHandlers
   * switches on it; they run from 0 to 13 in the same order as the bindService entries.
   */
  private static final int METHODID_LIST_REPORTS = 0;
  private static final int METHODID_GET_REPORT = 1;
  private static final int METHODID_GET_ISSUE = 2;
  private static final int METHODID_UPDATE_ISSUE = 3;
  private static final int METHODID_BATCH_UPDATE_ISSUES = 4;
  private static final int METHODID_LIST_EVENTS = 5;
  private static final int METHODID_BATCH_GET_EVENTS = 6;
  private static final int METHODID_LIST_NOTES = 7;
  private static final int METHODID_CREATE_NOTE = 8;
  private static final int METHODID_DELETE_NOTE = 9;
  private static final int METHODID_DELETE_USER_CRASH_REPORTS = 10;
  private static final int METHODID_LIST_TELEMETRY_RECORDS = 11;
  private static final int METHODID_GET_PROFILING_MANAGER_CONFIG = 12;
  /**
   * Highest ID. Adding a method needs a new constant, a switch case, a bindService entry and a
   * getServiceDescriptor entry.
   */
  private static final int METHODID_UPDATE_PROFILING_MANAGER_CONFIG = 13;

  /**
   * One server-side adapter per method, created by bindService, that forwards a call to the
   * matching AsyncService method. It implements all four call shapes so the same class could serve
   * any of them, but bindService registers it only as a UnaryMethod.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service implementation passed to bindService; every handler created in one bindService
     * call shares it.
     */
    private final AsyncService serviceImpl;
    /**
     * One of the METHODID constants; it picks the switch case in invoke.
     */
    private final int methodId;

    /**
     * No checks are made here; an unknown ID fails only when a call arrives and invoke reaches its
     * default case.
     */
    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Unary entry point called by gRPC with the decoded request. The unchecked casts match because
     * bindService pairs each ID with the descriptor whose request and response types are the ones
     * cast to in that case.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // For example, a handler built with METHODID_GET_ISSUE (2) reaches the getIssue case and
      // casts the request to GetIssueRequest.
      switch (methodId) {
        case METHODID_LIST_REPORTS:
          // Forwards to listReports; replies and errors flow back through the same observer.
          serviceImpl.listReports((ListReportsRequest) request,
              (io.grpc.stub.StreamObserver<ListReportsResponse>) responseObserver);
          break;
        case METHODID_GET_REPORT:
          serviceImpl.getReport((GetReportRequest) request,
              (io.grpc.stub.StreamObserver<Report>) responseObserver);
          break;
        case METHODID_GET_ISSUE:
          serviceImpl.getIssue((GetIssueRequest) request,
              (io.grpc.stub.StreamObserver<Issue>) responseObserver);
          break;
        case METHODID_UPDATE_ISSUE:
          // The UpdateIssue case shares the Issue observer type with GetIssue but calls a
          // different method.
          serviceImpl.updateIssue((UpdateIssueRequest) request,
              (io.grpc.stub.StreamObserver<Issue>) responseObserver);
          break;
        case METHODID_BATCH_UPDATE_ISSUES:
          serviceImpl.batchUpdateIssues((BatchUpdateIssuesRequest) request,
              (io.grpc.stub.StreamObserver<BatchUpdateIssuesResponse>) responseObserver);
          break;
        case METHODID_LIST_EVENTS:
          serviceImpl.listEvents((ListEventsRequest) request,
              (io.grpc.stub.StreamObserver<ListEventsResponse>) responseObserver);
          break;
        case METHODID_BATCH_GET_EVENTS:
          serviceImpl.batchGetEvents((BatchGetEventsRequest) request,
              (io.grpc.stub.StreamObserver<BatchGetEventsResponse>) responseObserver);
          break;
        case METHODID_LIST_NOTES:
          serviceImpl.listNotes((ListNotesRequest) request,
              (io.grpc.stub.StreamObserver<ListNotesResponse>) responseObserver);
          break;
        case METHODID_CREATE_NOTE:
          serviceImpl.createNote((CreateNoteRequest) request,
              (io.grpc.stub.StreamObserver<Note>) responseObserver);
          break;
        case METHODID_DELETE_NOTE:
          // The DeleteNote case casts the observer to Empty, matching the response marshaller of
          // its descriptor.
          serviceImpl.deleteNote((DeleteNoteRequest) request,
              (io.grpc.stub.StreamObserver<Empty>) responseObserver);
          break;
        case METHODID_DELETE_USER_CRASH_REPORTS:
          serviceImpl.deleteUserCrashReports((DeleteUserCrashReportsRequest) request,
              (io.grpc.stub.StreamObserver<DeleteUserCrashReportsResponse>) responseObserver);
          break;
        case METHODID_LIST_TELEMETRY_RECORDS:
          serviceImpl.listTelemetryRecords((ListTelemetryRecordsRequest) request,
              (io.grpc.stub.StreamObserver<ListTelemetryRecordsResponse>) responseObserver);
          break;
        case METHODID_GET_PROFILING_MANAGER_CONFIG:
          serviceImpl.getProfilingManagerConfig((GetProfilingManagerConfigRequest) request,
              (io.grpc.stub.StreamObserver<ProfilingManagerConfig>) responseObserver);
          break;
        case METHODID_UPDATE_PROFILING_MANAGER_CONFIG:
          serviceImpl.updateProfilingManagerConfig((UpdateProfilingManagerConfigRequest) request,
              (io.grpc.stub.StreamObserver<ProfilingManagerConfig>) responseObserver);
          break;
        default:
          // Reached only with an ID outside 0 to 13, which bindService never creates.
          throw new AssertionError();
      }
    }

    /**
     * Entry point for client-streaming and bidirectional calls. The switch has only a default
     * case, so any call here throws AssertionError; bindService never registers such calls.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Common base for the schema suppliers; both ways of looking up the service go through
   * FirebaseCrashlyticsProto's file descriptor.
   */
  private static abstract class FirebaseCrashlyticsBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    FirebaseCrashlyticsBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // The file descriptor comes from the protobuf classes for the same .proto file as the
      // message types used above.
      return FirebaseCrashlyticsProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks up the service by its short name in that file; protobuf returns null if no service
      // has that name.
      return getFileDescriptor().findServiceByName("FirebaseCrashlytics");
    }
  }

  /**
   * Schema supplier for the whole service, attached in getServiceDescriptor; it adds nothing to
   * the base class.
   */
  private static final class FirebaseCrashlyticsFileDescriptorSupplier
      extends FirebaseCrashlyticsBaseDescriptorSupplier {
    FirebaseCrashlyticsFileDescriptorSupplier() {}
  }

  /**
   * Schema supplier attached to each method descriptor; it also lets reflection resolve the single
   * protobuf method.
   */
  private static final class FirebaseCrashlyticsMethodDescriptorSupplier
      extends FirebaseCrashlyticsBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    /**
     * Protobuf method name, for example "ListReports", exactly as passed by each descriptor
     * getter.
     */
    private final String methodName;

    FirebaseCrashlyticsMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves the service, then the method by name; a name that does not match the protobuf
      // service gives null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built on first call to getServiceDescriptor and published through
   * the volatile write.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns the one service descriptor listing all fourteen methods, using the same double-checked
   * locking as the method getters; bindService calls it first.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read for the fast path.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Once the descriptor has been built, this returns without locking.
    if (result == null) {
      // Same class monitor as the method getters; calling them inside this block re-enters the
      // lock rather than blocking.
      synchronized (FirebaseCrashlyticsGrpc.class) {
        // Reread under the lock, since another thread may have built the descriptor between the
        // first read and acquiring the lock.
        result = serviceDescriptor;
        if (result == null) {
          // Builds the descriptor named SERVICE_NAME with every method descriptor, which brings
          // each into existence if needed. The file-level schema supplier lets reflection find the
          // .proto file, and the field is set only after build() succeeds.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new FirebaseCrashlyticsFileDescriptorSupplier())
              .addMethod(getListReportsMethod())
              .addMethod(getGetReportMethod())
              .addMethod(getGetIssueMethod())
              .addMethod(getUpdateIssueMethod())
              .addMethod(getBatchUpdateIssuesMethod())
              .addMethod(getListEventsMethod())
              .addMethod(getBatchGetEventsMethod())
              .addMethod(getListNotesMethod())
              .addMethod(getCreateNoteMethod())
              .addMethod(getDeleteNoteMethod())
              .addMethod(getDeleteUserCrashReportsMethod())
              .addMethod(getListTelemetryRecordsMethod())
              .addMethod(getGetProfilingManagerConfigMethod())
              .addMethod(getUpdateProfilingManagerConfigMethod())
              .build();
        }
      }
    }
    // Either the cached or the newly built descriptor, never null.
    return result;
  }
}
