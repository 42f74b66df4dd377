/*
 * Wires a two-call unary gRPC service for clients and servers. Each call has a method descriptor,
 * built lazily, that holds its full name and its protobuf marshallers. The callback, blocking and
 * ListenableFuture client stubs pass that descriptor, with the channel and their call options, to
 * io.grpc ClientCalls. On the server side, bindService wraps an AsyncService in MethodHandlers
 * keyed by integer ids, so each incoming call is routed by a switch to the matching service
 * method. The method descriptors and the service descriptor live in volatile static fields shared
 * across threads, and each is filled on first use under a lock on the class object.
 */
package com.google.play.developer.reporting;

/**
 *
 *
 * <pre>
 * The interface for DeveloperReporting InstallBaseMetricSet requests.
 * </pre>
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class InstallBaseServiceGrpc {

  /**
   * Private, because the class holds only static members and nested types and is never
   * instantiated.
   */
  private InstallBaseServiceGrpc() {}

  /**
   * Prefix of every full method name (service/method) and the name given to the ServiceDescriptor;
   * client and server must agree on it for calls to be routed.
   */
  public static final java.lang.String SERVICE_NAME =
      "google.play.developer.reporting.v1beta1.InstallBaseService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.GetInstallBaseMetricSetRequest,
          com.google.play.developer.reporting.InstallBaseMetricSet>
      getGetInstallBaseMetricSetMethod;

  /**
   * Returns the shared descriptor for the GetInstallBaseMetricSet call, built once on first use;
   * the stubs, the default AsyncService body, bindService and getServiceDescriptor all reach the
   * descriptor through this getter, so they share one instance.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetInstallBaseMetricSet",
      requestType = com.google.play.developer.reporting.GetInstallBaseMetricSetRequest.class,
      responseType = com.google.play.developer.reporting.InstallBaseMetricSet.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.GetInstallBaseMetricSetRequest,
          com.google.play.developer.reporting.InstallBaseMetricSet>
      getGetInstallBaseMetricSetMethod() {
    // Copies the volatile field into a local, so the fast path needs one volatile read and the
    // value returned can't change between the check and the return.
    io.grpc.MethodDescriptor<
            com.google.play.developer.reporting.GetInstallBaseMetricSetRequest,
            com.google.play.developer.reporting.InstallBaseMetricSet>
        getGetInstallBaseMetricSetMethod;
    // First check without the lock: once the descriptor is published, callers skip synchronization
    // entirely.
    if ((getGetInstallBaseMetricSetMethod = InstallBaseServiceGrpc.getGetInstallBaseMetricSetMethod)
        == null) {
      // Locks on the class object, the same monitor used by the other lazy getter and by
      // getServiceDescriptor, so two threads never build concurrently.
      synchronized (InstallBaseServiceGrpc.class) {
        // Second check under the lock, because another thread may have built the descriptor after
        // the first check; without it, two distinct descriptors could be published.
        if ((getGetInstallBaseMetricSetMethod =
                InstallBaseServiceGrpc.getGetInstallBaseMetricSetMethod)
            == null) {
          // Builds a UNARY descriptor named SERVICE_NAME + "/GetInstallBaseMetricSet", with local
          // tracing sampling on and marshallers made from the default request and response
          // instances; the schema supplier lets reflection find the proto method by that name.
          // Assigning to the local and the volatile field in one chain makes the volatile write
          // publish the fully built object.
          InstallBaseServiceGrpc.getGetInstallBaseMetricSetMethod =
              getGetInstallBaseMetricSetMethod =
                  io.grpc.MethodDescriptor
                      .<com.google.play.developer.reporting.GetInstallBaseMetricSetRequest,
                          com.google.play.developer.reporting.InstallBaseMetricSet>
                          newBuilder()
                      .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(
                          io.grpc.MethodDescriptor.generateFullMethodName(
                              SERVICE_NAME, "GetInstallBaseMetricSet"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting
                                  .GetInstallBaseMetricSetRequest
                                  .getDefaultInstance()))
                      .setResponseMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting.InstallBaseMetricSet
                                  .getDefaultInstance()))
                      .setSchemaDescriptor(
                          new InstallBaseServiceMethodDescriptorSupplier("GetInstallBaseMetricSet"))
                      .build();
        }
      }
    }
    // Non-null on every path: it holds either the value already published or the one just built.
    return getGetInstallBaseMetricSetMethod;
  }

  /**
   * Cached descriptor for the query call; it is null until getQueryInstallBaseMetricSetMethod
   * first runs.
   */
  private static volatile io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest,
          com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
      getQueryInstallBaseMetricSetMethod;

  /**
   * Uses the same double-checked lazy build as the Get descriptor, with the query call's own
   * request and response types.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "QueryInstallBaseMetricSet",
      requestType = com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest.class,
      responseType = com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest,
          com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
      getQueryInstallBaseMetricSetMethod() {
    io.grpc.MethodDescriptor<
            com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest,
            com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
        getQueryInstallBaseMetricSetMethod;
    if ((getQueryInstallBaseMetricSetMethod =
            InstallBaseServiceGrpc.getQueryInstallBaseMetricSetMethod)
        == null) {
      synchronized (InstallBaseServiceGrpc.class) {
        if ((getQueryInstallBaseMetricSetMethod =
                InstallBaseServiceGrpc.getQueryInstallBaseMetricSetMethod)
            == null) {
          // The full name becomes SERVICE_NAME + "/QueryInstallBaseMetricSet", which agrees with
          // fullMethodName in the RpcMethod annotation above.
          InstallBaseServiceGrpc.getQueryInstallBaseMetricSetMethod =
              getQueryInstallBaseMetricSetMethod =
                  io.grpc.MethodDescriptor
                      .<com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest,
                          com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
                          newBuilder()
                      .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(
                          io.grpc.MethodDescriptor.generateFullMethodName(
                              SERVICE_NAME, "QueryInstallBaseMetricSet"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting
                                  .QueryInstallBaseMetricSetRequest
                                  .getDefaultInstance()))
                      .setResponseMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting
                                  .QueryInstallBaseMetricSetResponse
                                  .getDefaultInstance()))
                      .setSchemaDescriptor(
                          new InstallBaseServiceMethodDescriptorSupplier(
                              "QueryInstallBaseMetricSet"))
                      .build();
        }
      }
    }
    return getQueryInstallBaseMetricSetMethod;
  }

  /** Creates a new async stub that supports all call types for the service */
  public static InstallBaseServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub construct the stub with the channel and default call options;
    // later option changes on the stub produce copies through build().
    io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceStub>() {
          @java.lang.Override
          public InstallBaseServiceStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new InstallBaseServiceStub(channel, callOptions);
          }
        };
    return InstallBaseServiceStub.newStub(factory, channel);
  }

  /** Creates a new blocking-style stub that supports all types of calls on the service */
  public static InstallBaseServiceBlockingStub newBlockingStub(io.grpc.Channel channel) {
    // Same factory approach, yielding a stub whose calls block the calling thread.
    io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceBlockingStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceBlockingStub>() {
          @java.lang.Override
          public InstallBaseServiceBlockingStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new InstallBaseServiceBlockingStub(channel, callOptions);
          }
        };
    return InstallBaseServiceBlockingStub.newStub(factory, channel);
  }

  /** Creates a new ListenableFuture-style stub that supports unary calls on the service */
  public static InstallBaseServiceFutureStub newFutureStub(io.grpc.Channel channel) {
    // Same factory approach, yielding a stub whose calls return futures.
    io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceFutureStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<InstallBaseServiceFutureStub>() {
          @java.lang.Override
          public InstallBaseServiceFutureStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new InstallBaseServiceFutureStub(channel, callOptions);
          }
        };
    return InstallBaseServiceFutureStub.newStub(factory, channel);
  }

  /**
   *
   *
   * <pre>
   * The interface for DeveloperReporting InstallBaseMetricSet requests.
   * </pre>
   */
  public interface AsyncService {

    /**
     *
     *
     * <pre>
     * Gets the install base metrics of a specific app.
     * </pre>
     */
    default void getInstallBaseMetricSet(
        com.google.play.developer.reporting.GetInstallBaseMetricSetRequest request,
        io.grpc.stub.StreamObserver<com.google.play.developer.reporting.InstallBaseMetricSet>
            responseObserver) {
      // Default body fails the call with UNIMPLEMENTED status through responseObserver, so an
      // implementation overrides only the calls it serves.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(
          getGetInstallBaseMetricSetMethod(), responseObserver);
    }

    /**
     *
     *
     * <pre>
     * Queries the install base metrics for an app with the specified dimensions and filter.
     * </pre>
     */
    default void queryInstallBaseMetricSet(
        com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest request,
        io.grpc.stub.StreamObserver<
                com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
            responseObserver) {
      // Fails with UNIMPLEMENTED unless overridden, like the Get call above.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(
          getQueryInstallBaseMetricSetMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service InstallBaseService.
   *
   * <pre>
   * The interface for DeveloperReporting InstallBaseMetricSet requests.
   * </pre>
   */
  public abstract static class InstallBaseServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final, so every subclass is bound the same way: through the static bindService with this as
     * the AsyncService.
     */
    @java.lang.Override
    public final io.grpc.ServerServiceDefinition bindService() {
      return InstallBaseServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service InstallBaseService.
   *
   * <pre>
   * The interface for DeveloperReporting InstallBaseMetricSet requests.
   * </pre>
   */
  public static final class InstallBaseServiceStub
      extends io.grpc.stub.AbstractAsyncStub<InstallBaseServiceStub> {
    /**
     * Private, so instances come only from newStub's factory or from build().
     */
    private InstallBaseServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when call options change, such as a deadline or executor, to get a
     * copy that carries the new options.
     */
    @java.lang.Override
    protected InstallBaseServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new InstallBaseServiceStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Gets the install base metrics of a specific app.
     * </pre>
     */
    public void getInstallBaseMetricSet(
        com.google.play.developer.reporting.GetInstallBaseMetricSetRequest request,
        io.grpc.stub.StreamObserver<com.google.play.developer.reporting.InstallBaseMetricSet>
            responseObserver) {
      // Starts the call on a new ClientCall with this stub's options and returns without waiting;
      // the response or the error status is delivered to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetInstallBaseMetricSetMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     *
     *
     * <pre>
     * Queries the install base metrics for an app with the specified dimensions and filter.
     * </pre>
     */
    public void queryInstallBaseMetricSet(
        com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest request,
        io.grpc.stub.StreamObserver<
                com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
            responseObserver) {
      // Non-blocking like the Get call above: the query response or error reaches responseObserver
      // later.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getQueryInstallBaseMetricSetMethod(), getCallOptions()),
          request,
          responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service InstallBaseService.
   *
   * <pre>
   * The interface for DeveloperReporting InstallBaseMetricSet requests.
   * </pre>
   */
  public static final class InstallBaseServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<InstallBaseServiceBlockingStub> {
    /**
     * Private, so instances come only from newBlockingStub's factory or from build().
     */
    private InstallBaseServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Rebuilds a blocking stub with new call options.
     */
    @java.lang.Override
    protected InstallBaseServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new InstallBaseServiceBlockingStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Gets the install base metrics of a specific app.
     * </pre>
     */
    public com.google.play.developer.reporting.InstallBaseMetricSet getInstallBaseMetricSet(
        com.google.play.developer.reporting.GetInstallBaseMetricSetRequest request) {
      // Blocks until the response arrives; a failed call surfaces as a StatusRuntimeException
      // rather than a returned value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetInstallBaseMetricSetMethod(), getCallOptions(), request);
    }

    /**
     *
     *
     * <pre>
     * Queries the install base metrics for an app with the specified dimensions and filter.
     * </pre>
     */
    public com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse
        queryInstallBaseMetricSet(
            com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest request) {
      // Blocks the same way and returns one response message per request.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getQueryInstallBaseMetricSetMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service InstallBaseService.
   *
   * <pre>
   * The interface for DeveloperReporting InstallBaseMetricSet requests.
   * </pre>
   */
  public static final class InstallBaseServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<InstallBaseServiceFutureStub> {
    /**
     * Private, so instances come only from newFutureStub's factory or from build().
     */
    private InstallBaseServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Rebuilds a future stub with new call options.
     */
    @java.lang.Override
    protected InstallBaseServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new InstallBaseServiceFutureStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Gets the install base metrics of a specific app.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<
            com.google.play.developer.reporting.InstallBaseMetricSet>
        getInstallBaseMetricSet(
            com.google.play.developer.reporting.GetInstallBaseMetricSetRequest request) {
      // Returns at once; the future completes with the response or fails with the call's status,
      // and cancelling it cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetInstallBaseMetricSetMethod(), getCallOptions()), request);
    }

    /**
     *
     *
     * <pre>
     * Queries the install base metrics for an app with the specified dimensions and filter.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<
            com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>
        queryInstallBaseMetricSet(
            com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest request) {
      // Same future behaviour for the query call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getQueryInstallBaseMetricSetMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids pick the branch in MethodHandlers.invoke; each must be unique and must match the id that
   * bindService pairs with its descriptor, or a call would reach the wrong method or hit the
   * AssertionError.
   */
  private static final int METHODID_GET_INSTALL_BASE_METRIC_SET = 0;
  private static final int METHODID_QUERY_INSTALL_BASE_METRIC_SET = 1;

  /**
   * One handler per bound method implements all four ServerCalls interfaces, but bindService
   * registers both methods with asyncUnaryCall, so only the request-taking invoke is reached for
   * these ids.
   */
  private static final class MethodHandlers<Req, Resp>
      implements io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * The service instance the handler forwards to; bindService passes the same instance to both
     * handlers.
     */
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The unchecked casts hold because bindService pairs each id with the descriptor whose
     * marshallers yield exactly these request and response types.
     */
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_GET_INSTALL_BASE_METRIC_SET:
          serviceImpl.getInstallBaseMetricSet(
              (com.google.play.developer.reporting.GetInstallBaseMetricSetRequest) request,
              (io.grpc.stub.StreamObserver<
                      com.google.play.developer.reporting.InstallBaseMetricSet>)
                  responseObserver);
          break;
        case METHODID_QUERY_INSTALL_BASE_METRIC_SET:
          serviceImpl.queryInstallBaseMetricSet(
              (com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest) request,
              (io.grpc.stub.StreamObserver<
                      com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>)
                  responseObserver);
          break;
        // Reached only by an id that bindService never assigns.
        default:
          throw new AssertionError();
      }
    }

    /**
     * Streaming entry point; this handler has no case for any id, so a call here always throws.
     */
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
   * Builds the server definition, which the server uses to dispatch each incoming call.
   * getServiceDescriptor runs first and also builds both method descriptors, and each addMethod
   * pairs a descriptor with a unary handler carrying that method's id. Every method that the
   * service descriptor lists is given a handler here.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
            getGetInstallBaseMetricSetMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
                new MethodHandlers<
                    com.google.play.developer.reporting.GetInstallBaseMetricSetRequest,
                    com.google.play.developer.reporting.InstallBaseMetricSet>(
                    service, METHODID_GET_INSTALL_BASE_METRIC_SET)))
        .addMethod(
            getQueryInstallBaseMetricSetMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
                new MethodHandlers<
                    com.google.play.developer.reporting.QueryInstallBaseMetricSetRequest,
                    com.google.play.developer.reporting.QueryInstallBaseMetricSetResponse>(
                    service, METHODID_QUERY_INSTALL_BASE_METRIC_SET)))
        .build();
  }

  /**
   * Supplies proto reflection data: the file descriptor from InstallBaseServiceProto, and the
   * service found in it by the name "InstallBaseService"; findServiceByName yields null if that
   * name is absent.
   */
  private abstract static class InstallBaseServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier,
          io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    InstallBaseServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.google.play.developer.reporting.InstallBaseServiceProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("InstallBaseService");
    }
  }

  /**
   * The schema descriptor for the whole service, set in getServiceDescriptor; it adds nothing to
   * the base.
   */
  private static final class InstallBaseServiceFileDescriptorSupplier
      extends InstallBaseServiceBaseDescriptorSupplier {
    InstallBaseServiceFileDescriptorSupplier() {}
  }

  /**
   * Per-method supplier; it resolves the proto method by name only when asked, so the name passed
   * in must equal the method's name in the proto file.
   */
  private static final class InstallBaseServiceMethodDescriptorSupplier
      extends InstallBaseServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    InstallBaseServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached service descriptor, built once under the class lock like the method descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Local copy, so the fast path and the return read the volatile field once.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (InstallBaseServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calls the method-descriptor getters while holding the class lock; they take the same
          // lock, which works because Java monitors are reentrant.
          serviceDescriptor =
              result =
                  io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                      .setSchemaDescriptor(new InstallBaseServiceFileDescriptorSupplier())
                      .addMethod(getGetInstallBaseMetricSetMethod())
                      .addMethod(getQueryInstallBaseMetricSetMethod())
                      .build();
        }
      }
    }
    return result;
  }
}
