/*
 * Client and server wiring for a gRPC service with one unary call, which takes a
 * ListAnomaliesRequest and answers with a ListAnomaliesResponse. The call's MethodDescriptor is
 * built lazily and then shared by the three client stub styles (callback, blocking and future) and
 * by bindService. bindService connects a server's AsyncService implementation to that descriptor
 * through MethodHandlers. Protobuf marshallers, built from the request and response default
 * instances, turn messages into bytes and back. A lazily built ServiceDescriptor lists the method
 * and, through the supplier classes, points descriptor lookups at AnomaliesServiceProto's file
 * descriptor.
 */
package com.google.play.developer.reporting;

/**
 *
 *
 * <pre>
 * Service for listing anomalies in metric sets.
 * </pre>
 */
@io.grpc.stub.annotations.GrpcGenerated
public final class AnomaliesServiceGrpc {

  /**
   * The class holds only static members and nested types, so the private constructor keeps it from
   * being instantiated.
   */
  private AnomaliesServiceGrpc() {}

  /**
   * generateFullMethodName joins this name with "ListAnomalies" using '/', giving
   * "google.play.developer.reporting.v1beta1.AnomaliesService/ListAnomalies"; client and server
   * must use the same string for a call to be routed.
   */
  public static final java.lang.String SERVICE_NAME =
      "google.play.developer.reporting.v1beta1.AnomaliesService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.ListAnomaliesRequest,
          com.google.play.developer.reporting.ListAnomaliesResponse>
      getListAnomaliesMethod;

