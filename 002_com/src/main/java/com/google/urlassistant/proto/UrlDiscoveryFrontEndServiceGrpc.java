/*
 * Defines the client and server wiring for one unary call, ListUrls, which takes a ListUrlsRequest
 * and returns a ListUrlsResponse. A lazily built method descriptor, carrying the protobuf
 * marshallers, is shared by every stub and by the server binding. Clients choose one of three
 * stubs over a Channel: asynchronous with a StreamObserver, blocking, or ListenableFuture-based;
 * each opens the call with the stub's own CallOptions. On the server, bindService wraps an
 * AsyncService and routes incoming calls through MethodHandlers by a numeric method id. A lazily
 * built service descriptor links the method back to the protobuf file descriptor so reflection can
 * find its schema.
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
public final class UrlDiscoveryFrontEndServiceGrpc {

  /**
   * Holds only static members and nested types, so it cannot be instantiated.
   */
  private UrlDiscoveryFrontEndServiceGrpc() {}

  /**
   * generateFullMethodName joins this name and "ListUrls" with a slash to form the path the call
   * is sent under.
   */
  public static final java.lang.String SERVICE_NAME = "google.internal.ads.deeplinkassistant.urldiscovery.v1.UrlDiscoveryFrontEndService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile MethodDescriptor<com.google.urlassistant.proto.ListUrlsRequest,
      com.google.urlassistant.proto.ListUrlsResponse> getListUrlsMethod;

  /**
   * This annotation repeats the type, name and payload classes set in the builder below, so the
   * two must be changed together.
   */
  @RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "ListUrls",
      requestType = com.google.urlassistant.proto.ListUrlsRequest.class,
      responseType = com.google.urlassistant.proto.ListUrlsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<com.google.urlassistant.proto.ListUrlsRequest,
      com.google.urlassistant.proto.ListUrlsResponse> getListUrlsMethod() {
    // A local copy means the volatile field is read only once on the common path where the
    // descriptor already exists.
    MethodDescriptor<com.google.urlassistant.proto.ListUrlsRequest, com.google.urlassistant.proto.ListUrlsResponse> getListUrlsMethod;
    // Double-checked locking: the first check takes no lock, and the volatile field ensures
    // another thread sees a fully built descriptor.
    if ((getListUrlsMethod = UrlDiscoveryFrontEndServiceGrpc.getListUrlsMethod) == null) {
      synchronized (UrlDiscoveryFrontEndServiceGrpc.class) {
        // The check is repeated under the class lock, so two threads that both saw null still
        // build only one descriptor.
        if ((getListUrlsMethod = UrlDiscoveryFrontEndServiceGrpc.getListUrlsMethod) == null) {
          // The default instances act as prototypes that the marshallers use to parse incoming
          // bytes, and the supplier lets reflection find the proto method named "ListUrls".
          UrlDiscoveryFrontEndServiceGrpc.getListUrlsMethod = getListUrlsMethod =
              MethodDescriptor.<com.google.urlassistant.proto.ListUrlsRequest, com.google.urlassistant.proto.ListUrlsResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "ListUrls"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoUtils.marshaller(
                  com.google.urlassistant.proto.ListUrlsRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoUtils.marshaller(
                  com.google.urlassistant.proto.ListUrlsResponse.getDefaultInstance()))
              .setSchemaDescriptor(new UrlDiscoveryFrontEndServiceMethodDescriptorSupplier("ListUrls"))
              .build();
        }
      }
    }
    // After the first call, every caller gets this same instance.
    return getListUrlsMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static UrlDiscoveryFrontEndServiceStub newStub(Channel channel) {
    // AbstractStub uses the factory to create the first stub; later copies with changed options
    // come from build.
    AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceStub> factory =
      new AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceStub>() {
        @java.lang.Override
        public UrlDiscoveryFrontEndServiceStub newStub(Channel channel, CallOptions callOptions) {
          return new UrlDiscoveryFrontEndServiceStub(channel, callOptions);
        }
      };
    return UrlDiscoveryFrontEndServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static UrlDiscoveryFrontEndServiceBlockingStub newBlockingStub(
      Channel channel) {
    AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceBlockingStub> factory =
      new AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceBlockingStub>() {
        @java.lang.Override
        public UrlDiscoveryFrontEndServiceBlockingStub newStub(Channel channel, CallOptions callOptions) {
          return new UrlDiscoveryFrontEndServiceBlockingStub(channel, callOptions);
        }
      };
    return UrlDiscoveryFrontEndServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static UrlDiscoveryFrontEndServiceFutureStub newFutureStub(
      Channel channel) {
    AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceFutureStub> factory =
      new AbstractStub.StubFactory<UrlDiscoveryFrontEndServiceFutureStub>() {
        @java.lang.Override
        public UrlDiscoveryFrontEndServiceFutureStub newStub(Channel channel, CallOptions callOptions) {
          return new UrlDiscoveryFrontEndServiceFutureStub(channel, callOptions);
        }
      };
    return UrlDiscoveryFrontEndServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Each default method answers with an UNIMPLEMENTED status, so an implementation only has to
   * override the calls it supports.
   */
  public interface AsyncService {

    default void listUrls(com.google.urlassistant.proto.ListUrlsRequest request,
        StreamObserver<com.google.urlassistant.proto.ListUrlsResponse> responseObserver) {
      // The observer is closed with an UNIMPLEMENTED error, and the request is ignored.
      ServerCalls.asyncUnimplementedUnaryCall(getListUrlsMethod(), responseObserver);
    }
  }

  /**
   * Base class for the server implementation of the service UrlDiscoveryFrontEndService.
   */
  public static abstract class UrlDiscoveryFrontEndServiceImplBase
      implements BindableService, AsyncService {

    /**
     * Declared final so that binding always goes through the static bindService, which dispatches
     * to this object's listUrls.
     */
    @java.lang.Override public final ServerServiceDefinition bindService() {
      return UrlDiscoveryFrontEndServiceGrpc.bindService(this);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service UrlDiscoveryFrontEndService.
   */
  public static final class UrlDiscoveryFrontEndServiceStub
      extends AbstractAsyncStub<UrlDiscoveryFrontEndServiceStub> {
    private UrlDiscoveryFrontEndServiceStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub's with-methods, such as those setting a deadline, call this to return a new
     * stub with changed options and leave the original unchanged.
     */
    @java.lang.Override
    protected UrlDiscoveryFrontEndServiceStub build(
        Channel channel, CallOptions callOptions) {
      return new UrlDiscoveryFrontEndServiceStub(channel, callOptions);
    }

    public void listUrls(com.google.urlassistant.proto.ListUrlsRequest request,
        StreamObserver<com.google.urlassistant.proto.ListUrlsResponse> responseObserver) {
      // The reply arrives on responseObserver as one onNext followed by onCompleted, or as a
      // single onError if the call fails.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListUrlsMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service UrlDiscoveryFrontEndService.
   */
  public static final class UrlDiscoveryFrontEndServiceBlockingStub
      extends AbstractBlockingStub<UrlDiscoveryFrontEndServiceBlockingStub> {
    private UrlDiscoveryFrontEndServiceBlockingStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected UrlDiscoveryFrontEndServiceBlockingStub build(
        Channel channel, CallOptions callOptions) {
      return new UrlDiscoveryFrontEndServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits on the calling thread until the reply arrives; a failed call is thrown as a
     * StatusRuntimeException.
     */
    public com.google.urlassistant.proto.ListUrlsResponse listUrls(com.google.urlassistant.proto.ListUrlsRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getListUrlsMethod(), getCallOptions(), request);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service UrlDiscoveryFrontEndService.
   */
  public static final class UrlDiscoveryFrontEndServiceFutureStub
      extends AbstractFutureStub<UrlDiscoveryFrontEndServiceFutureStub> {
    private UrlDiscoveryFrontEndServiceFutureStub(
        Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected UrlDiscoveryFrontEndServiceFutureStub build(
        Channel channel, CallOptions callOptions) {
      return new UrlDiscoveryFrontEndServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<com.google.urlassistant.proto.ListUrlsResponse> listUrls(
        com.google.urlassistant.proto.ListUrlsRequest request) {
      // The future either completes with the response or fails with the call's status, and
      // cancelling the future cancels the call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getListUrlsMethod(), getCallOptions()), request);
    }
  }

  /**
   * Selects the branch in MethodHandlers.invoke and must match the id passed in bindService; each
   * method needs its own value.
   */
  private static final int METHODID_LIST_URLS = 0;

  /**
   * Implements all four handler shapes so one class can serve any kind of method, although
   * bindService registers it only as a unary handler.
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
      // With methodId 0, the request and observer are cast to the ListUrls types and passed to the
      // service; any other id means the handler was wired wrongly, so it fails with
      // AssertionError.
      switch (methodId) {
        case METHODID_LIST_URLS:
          serviceImpl.listUrls((com.google.urlassistant.proto.ListUrlsRequest) request,
              (StreamObserver<com.google.urlassistant.proto.ListUrlsResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // No method here takes a streamed request, so this overload has no valid id and always
      // throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * The definition pairs the shared ListUrls descriptor with a unary handler, so the server
   * decodes each request and calls service.listUrls with it.
   */
  public static final ServerServiceDefinition bindService(AsyncService service) {
    return ServerServiceDefinition.builder(getServiceDescriptor())
        .addMethod(
          getListUrlsMethod(),
          ServerCalls.asyncUnaryCall(
            new MethodHandlers<
              com.google.urlassistant.proto.ListUrlsRequest,
              com.google.urlassistant.proto.ListUrlsResponse>(
                service, METHODID_LIST_URLS)))
        .build();
  }

  /**
   * Both lookups start from the outer class's file descriptor; findServiceByName returns null if
   * the service name does not match the proto.
   */
  private static abstract class UrlDiscoveryFrontEndServiceBaseDescriptorSupplier
      implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    UrlDiscoveryFrontEndServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public Descriptors.FileDescriptor getFileDescriptor() {
      return com.google.urlassistant.proto.UrlDiscoveryFrontEndServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("UrlDiscoveryFrontEndService");
    }
  }

  /**
   * Supplies the schema for the service as a whole, used by getServiceDescriptor.
   */
  private static final class UrlDiscoveryFrontEndServiceFileDescriptorSupplier
      extends UrlDiscoveryFrontEndServiceBaseDescriptorSupplier {
    UrlDiscoveryFrontEndServiceFileDescriptorSupplier() {}
  }

  private static final class UrlDiscoveryFrontEndServiceMethodDescriptorSupplier
      extends UrlDiscoveryFrontEndServiceBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    /**
     * The proto method name to resolve, for example "ListUrls".
     */
    private final String methodName;

    UrlDiscoveryFrontEndServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public Descriptors.MethodDescriptor getMethodDescriptor() {
      // The method is looked up by name inside the service, so a misspelled name would produce
      // null here.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Volatile and built on first use, following the same pattern as the method descriptor.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (UrlDiscoveryFrontEndServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calling getListUrlsMethod while this thread holds the class lock does not deadlock,
          // because Java monitors are reentrant, and both descriptors end up sharing the same
          // method instance.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new UrlDiscoveryFrontEndServiceFileDescriptorSupplier())
              .addMethod(getListUrlsMethod())
              .build();
        }
      }
    }
    return result;
  }
}
