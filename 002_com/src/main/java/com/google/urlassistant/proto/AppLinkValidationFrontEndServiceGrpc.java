/*
 * Provides the client and server plumbing for a gRPC service with two unary calls: one validates a
 * single app-link domain and the other validates a batch. Each call's MethodDescriptor, and the
 * ServiceDescriptor that lists both, is built lazily on first use. Each is cached in a volatile
 * static field guarded by a lock on this class, and the stubs, bindService and
 * getServiceDescriptor all read them through the getters. Clients choose an async, blocking or
 * ListenableFuture stub over a Channel. Servers implement AsyncService, and bindService routes
 * each incoming call through a MethodHandlers instance that dispatches on an integer method id to
 * the matching service method.
 */
package com.google.urlassistant.proto;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.GrpcGenerated;
import io.grpc.stub.annotations.RpcMethod;
import com.google.protobuf.Descriptors;
import com.google.common.util.concurrent.ListenableFuture;

@GrpcGenerated
public final class AppLinkValidationFrontEndServiceGrpc {

  /**
   * The private constructor keeps the class a holder of static members and nested types, so it
   * cannot be instantiated.
   */
  private AppLinkValidationFrontEndServiceGrpc() {}

  /**
   * generateFullMethodName joins this name and a method name with a slash, for example
   * SERVICE_NAME + "/ValidateAppLinkDomain", and the same string names the ServiceDescriptor, so
   * clients and server only meet when both use this exact value.
   */
  public static final String SERVICE_NAME = "google.internal.ads.deeplinkassistant.applinkvalidation.v1.AppLinkValidationFrontEndService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<BatchValidateAppLinkDomainsRequest,
      BatchValidateAppLinkDomainsResponse> getBatchValidateAppLinkDomainsMethod;