  /**
   * The annotation repeats the descriptor's metadata (full name, message types, UNARY), so it must
   * stay in step with the builder below.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListAnomalies",
      requestType = com.google.play.developer.reporting.ListAnomaliesRequest.class,
      responseType = com.google.play.developer.reporting.ListAnomaliesResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<
          com.google.play.developer.reporting.ListAnomaliesRequest,
          com.google.play.developer.reporting.ListAnomaliesResponse>
      getListAnomaliesMethod() {
    // The local copy lets each check read the volatile field only once, and the method returns the
    // value it saw.
    io.grpc.MethodDescriptor<
            com.google.play.developer.reporting.ListAnomaliesRequest,
            com.google.play.developer.reporting.ListAnomaliesResponse>
        getListAnomaliesMethod;
    // Double-checked locking: this unsynchronized read skips the lock once the descriptor exists.
    // The second read under the class lock stops two racing threads from each building and
    // publishing a descriptor.
    if ((getListAnomaliesMethod = AnomaliesServiceGrpc.getListAnomaliesMethod) == null) {
      synchronized (AnomaliesServiceGrpc.class) {
        if ((getListAnomaliesMethod = AnomaliesServiceGrpc.getListAnomaliesMethod) == null) {
          // The chained assignment fills both the shared volatile cache and the local variable.
          // The descriptor is fully built before the volatile write, so any thread that sees it
          // non-null sees a complete object.
          AnomaliesServiceGrpc.getListAnomaliesMethod =
              getListAnomaliesMethod =
                  io.grpc.MethodDescriptor
                      .<com.google.play.developer.reporting.ListAnomaliesRequest,
                          com.google.play.developer.reporting.ListAnomaliesResponse>
                          newBuilder()
                      .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(
                          io.grpc.MethodDescriptor.generateFullMethodName(
                              SERVICE_NAME, "ListAnomalies"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting.ListAnomaliesRequest
                                  .getDefaultInstance()))
                      .setResponseMarshaller(
                          io.grpc.protobuf.ProtoUtils.marshaller(
                              com.google.play.developer.reporting.ListAnomaliesResponse
                                  .getDefaultInstance()))
                      .setSchemaDescriptor(
                          new AnomaliesServiceMethodDescriptorSupplier("ListAnomalies"))
                      .build();
        }
      }
    }
    // Returns the local copy rather than reading the volatile field again.
    return getListAnomaliesMethod;
  }

  /** Creates a new async stub that supports all call types for the service */
  public static AnomaliesServiceStub newStub(io.grpc.Channel channel) {
    // The factory gives AbstractStub.newStub a way to build this stub type with default
    // CallOptions bound to the given channel.
    io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceStub>() {
          @java.lang.Override
          public AnomaliesServiceStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new AnomaliesServiceStub(channel, callOptions);
          }
        };
    return AnomaliesServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static AnomaliesServiceBlockingStub newBlockingStub(io.grpc.Channel channel) {
    // Same factory pattern as newStub, but it produces the blocking stub.
    io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceBlockingStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceBlockingStub>() {
          @java.lang.Override
          public AnomaliesServiceBlockingStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new AnomaliesServiceBlockingStub(channel, callOptions);
          }
        };
    return AnomaliesServiceBlockingStub.newStub(factory, channel);
  }

  /** Creates a new ListenableFuture-style stub that supports unary calls on the service */
  public static AnomaliesServiceFutureStub newFutureStub(io.grpc.Channel channel) {
    // Same factory pattern as newStub, but it produces the future-based stub.
    io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceFutureStub> factory =
        new io.grpc.stub.AbstractStub.StubFactory<AnomaliesServiceFutureStub>() {
          @java.lang.Override
          public AnomaliesServiceFutureStub newStub(
              io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
            return new AnomaliesServiceFutureStub(channel, callOptions);
          }
        };
    return AnomaliesServiceFutureStub.newStub(factory, channel);
  }

  /**
   *
   *
   * <pre>
   * Service for listing anomalies in metric sets.
   * </pre>
   */
  public interface AsyncService {

    /**
     *
     *
     * <pre>
     * Lists anomalies in the selected metric set.
     * </pre>
     */
    default void listAnomalies(
        com.google.play.developer.reporting.ListAnomaliesRequest request,
        io.grpc.stub.StreamObserver<com.google.play.developer.reporting.ListAnomaliesResponse>
            responseObserver) {
      // This default answers with an UNIMPLEMENTED status, so a server that does not override
      // listAnomalies still replies instead of hanging.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(
          getListAnomaliesMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service AnomaliesService.
   *
   * <pre>
   * Service for listing anomalies in metric sets.
   * </pre>
   */
  public abstract static class AnomaliesServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * bindService is final, so every subclass registers through the static bindService and
     * therefore through the same method descriptor.
     */
    @java.lang.Override
    public final io.grpc.ServerServiceDefinition bindService() {
      return AnomaliesServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service AnomaliesService.
   *
   * <pre>
   * Service for listing anomalies in metric sets.
   * </pre>
   */
  public static final class AnomaliesServiceStub
      extends io.grpc.stub.AbstractAsyncStub<AnomaliesServiceStub> {
    private AnomaliesServiceStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build when a derived stub with changed options is requested, such as a
     * new deadline; the copy keeps the same channel.
     */
    @java.lang.Override
    protected AnomaliesServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AnomaliesServiceStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Lists anomalies in the selected metric set.
     * </pre>
     */
    public void listAnomalies(
        com.google.play.developer.reporting.ListAnomaliesRequest request,
        io.grpc.stub.StreamObserver<com.google.play.developer.reporting.ListAnomaliesResponse>
            responseObserver) {
      // A new ClientCall is created for each invocation. The method returns at once, and the
      // single response or the error is delivered later to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListAnomaliesMethod(), getCallOptions()),
          request,
          responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service AnomaliesService.
   *
   * <pre>
   * Service for listing anomalies in metric sets.
   * </pre>
   */
  public static final class AnomaliesServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<AnomaliesServiceBlockingStub> {
    private AnomaliesServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AnomaliesServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AnomaliesServiceBlockingStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Lists anomalies in the selected metric set.
     * </pre>
     */
    public com.google.play.developer.reporting.ListAnomaliesResponse listAnomalies(
        com.google.play.developer.reporting.ListAnomaliesRequest request) {
      // Blocks the calling thread until the server responds; a failed call surfaces as an
      // exception instead of a return value.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListAnomaliesMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service AnomaliesService.
   *
   * <pre>
   * Service for listing anomalies in metric sets.
   * </pre>
   */
  public static final class AnomaliesServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<AnomaliesServiceFutureStub> {
    private AnomaliesServiceFutureStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AnomaliesServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new AnomaliesServiceFutureStub(channel, callOptions);
    }

    /**
     *
     *
     * <pre>
     * Lists anomalies in the selected metric set.
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<
            com.google.play.developer.reporting.ListAnomaliesResponse>
        listAnomalies(com.google.play.developer.reporting.ListAnomaliesRequest request) {
      // The returned future completes with the single response, or fails with the call's error
      // status.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListAnomaliesMethod(), getCallOptions()), request);
    }
  }

  /**
   * This id is passed to MethodHandlers in bindService and selects the matching branch of the
   * switch in invoke.
   */
  private static final int METHODID_LIST_ANOMALIES = 0;

  /**
   * One adapter type covers all four gRPC handler shapes, and the methodId chosen at bind time
   * decides which service method it forwards to. Only the unary path is used here.
   */
  private static final class MethodHandlers<Req, Resp>
      implements io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
          io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The casts are safe only because bindService pairs METHODID_LIST_ANOMALIES with the
      // ListAnomalies request and response types.
      switch (methodId) {
        case METHODID_LIST_ANOMALIES:
          serviceImpl.listAnomalies(
              (com.google.play.developer.reporting.ListAnomaliesRequest) request,
              (io.grpc.stub.StreamObserver<
                      com.google.play.developer.reporting.ListAnomaliesResponse>)
                  responseObserver);
          break;
        // Reaching default means an id was bound without a case here, so it fails loudly rather
        // than dropping the request.
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The service has no streaming methods, so every call to this overload throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Registers the single unary method under the shared service descriptor.
   * ServerCalls.asyncUnaryCall feeds each incoming request to MethodHandlers.invoke along with an
   * observer for the reply.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
            getListAnomaliesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
                new MethodHandlers<
                    com.google.play.developer.reporting.ListAnomaliesRequest,
                    com.google.play.developer.reporting.ListAnomaliesResponse>(
                    service, METHODID_LIST_ANOMALIES)))
        .build();
  }

  /**
   * Supplies the proto file and service descriptors so that tools inspecting the gRPC
   * ServiceDescriptor can reach the protobuf schema.
   */
  private abstract static class AnomaliesServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier,
          io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    AnomaliesServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.google.play.developer.reporting.AnomaliesServiceProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // The service is looked up by its short name inside AnomaliesServiceProto's file descriptor,
      // so this string must match the service's name there.
      return getFileDescriptor().findServiceByName("AnomaliesService");
    }
  }

  /**
   * Attached to the whole ServiceDescriptor. It adds nothing to the base class, whose lookups
   * already cover the file and the service.
   */
  private static final class AnomaliesServiceFileDescriptorSupplier
      extends AnomaliesServiceBaseDescriptorSupplier {
    AnomaliesServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to an individual MethodDescriptor, so the method's protobuf descriptor can be looked
   * up from it.
   */
  private static final class AnomaliesServiceMethodDescriptorSupplier
      extends AnomaliesServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    AnomaliesServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The lookup is done by name on each call. "ListAnomalies" must match the method name in the
      // service descriptor.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached behind volatile and filled once by getServiceDescriptor using the same double-checked
   * locking as getListAnomaliesMethod.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor on first use from SERVICE_NAME, the file-level schema supplier and the
   * shared ListAnomalies method descriptor; later calls return the cached instance.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (AnomaliesServiceGrpc.class) {
        // Reads the field again under the lock, because another thread may have finished the build
        // between the first check and taking the lock.
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor =
              result =
                  io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                      .setSchemaDescriptor(new AnomaliesServiceFileDescriptorSupplier())
                      .addMethod(getListAnomaliesMethod())
                      .build();
        }
      }
    }
    return result;
  }
}
