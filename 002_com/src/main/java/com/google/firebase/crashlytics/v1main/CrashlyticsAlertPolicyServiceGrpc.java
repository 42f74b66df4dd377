/*
 * Provides the gRPC client stubs and server binding for one unary call, GenerateAlertPolicy, which
 * takes a GenerateAlertPolicyRequest and returns a GenerateAlertPolicyResponse. Clients get an
 * async callback, blocking or ListenableFuture stub from a Channel, and each stub issues the call
 * through the shared method descriptor with its own CallOptions. Servers implement AsyncService or
 * extend the ImplBase, and bindService routes incoming calls to the implementation through
 * MethodHandlers, which dispatches on an integer method id. The method descriptor and the service
 * descriptor are each built lazily once and cached in volatile static fields guarded by the class
 * lock.
 */
package com.google.firebase.crashlytics.v1main;

@io.grpc.stub.annotations.GrpcGenerated
public final class CrashlyticsAlertPolicyServiceGrpc {

  /**
   * Private so the class is only a holder of static members and nested types and cannot be
   * instantiated from outside.
   */
  private CrashlyticsAlertPolicyServiceGrpc() {}

  /**
   * Used both as the prefix of the full method name and as the name of the service descriptor, so
   * client and server must agree on this exact string for calls to route.
   */
  public static final java.lang.String SERVICE_NAME = "google.firebase.crashlytics.v1alpha.CrashlyticsAlertPolicyService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<GenerateAlertPolicyRequest,
      GenerateAlertPolicyResponse> getGenerateAlertPolicyMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GenerateAlertPolicy",
      requestType = GenerateAlertPolicyRequest.class,
      responseType = GenerateAlertPolicyResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<GenerateAlertPolicyRequest,
      GenerateAlertPolicyResponse> getGenerateAlertPolicyMethod() {
    io.grpc.MethodDescriptor<GenerateAlertPolicyRequest, GenerateAlertPolicyResponse> getGenerateAlertPolicyMethod;
    // Double-checked locking: the volatile field is read once into a local, so the common path
    // costs one volatile read; the second check inside the lock stops two racing threads from each
    // building a descriptor, so every caller gets the same instance.
    if ((getGenerateAlertPolicyMethod = CrashlyticsAlertPolicyServiceGrpc.getGenerateAlertPolicyMethod) == null) {
      synchronized (CrashlyticsAlertPolicyServiceGrpc.class) {
        if ((getGenerateAlertPolicyMethod = CrashlyticsAlertPolicyServiceGrpc.getGenerateAlertPolicyMethod) == null) {
          // Writes the field and the local in one step; because the field is volatile, other
          // threads see it non-null only after the descriptor is fully built. The marshallers use
          // the default instances as prototypes for parsing incoming bytes.
          CrashlyticsAlertPolicyServiceGrpc.getGenerateAlertPolicyMethod = getGenerateAlertPolicyMethod =
              io.grpc.MethodDescriptor.<GenerateAlertPolicyRequest, GenerateAlertPolicyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GenerateAlertPolicy"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GenerateAlertPolicyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  GenerateAlertPolicyResponse.getDefaultInstance()))
              .setSchemaDescriptor(new CrashlyticsAlertPolicyServiceMethodDescriptorSupplier("GenerateAlertPolicy"))
              .build();
        }
      }
    }
    return getGenerateAlertPolicyMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static CrashlyticsAlertPolicyServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets the library create the stub with default CallOptions; the stub's own build
    // method then serves when options are changed later.
    io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceStub>() {
        @java.lang.Override
        public CrashlyticsAlertPolicyServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CrashlyticsAlertPolicyServiceStub(channel, callOptions);
        }
      };
    return CrashlyticsAlertPolicyServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static CrashlyticsAlertPolicyServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceBlockingStub>() {
        @java.lang.Override
        public CrashlyticsAlertPolicyServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CrashlyticsAlertPolicyServiceBlockingStub(channel, callOptions);
        }
      };
    return CrashlyticsAlertPolicyServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static CrashlyticsAlertPolicyServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<CrashlyticsAlertPolicyServiceFutureStub>() {
        @java.lang.Override
        public CrashlyticsAlertPolicyServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new CrashlyticsAlertPolicyServiceFutureStub(channel, callOptions);
        }
      };
    return CrashlyticsAlertPolicyServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Both server-side entry points lead here: the ImplBase inherits this interface, and bindService
   * accepts any implementation of it directly.
   */
  public interface AsyncService {

    /**
     * <pre>
     * Generate an alert policy
     * </pre>
     */
    default void generateAlertPolicy(GenerateAlertPolicyRequest request,
        io.grpc.stub.StreamObserver<GenerateAlertPolicyResponse> responseObserver) {
      // With no override, the call is answered with an UNIMPLEMENTED status instead of failing on
      // the server.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGenerateAlertPolicyMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service CrashlyticsAlertPolicyService.
   */
  public static abstract class CrashlyticsAlertPolicyServiceImplBase
      implements io.grpc.BindableService, AsyncService {

    /**
     * Final so subclasses only override generateAlertPolicy; binding always goes through the same
     * static wiring below.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return CrashlyticsAlertPolicyServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service CrashlyticsAlertPolicyService.
   */
  public static final class CrashlyticsAlertPolicyServiceStub
      extends io.grpc.stub.AbstractAsyncStub<CrashlyticsAlertPolicyServiceStub> {
    private CrashlyticsAlertPolicyServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The library calls this when a with-method such as a deadline setter derives a copy with new
     * CallOptions; returning this concrete type keeps generateAlertPolicy available on the copy.
     */
    @java.lang.Override
    protected CrashlyticsAlertPolicyServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CrashlyticsAlertPolicyServiceStub(channel, callOptions);
    }

    /**
     * <pre>
     * Generate an alert policy
     * </pre>
     */
    public void generateAlertPolicy(GenerateAlertPolicyRequest request,
        io.grpc.stub.StreamObserver<GenerateAlertPolicyResponse> responseObserver) {
      // Returns at once; the single response, or the error status, is delivered later to
      // responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGenerateAlertPolicyMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service CrashlyticsAlertPolicyService.
   */
  public static final class CrashlyticsAlertPolicyServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<CrashlyticsAlertPolicyServiceBlockingStub> {
    private CrashlyticsAlertPolicyServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected CrashlyticsAlertPolicyServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CrashlyticsAlertPolicyServiceBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * Generate an alert policy
     * </pre>
     */
    public GenerateAlertPolicyResponse generateAlertPolicy(GenerateAlertPolicyRequest request) {
      // Blocks the calling thread until the server replies; a failed call is thrown as a
      // StatusRuntimeException rather than returned.
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGenerateAlertPolicyMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service CrashlyticsAlertPolicyService.
   */
  public static final class CrashlyticsAlertPolicyServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<CrashlyticsAlertPolicyServiceFutureStub> {
    private CrashlyticsAlertPolicyServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected CrashlyticsAlertPolicyServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new CrashlyticsAlertPolicyServiceFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * Generate an alert policy
     * </pre>
     */
    public com.google.common.util.concurrent.ListenableFuture<GenerateAlertPolicyResponse> generateAlertPolicy(
        GenerateAlertPolicyRequest request) {
      // The returned future completes with the response or fails with the call's status exception;
      // cancelling it cancels the call.
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGenerateAlertPolicyMethod(), getCallOptions()), request);
    }
  }

  /**
   * Matched in MethodHandlers.invoke; with a single method the only id is zero.
   */
  private static final int METHODID_GENERATE_ALERT_POLICY = 0;

  /**
   * Implements all four handler shapes so one class could serve any call type; the unary invoke is
   * the one bindService wires up.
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
      // Casts are unchecked because the generic types are erased; the method id fixed at
      // construction picks the target, and an unknown id raises AssertionError.
      switch (methodId) {
        case METHODID_GENERATE_ALERT_POLICY:
          serviceImpl.generateAlertPolicy((GenerateAlertPolicyRequest) request,
              (io.grpc.stub.StreamObserver<GenerateAlertPolicyResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // No method id has a case here, so this form of invoke throws AssertionError whenever it is
      // called.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * The definition is built against getServiceDescriptor, and every method listed in that
   * descriptor needs a handler added here for build to succeed.
   */
  public static final io.grpc.ServerServiceDefinition bindService(AsyncService service) {
    return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getGenerateAlertPolicyMethod(),
          io.grpc.stub.ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              GenerateAlertPolicyRequest,
              GenerateAlertPolicyResponse>(
                service, METHODID_GENERATE_ALERT_POLICY)))
        .build();
  }

  /**
   * Gives protobuf reflection access to the service: the file descriptor comes from
   * FirebaseCrashlyticsProto, and the service is looked up by name inside it, which yields null if
   * the name is absent.
   */
  private static abstract class CrashlyticsAlertPolicyServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    CrashlyticsAlertPolicyServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return FirebaseCrashlyticsProto.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("CrashlyticsAlertPolicyService");
    }
  }

  private static final class CrashlyticsAlertPolicyServiceFileDescriptorSupplier
      extends CrashlyticsAlertPolicyServiceBaseDescriptorSupplier {
    CrashlyticsAlertPolicyServiceFileDescriptorSupplier() {}
  }

  /**
   * Resolves one method's protobuf descriptor by name, attached to the method descriptor as its
   * schema.
   */
  private static final class CrashlyticsAlertPolicyServiceMethodDescriptorSupplier
      extends CrashlyticsAlertPolicyServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final java.lang.String methodName;

    CrashlyticsAlertPolicyServiceMethodDescriptorSupplier(java.lang.String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Looks the method up on each call rather than caching it.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same lazy, double-checked pattern as the method descriptor; getGenerateAlertPolicyMethod is
   * called while holding the class lock, which is allowed because Java intrinsic locks are
   * reentrant.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (CrashlyticsAlertPolicyServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Registers the method descriptor so the service descriptor lists every method that
          // bindService must provide a handler for.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new CrashlyticsAlertPolicyServiceFileDescriptorSupplier())
              .addMethod(getGenerateAlertPolicyMethod())
              .build();
        }
      }
    }
    return result;
  }
}