  /**
   * Returns the cached descriptor for the batch call, built on first use. The descriptor marks the
   * call unary and names it under SERVICE_NAME. It marshals both messages with protobuf, using
   * their default instances as parsers, and attaches a schema supplier that later resolves this
   * method by name from the file descriptor.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "BatchValidateAppLinkDomains",
      requestType = BatchValidateAppLinkDomainsRequest.class,
      responseType = BatchValidateAppLinkDomainsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<BatchValidateAppLinkDomainsRequest,
      BatchValidateAppLinkDomainsResponse> getBatchValidateAppLinkDomainsMethod() {
    // The local copy means the fast path reads the volatile field once and returns that same
    // reference, even if another thread writes the field in between.
    MethodDescriptor<BatchValidateAppLinkDomainsRequest, BatchValidateAppLinkDomainsResponse> getBatchValidateAppLinkDomainsMethod;
    if ((getBatchValidateAppLinkDomainsMethod = AppLinkValidationFrontEndServiceGrpc.getBatchValidateAppLinkDomainsMethod) == null) {
      synchronized (AppLinkValidationFrontEndServiceGrpc.class) {
        // The second check under the lock is needed because another thread may have built and
        // stored the descriptor between the unlocked check and acquiring the lock. Without it, two
        // descriptors could be built for one method.
        if ((getBatchValidateAppLinkDomainsMethod = AppLinkValidationFrontEndServiceGrpc.getBatchValidateAppLinkDomainsMethod) == null) {
          // The field is assigned only after build() returns a complete object, so the volatile
          // write publishes a fully built descriptor to readers that never take the lock.
          AppLinkValidationFrontEndServiceGrpc.getBatchValidateAppLinkDomainsMethod = getBatchValidateAppLinkDomainsMethod = 
              MethodDescriptor.<BatchValidateAppLinkDomainsRequest, BatchValidateAppLinkDomainsResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "BatchValidateAppLinkDomains"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      BatchValidateAppLinkDomainsRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      BatchValidateAppLinkDomainsResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new AppLinkValidationFrontEndServiceMethodDescriptorSupplier("BatchValidateAppLinkDomains"))
                  .build();
        }
      }
    }
    return getBatchValidateAppLinkDomainsMethod;
  }

  private static volatile MethodDescriptor<ValidateAppLinkDomainRequest,
      ValidateAppLinkDomainResponse> getValidateAppLinkDomainMethod;

  /**
   * This getter uses the same lazy, lock-guarded construction as the batch getter, for the
   * single-domain call. Both getters lock the same class object, so the first use of one can
   * briefly wait while the other is being built.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ValidateAppLinkDomain",
      requestType = ValidateAppLinkDomainRequest.class,
      responseType = ValidateAppLinkDomainResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ValidateAppLinkDomainRequest,
      ValidateAppLinkDomainResponse> getValidateAppLinkDomainMethod() {
    MethodDescriptor<ValidateAppLinkDomainRequest, ValidateAppLinkDomainResponse> getValidateAppLinkDomainMethod;
    if ((getValidateAppLinkDomainMethod = AppLinkValidationFrontEndServiceGrpc.getValidateAppLinkDomainMethod) == null) {
      synchronized (AppLinkValidationFrontEndServiceGrpc.class) {
        if ((getValidateAppLinkDomainMethod = AppLinkValidationFrontEndServiceGrpc.getValidateAppLinkDomainMethod) == null) {
          AppLinkValidationFrontEndServiceGrpc.getValidateAppLinkDomainMethod = getValidateAppLinkDomainMethod = 
              MethodDescriptor.<ValidateAppLinkDomainRequest, ValidateAppLinkDomainResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ValidateAppLinkDomain"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoUtils.marshaller(
                      ValidateAppLinkDomainRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoUtils.marshaller(
                      ValidateAppLinkDomainResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new AppLinkValidationFrontEndServiceMethodDescriptorSupplier("ValidateAppLinkDomain"))
                  .build();
        }
      }
    }
    return getValidateAppLinkDomainMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static AppLinkValidationFrontEndServiceStub newStub(Channel channel) {
    // The anonymous StubFactory lets AbstractStub create the stub through its private constructor.
    // Later option changes on the stub, such as adding a deadline, produce new instances through
    // build instead of mutating this one.
    return AppLinkValidationFrontEndServiceStub.newStub(
        new AbstractStub.StubFactory<AppLinkValidationFrontEndServiceStub>() {
          @java.lang.Override
          public AppLinkValidationFrontEndServiceStub newStub(Channel channel, CallOptions callOptions) {
            return new AppLinkValidationFrontEndServiceStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new blocking-style stub that supports all types of calls on the service
   */
  public static AppLinkValidationFrontEndServiceBlockingStub newBlockingStub(
      Channel channel) {
    // On this variant, each call holds the calling thread until the response arrives or the call
    // fails with a status.
    return AppLinkValidationFrontEndServiceBlockingStub.newStub(
        new AbstractStub.StubFactory<AppLinkValidationFrontEndServiceBlockingStub>() {
          @java.lang.Override
          public AppLinkValidationFrontEndServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
            return new AppLinkValidationFrontEndServiceBlockingStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static AppLinkValidationFrontEndServiceFutureStub newFutureStub(
      Channel channel) {
    // On this variant, each call returns at once with a ListenableFuture that completes with the
    // response or fails with the call's status.
    return AppLinkValidationFrontEndServiceFutureStub.newStub(
        new AbstractStub.StubFactory<AppLinkValidationFrontEndServiceFutureStub>() {
          @java.lang.Override
          public AppLinkValidationFrontEndServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
            return new AppLinkValidationFrontEndServiceFutureStub(channel, callOptions);
          }
        }, channel);
  }

  /**
   * Each default method replies with an UNIMPLEMENTED status through asyncUnimplementedUnaryCall.
   * An implementation can therefore override only the calls it supports, and the remaining calls
   * still finish with a status rather than never answering.
   */
  public static interface AsyncService {

    default void batchValidateAppLinkDomains(BatchValidateAppLinkDomainsRequest request,
        StreamObserver<BatchValidateAppLinkDomainsResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getBatchValidateAppLinkDomainsMethod(), responseObserver);
    }

    default void validateAppLinkDomain(ValidateAppLinkDomainRequest request,
        StreamObserver<ValidateAppLinkDomainResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getValidateAppLinkDomainMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service AppLinkValidationFrontEndService.
   */
  public static abstract class AppLinkValidationFrontEndServiceImplBase
      implements BindableService, AsyncService {

    /**
     * Because bindService is final, subclasses cannot change how they are registered; it passes
     * this instance as the AsyncService to the static bindService.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return AppLinkValidationFrontEndServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service AppLinkValidationFrontEndService.
   */
  public static final class AppLinkValidationFrontEndServiceStub
      extends AbstractAsyncStub<AppLinkValidationFrontEndServiceStub> {
    /**
     * The constructor is private, so instances come only from the factory in newStub or from
     * build.
     */
    private AppLinkValidationFrontEndServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AppLinkValidationFrontEndServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new AppLinkValidationFrontEndServiceStub(channel, callOptions);
    }

    /**
     * The call starts and this method returns at once. The response, followed by completion, or
     * else an error, is delivered to responseObserver.
     */
    public void batchValidateAppLinkDomains(BatchValidateAppLinkDomainsRequest request,
        StreamObserver<BatchValidateAppLinkDomainsResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getBatchValidateAppLinkDomainsMethod(), getCallOptions()), request, responseObserver);
    }

    public void validateAppLinkDomain(ValidateAppLinkDomainRequest request,
        StreamObserver<ValidateAppLinkDomainResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getValidateAppLinkDomainMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service AppLinkValidationFrontEndService.
   */
  public static final class AppLinkValidationFrontEndServiceBlockingStub
      extends AbstractBlockingStub<AppLinkValidationFrontEndServiceBlockingStub> {
    private AppLinkValidationFrontEndServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AppLinkValidationFrontEndServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new AppLinkValidationFrontEndServiceBlockingStub(channel, callOptions);
    }

    /**
     * A failed call throws StatusRuntimeException instead of returning a response.
     */
    public BatchValidateAppLinkDomainsResponse batchValidateAppLinkDomains(BatchValidateAppLinkDomainsRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getBatchValidateAppLinkDomainsMethod(), getCallOptions(), request);
    }

    public ValidateAppLinkDomainResponse validateAppLinkDomain(ValidateAppLinkDomainRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getValidateAppLinkDomainMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service AppLinkValidationFrontEndService.
   */
  public static final class AppLinkValidationFrontEndServiceFutureStub
      extends AbstractFutureStub<AppLinkValidationFrontEndServiceFutureStub> {
    private AppLinkValidationFrontEndServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AppLinkValidationFrontEndServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new AppLinkValidationFrontEndServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<BatchValidateAppLinkDomainsResponse> batchValidateAppLinkDomains(
        BatchValidateAppLinkDomainsRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getBatchValidateAppLinkDomainsMethod(), getCallOptions()), request);
    }

    public ListenableFuture<ValidateAppLinkDomainResponse> validateAppLinkDomain(
        ValidateAppLinkDomainRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getValidateAppLinkDomainMethod(), getCallOptions()), request);
    }
  }

  /**
   * MethodHandlers switches on these ids. Each id must be distinct and have a case in invoke, and
   * bindService pairs each one with the descriptor of matching request and response types.
   */
  private static final int METHODID_BATCH_VALIDATE_APP_LINK_DOMAINS = 0;
  private static final int METHODID_VALIDATE_APP_LINK_DOMAIN = 1;

  /**
   * A single adapter type implements every call shape that ServerCalls can wrap. Each instance is
   * bound to one service and one method id, and only the unary invoke has real cases, because both
   * calls are unary.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final AsyncService serviceImpl;
    private final int methodId;

    MethodHandlers(AsyncService serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold only because bindService pairs each id with the descriptor of the
      // same request and response types. For example, id 1 arrives only with a
      // ValidateAppLinkDomainRequest. An id with no case reaches the default and throws
      // AssertionError.
      switch (methodId) {
        case METHODID_BATCH_VALIDATE_APP_LINK_DOMAINS:
          serviceImpl.batchValidateAppLinkDomains((BatchValidateAppLinkDomainsRequest) request,
              (StreamObserver<BatchValidateAppLinkDomainsResponse>) responseObserver);
          break;
        case METHODID_VALIDATE_APP_LINK_DOMAIN:
          serviceImpl.validateAppLinkDomain((ValidateAppLinkDomainRequest) request,
              (StreamObserver<ValidateAppLinkDomainResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This is the client-streaming and bidi-streaming entry point. No method id maps to a
      // streaming call, so every invocation throws AssertionError.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Builds the server definition from the cached service descriptor and registers both unary
   * methods. Each method's handler wraps a MethodHandlers with its id inside asyncUnaryCall, and
   * the same service instance backs both handlers.
   */
  public static final ServerServiceDefinition bindService(AsyncService service) {
    return ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
            getBatchValidateAppLinkDomainsMethod(),
            ServerCalls.asyncUnaryCall(
                new MethodHandlers<
                    BatchValidateAppLinkDomainsRequest,
                    BatchValidateAppLinkDomainsResponse>(
                    service, METHODID_BATCH_VALIDATE_APP_LINK_DOMAINS)))
        .addMethod(
            getValidateAppLinkDomainMethod(),
            ServerCalls.asyncUnaryCall(
                new MethodHandlers<
                    ValidateAppLinkDomainRequest,
                    ValidateAppLinkDomainResponse>(
                    service, METHODID_VALIDATE_APP_LINK_DOMAIN)))
        .build();
  }

  /**
   * Supplies protobuf reflection data: the file descriptor comes from the outer class, and the
   * service is looked up in it by name. findServiceByName returns null if no service has that
   * name.
   */
  private static abstract class AppLinkValidationFrontEndServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    AppLinkValidationFrontEndServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return AppLinkValidationFrontEndServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("AppLinkValidationFrontEndService");
    }
  }

  private static final class AppLinkValidationFrontEndServiceFileDescriptorSupplier
      extends AppLinkValidationFrontEndServiceBaseDescriptorSupplier {
    AppLinkValidationFrontEndServiceFileDescriptorSupplier() {}
  }

  /**
   * Adds a method name so that each MethodDescriptor's schema is looked up only when asked for,
   * from the service descriptor, instead of when the descriptor is built.
   */
  private static final class AppLinkValidationFrontEndServiceMethodDescriptorSupplier
      extends AppLinkValidationFrontEndServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    AppLinkValidationFrontEndServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * The service descriptor is cached once, like the method descriptors, and guarded by the same
   * class lock.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Uses the same double-checked lazy build as the method getters. It calls both method getters
   * while already holding the class lock, which works because Java monitors are reentrant.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (AppLinkValidationFrontEndServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The service descriptor is built from the getters, so it holds the same cached
          // MethodDescriptor instances that the stubs and bindService use.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new AppLinkValidationFrontEndServiceFileDescriptorSupplier())
              .addMethod(getBatchValidateAppLinkDomainsMethod())
              .addMethod(getValidateAppLinkDomainMethod())
              .build();
        }
      }
    }
    return result;
  }
}
