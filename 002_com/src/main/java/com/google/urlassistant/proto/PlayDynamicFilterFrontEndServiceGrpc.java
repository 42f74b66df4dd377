/*
 * Client stubs and server wiring for a gRPC service with one unary method, which takes an opt-in
 * status request and returns an opt-in status response. The method descriptor and the service
 * descriptor are each built once, on first use, and cached in volatile static fields. Every stub
 * call and the server binding fetch the method descriptor through its getter, so they all share
 * one instance. The async, blocking and future stubs differ only in how the caller waits for the
 * response. On the server side, bindService wraps an AsyncService in MethodHandlers, which routes
 * each call to the implementation by an integer method id.
 */
package com.google.urlassistant.proto;

@io.grpc.stub.annotations.GrpcGenerated
public final class PlayDynamicFilterFrontEndServiceGrpc {

  private PlayDynamicFilterFrontEndServiceGrpc() {}

  /**
   * Full service name; it prefixes the full method name and names the ServiceDescriptor, so client
   * and server must use the same string or the server will not find the method.
   */
  public static final String SERVICE_NAME = "google.internal.ads.deeplinkassistant.playdynamicfilter.v1.PlayDynamicFilterFrontEndService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest,
      com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> getGetPlayDynamicFilterOptInStatusMethod;

  /**
   * Returns the shared descriptor, building it at most once with double-checked locking: the
   * volatile field is read into a local, and only when it is null does the thread take the class
   * lock and check again, so concurrent first callers create a single descriptor and later callers
   * never lock. Requests and responses are marshalled as protobuf, using each message's default
   * instance as the parsing prototype.
   */
  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetPlayDynamicFilterOptInStatus",
      requestType = com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest.class,
      responseType = com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest,
      com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> getGetPlayDynamicFilterOptInStatusMethod() {
    io.grpc.MethodDescriptor<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest, com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> getGetPlayDynamicFilterOptInStatusMethod;
    if ((getGetPlayDynamicFilterOptInStatusMethod = PlayDynamicFilterFrontEndServiceGrpc.getGetPlayDynamicFilterOptInStatusMethod) == null) {
      synchronized (PlayDynamicFilterFrontEndServiceGrpc.class) {
        if ((getGetPlayDynamicFilterOptInStatusMethod = PlayDynamicFilterFrontEndServiceGrpc.getGetPlayDynamicFilterOptInStatusMethod) == null) {
          // The chained assignment publishes the new descriptor to the field and fills the local,
          // so the return below needs no second volatile read.
          PlayDynamicFilterFrontEndServiceGrpc.getGetPlayDynamicFilterOptInStatusMethod = getGetPlayDynamicFilterOptInStatusMethod =
              io.grpc.MethodDescriptor.<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest, com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetPlayDynamicFilterOptInStatus"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse.getDefaultInstance()))
              .setSchemaDescriptor(new PlayDynamicFilterFrontEndServiceMethodDescriptorSupplier("GetPlayDynamicFilterOptInStatus"))
              .build();
        }
      }
    }
    return getGetPlayDynamicFilterOptInStatusMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static PlayDynamicFilterFrontEndServiceStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub calls this factory with the channel and default call options; later
    // option changes go through the stub's own build method instead.
    return PlayDynamicFilterFrontEndServiceStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<PlayDynamicFilterFrontEndServiceStub>() {
          @Override
          public PlayDynamicFilterFrontEndServiceStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new PlayDynamicFilterFrontEndServiceStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static PlayDynamicFilterFrontEndServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return PlayDynamicFilterFrontEndServiceBlockingStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<PlayDynamicFilterFrontEndServiceBlockingStub>() {
          @Override
          public PlayDynamicFilterFrontEndServiceBlockingStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new PlayDynamicFilterFrontEndServiceBlockingStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static PlayDynamicFilterFrontEndServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    return PlayDynamicFilterFrontEndServiceFutureStub.newStub(
        new io.grpc.stub.AbstractStub.StubFactory<PlayDynamicFilterFrontEndServiceFutureStub>() {
          @Override
          public PlayDynamicFilterFrontEndServiceFutureStub newStub(io.grpc.Channel channel,
              io.grpc.CallOptions callOptions) {
            return new PlayDynamicFilterFrontEndServiceFutureStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Server base class: subclasses override the AsyncService default method and hand the instance
   * to a server, and because bindService is final the method table always comes from the static
   * bindService below.
   */
  public static abstract class PlayDynamicFilterFrontEndServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return PlayDynamicFilterFrontEndServiceGrpc.bindService(this);
    }
  }

  public static interface AsyncService {

    /**
     * Any implementation that does not override this answers each call with an UNIMPLEMENTED
     * status through the response observer instead of a response.
     */
    default void getPlayDynamicFilterOptInStatus(com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest request,
        io.grpc.stub.StreamObserver<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetPlayDynamicFilterOptInStatusMethod(), responseObserver);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service PlayDynamicFilterFrontEndService.
   */
  public static final class PlayDynamicFilterFrontEndServiceStub extends io.grpc.stub.AbstractAsyncStub<PlayDynamicFilterFrontEndServiceStub> {
    private PlayDynamicFilterFrontEndServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub uses build to produce a copy when call options change, so methods such as
     * withDeadline return a new stub and leave this one unchanged.
     */
    @java.lang.Override
    protected PlayDynamicFilterFrontEndServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new PlayDynamicFilterFrontEndServiceStub(channel, callOptions);
    }

    public void getPlayDynamicFilterOptInStatus(com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest request,
        io.grpc.stub.StreamObserver<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> responseObserver) {
      // Starts the call and returns at once; the single response, completion or error is delivered
      // later to responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPlayDynamicFilterOptInStatusMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service PlayDynamicFilterFrontEndService.
   */
  public static final class PlayDynamicFilterFrontEndServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<PlayDynamicFilterFrontEndServiceBlockingStub> {
    private PlayDynamicFilterFrontEndServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PlayDynamicFilterFrontEndServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new PlayDynamicFilterFrontEndServiceBlockingStub(channel, callOptions);
    }

    public com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse getPlayDynamicFilterOptInStatus(com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest request) {
      // Blocks the calling thread until the single response arrives; a failed call is thrown as a
      // StatusRuntimeException carrying its status.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetPlayDynamicFilterOptInStatusMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service PlayDynamicFilterFrontEndService.
   */
  public static final class PlayDynamicFilterFrontEndServiceFutureStub extends io.grpc.stub.AbstractFutureStub<PlayDynamicFilterFrontEndServiceFutureStub> {
    private PlayDynamicFilterFrontEndServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PlayDynamicFilterFrontEndServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new PlayDynamicFilterFrontEndServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse> getPlayDynamicFilterOptInStatus(
        com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest request) {
      // Returns a future that completes with the response, or fails with the call's status
      // exception if the call ends in error.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPlayDynamicFilterOptInStatusMethod(), getCallOptions()), request);
    }
  }

  /**
   * Id that MethodHandlers switches on; bindService pairs it with the matching descriptor, so each
   * method needs its own distinct id and a case in the invoke switch.
   */
  private static final int METHODID_GET_PLAY_DYNAMIC_FILTER_OPT_IN_STATUS = 0;

  /**
   * One adapter that implements all four gRPC handler shapes, so the same class can back a method
   * of any type. Here only the unary invoke is reached, and methodId decides which service method
   * it calls.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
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
      switch (methodId) {
        case METHODID_GET_PLAY_DYNAMIC_FILTER_OPT_IN_STATUS:
          // The unchecked casts hold because bindService builds this handler with exactly these
          // request and response types for this id.
          serviceImpl.getPlayDynamicFilterOptInStatus((com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest) request,
              (io.grpc.stub.StreamObserver<com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse>) responseObserver);
          break;
        default:
          // Reached only by a handler holding an id that has no case above.
          throw new AssertionError();
      }
    }

    /**
     * Entry point for client-streaming and bidirectional methods; none are declared, so every id
     * falls to the default and throws.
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
   * Registers the unary method under the shared descriptor, wrapping the implementation in a
   * handler with the matching id. The definition is built from getServiceDescriptor, whose method
   * list must match the methods added here.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGetPlayDynamicFilterOptInStatusMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusRequest,
              com.google.urlassistant.proto.GetPlayDynamicFilterOptInStatusResponse>(
                service, METHODID_GET_PLAY_DYNAMIC_FILTER_OPT_IN_STATUS)))
        .build();
  }

  /**
   * Gives reflection-based tools, such as gRPC server reflection, access to the protobuf schema;
   * the service is looked up by its short name inside the file descriptor held by the outer class.
   */
  private static abstract class PlayDynamicFilterFrontEndServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    PlayDynamicFilterFrontEndServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.google.urlassistant.proto.PlayDynamicFilterFrontEndServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("PlayDynamicFilterFrontEndService");
    }
  }

  private static final class PlayDynamicFilterFrontEndServiceFileDescriptorSupplier
      extends PlayDynamicFilterFrontEndServiceBaseDescriptorSupplier {
    PlayDynamicFilterFrontEndServiceFileDescriptorSupplier() {}
  }

  /**
   * Keeps only the method's short name and resolves the protobuf MethodDescriptor from the service
   * descriptor each time it is asked.
   */
  private static final class PlayDynamicFilterFrontEndServiceMethodDescriptorSupplier
      extends PlayDynamicFilterFrontEndServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    PlayDynamicFilterFrontEndServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked locking as the method getter. It calls that getter while holding the class
   * lock, which does not deadlock because the getter locks the same monitor and Java monitors are
   * reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (PlayDynamicFilterFrontEndServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new PlayDynamicFilterFrontEndServiceFileDescriptorSupplier())
              .addMethod(getGetPlayDynamicFilterOptInStatusMethod())
              .build();
        }
      }
    }
    return result;
  }
}
