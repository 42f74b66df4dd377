package notifications.frontend.data;

import com.google.notifications.frontend.data.PreferenceEntry;
import com.google.notifications.frontend.data.PreferenceEntryOrBuilder;
import com.google.notifications.frontend.data.PreferenceEntryOuterClass;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotificationsSetUserPreference {
    private static final Descriptors.Descriptor internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n'notifications_set_user_preference.proto\u0012\u001bnotifications.frontend.data\u001a\u0016preference_entry.proto\"\u00bf\u0001\n%NotificationsSetUserPreferenceRequest\u0012\u0011\n\tclient_id\u0018\u0001 \u0001(\t\u0012F\n\u0010preference_entry\u0018\u0002 \u0003(\u000b2,.notifications.frontend.data.PreferenceEntry\u0012)\n!preference_version_timestamp_usec\u0018\u0003 \u0001(\u0003J\u0004\b\u0004\u0010\u0005J\u0004\b\u0005\u0010\u0006J\u0004\b\u0006\u0010\u0007\"(\n&NotificationsSetUserPreferenceResponseb\u0006proto3"},
            new Descriptors.FileDescriptor[]{PreferenceEntryOuterClass.getDescriptor()});

    static {
        internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor, new String[]{"ClientId", "PreferenceEntry", "PreferenceVersionTimestampUsec"});
        internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor, new String[0]);
        PreferenceEntryOuterClass.getDescriptor();
    }

    public interface NotificationsSetUserPreferenceResponseOrBuilder extends MessageOrBuilder {
    }

    public static final class NotificationsSetUserPreferenceResponse extends GeneratedMessageV3 implements NotificationsSetUserPreferenceResponseOrBuilder {
        private static final NotificationsSetUserPreferenceResponse DEFAULT_INSTANCE = new NotificationsSetUserPreferenceResponse();
        private static final Parser<NotificationsSetUserPreferenceResponse> PARSER = new AbstractParser<NotificationsSetUserPreferenceResponse>() {
            public NotificationsSetUserPreferenceResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = NotificationsSetUserPreferenceResponse.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;

        private NotificationsSetUserPreferenceResponse(Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private NotificationsSetUserPreferenceResponse() {
            this.memoizedIsInitialized = (byte) -1;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new NotificationsSetUserPreferenceResponse();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationsSetUserPreferenceResponse.class, Builder.class);
        }

        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == (byte) 1) {
                return true;
            }
            if (b == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NotificationsSetUserPreferenceResponse)) {
                return super.equals(obj);
            }
            NotificationsSetUserPreferenceResponse other = (NotificationsSetUserPreferenceResponse) obj;
            if (getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = (29 * ((19 * 41) + getDescriptor().hashCode())) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceResponse) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(InputStream input) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceResponse parseDelimitedFrom(InputStream input) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(CodedInputStream input) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceResponse) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NotificationsSetUserPreferenceResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static NotificationsSetUserPreferenceResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NotificationsSetUserPreferenceResponse> parser() {
            return PARSER;
        }

        public Parser<NotificationsSetUserPreferenceResponse> getParserForType() {
            return PARSER;
        }

        public NotificationsSetUserPreferenceResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NotificationsSetUserPreferenceResponseOrBuilder {
            private Builder() {
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationsSetUserPreferenceResponse.class, Builder.class);
            }

            public Builder clear() {
                super.clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceResponse_descriptor;
            }

            public NotificationsSetUserPreferenceResponse getDefaultInstanceForType() {
                return NotificationsSetUserPreferenceResponse.getDefaultInstance();
            }

            public NotificationsSetUserPreferenceResponse build() {
                NotificationsSetUserPreferenceResponse result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public NotificationsSetUserPreferenceResponse buildPartial() {
                NotificationsSetUserPreferenceResponse result = new NotificationsSetUserPreferenceResponse(this);
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof NotificationsSetUserPreferenceResponse) {
                    return mergeFrom((NotificationsSetUserPreferenceResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(NotificationsSetUserPreferenceResponse other) {
                if (other == NotificationsSetUserPreferenceResponse.getDefaultInstance()) {
                    return this;
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if (extensionRegistry == null) {
                    throw null;
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface NotificationsSetUserPreferenceRequestOrBuilder extends MessageOrBuilder {
        String getClientId();

        ByteString getClientIdBytes();

        PreferenceEntry getPreferenceEntry(int i);

        int getPreferenceEntryCount();

        List<PreferenceEntry> getPreferenceEntryList();

        PreferenceEntryOrBuilder getPreferenceEntryOrBuilder(int i);

        List<? extends PreferenceEntryOrBuilder> getPreferenceEntryOrBuilderList();

        long getPreferenceVersionTimestampUsec();
    }

    public static final class NotificationsSetUserPreferenceRequest extends GeneratedMessageV3 implements NotificationsSetUserPreferenceRequestOrBuilder {
        public static final int CLIENT_ID_FIELD_NUMBER = 1;
        private static final NotificationsSetUserPreferenceRequest DEFAULT_INSTANCE = new NotificationsSetUserPreferenceRequest();
        private static final Parser<NotificationsSetUserPreferenceRequest> PARSER = new AbstractParser<NotificationsSetUserPreferenceRequest>() {
            public NotificationsSetUserPreferenceRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = NotificationsSetUserPreferenceRequest.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        public static final int PREFERENCE_ENTRY_FIELD_NUMBER = 2;
        public static final int PREFERENCE_VERSION_TIMESTAMP_USEC_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0;
        private volatile Object clientId_;
        private byte memoizedIsInitialized;
        private List<PreferenceEntry> preferenceEntry_;
        private long preferenceVersionTimestampUsec_;

        private NotificationsSetUserPreferenceRequest(Builder builder) {
            super(builder);
            this.clientId_ = "";
            this.preferenceVersionTimestampUsec_ = 0;
            this.memoizedIsInitialized = (byte) -1;
        }

        private NotificationsSetUserPreferenceRequest() {
            this.clientId_ = "";
            this.preferenceVersionTimestampUsec_ = 0;
            this.memoizedIsInitialized = (byte) -1;
            this.clientId_ = "";
            this.preferenceEntry_ = Collections.emptyList();
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new NotificationsSetUserPreferenceRequest();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationsSetUserPreferenceRequest.class, Builder.class);
        }

        public String getClientId() {
            Object ref = this.clientId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.clientId_ = s;
            return s;
        }

        public ByteString getClientIdBytes() {
            Object ref = this.clientId_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.clientId_ = b;
            return b;
        }

        public List<PreferenceEntry> getPreferenceEntryList() {
            return this.preferenceEntry_;
        }

        public List<? extends PreferenceEntryOrBuilder> getPreferenceEntryOrBuilderList() {
            return this.preferenceEntry_;
        }

        public int getPreferenceEntryCount() {
            return this.preferenceEntry_.size();
        }

        public PreferenceEntry getPreferenceEntry(int index) {
            return (PreferenceEntry) this.preferenceEntry_.get(index);
        }

        public PreferenceEntryOrBuilder getPreferenceEntryOrBuilder(int index) {
            return (PreferenceEntryOrBuilder) this.preferenceEntry_.get(index);
        }

        public long getPreferenceVersionTimestampUsec() {
            return this.preferenceVersionTimestampUsec_;
        }

        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == (byte) 1) {
                return true;
            }
            if (b == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
                GeneratedMessageV3.writeString(output, 1, this.clientId_);
            }
            for (int i = 0; i < this.preferenceEntry_.size(); i++) {
                output.writeMessage(2, this.preferenceEntry_.get(i));
            }
            if (this.preferenceVersionTimestampUsec_ != 0) {
                output.writeInt64(3, this.preferenceVersionTimestampUsec_);
            }
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.clientId_);
            }
            for (int i = 0; i < this.preferenceEntry_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.preferenceEntry_.get(i));
            }
            if (this.preferenceVersionTimestampUsec_ != 0) {
                size += CodedOutputStream.computeInt64Size(3, this.preferenceVersionTimestampUsec_);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NotificationsSetUserPreferenceRequest)) {
                return super.equals(obj);
            }
            NotificationsSetUserPreferenceRequest other = (NotificationsSetUserPreferenceRequest) obj;
            if (getClientId().equals(other.getClientId()) && getPreferenceEntryList().equals(other.getPreferenceEntryList()) && getPreferenceVersionTimestampUsec() == other.getPreferenceVersionTimestampUsec()) {
                if (getUnknownFields().equals(other.getUnknownFields())) {
                    return true;
                }
                return false;
            }
            return false;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = (37 * ((19 * 41) + getDescriptor().hashCode())) + 1;
            int hash2 = (53 * hash) + getClientId().hashCode();
            if (getPreferenceEntryCount() > 0) {
                hash = (37 * hash2) + 2;
                hash2 = (53 * hash) + getPreferenceEntryList().hashCode();
            }
            hash = (29 * ((53 * ((37 * hash2) + 3)) + Internal.hashLong(getPreferenceVersionTimestampUsec()))) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (NotificationsSetUserPreferenceRequest) PARSER.parseFrom(data, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(InputStream input) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceRequest parseDelimitedFrom(InputStream input) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(CodedInputStream input) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static NotificationsSetUserPreferenceRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (NotificationsSetUserPreferenceRequest) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NotificationsSetUserPreferenceRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static NotificationsSetUserPreferenceRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<NotificationsSetUserPreferenceRequest> parser() {
            return PARSER;
        }

        public Parser<NotificationsSetUserPreferenceRequest> getParserForType() {
            return PARSER;
        }

        public NotificationsSetUserPreferenceRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NotificationsSetUserPreferenceRequestOrBuilder {
            private int bitField0_;
            private Object clientId_;
            private RepeatedFieldBuilderV3<PreferenceEntry, PreferenceEntry.Builder, PreferenceEntryOrBuilder> preferenceEntryBuilder_;
            private List<PreferenceEntry> preferenceEntry_;
            private long preferenceVersionTimestampUsec_;

            private Builder() {
                this.clientId_ = "";
                this.preferenceEntry_ = Collections.emptyList();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.clientId_ = "";
                this.preferenceEntry_ = Collections.emptyList();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationsSetUserPreferenceRequest.class, Builder.class);
            }

            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.clientId_ = "";
                if (this.preferenceEntryBuilder_ == null) {
                    this.preferenceEntry_ = Collections.emptyList();
                } else {
                    this.preferenceEntry_ = null;
                    this.preferenceEntryBuilder_.clear();
                }
                this.bitField0_ &= -3;
                this.preferenceVersionTimestampUsec_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return NotificationsSetUserPreference.internal_static_notifications_frontend_data_NotificationsSetUserPreferenceRequest_descriptor;
            }

            public NotificationsSetUserPreferenceRequest getDefaultInstanceForType() {
                return NotificationsSetUserPreferenceRequest.getDefaultInstance();
            }

            public NotificationsSetUserPreferenceRequest build() {
                NotificationsSetUserPreferenceRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public NotificationsSetUserPreferenceRequest buildPartial() {
                NotificationsSetUserPreferenceRequest result = new NotificationsSetUserPreferenceRequest(this);
                buildPartialRepeatedFields(result);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartialRepeatedFields(NotificationsSetUserPreferenceRequest result) {
                if (this.preferenceEntryBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0) {
                        this.preferenceEntry_ = Collections.unmodifiableList(this.preferenceEntry_);
                        this.bitField0_ &= -3;
                    }
                    result.preferenceEntry_ = this.preferenceEntry_;
                } else {
                    result.preferenceEntry_ = this.preferenceEntryBuilder_.build();
                }
            }

            private void buildPartial0(NotificationsSetUserPreferenceRequest result) {
                int from_bitField0_ = this.bitField0_;
                if ((from_bitField0_ & 1) != 0) {
                    result.clientId_ = this.clientId_;
                }
                if ((from_bitField0_ & 4) != 0) {
                    result.preferenceVersionTimestampUsec_ = this.preferenceVersionTimestampUsec_;
                }
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof NotificationsSetUserPreferenceRequest) {
                    return mergeFrom((NotificationsSetUserPreferenceRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(NotificationsSetUserPreferenceRequest other) {
                if (other == NotificationsSetUserPreferenceRequest.getDefaultInstance()) {
                    return this;
                }
                if (!other.getClientId().isEmpty()) {
                    this.clientId_ = other.clientId_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (this.preferenceEntryBuilder_ == null) {
                    if (!other.preferenceEntry_.isEmpty()) {
                        if (this.preferenceEntry_.isEmpty()) {
                            this.preferenceEntry_ = other.preferenceEntry_;
                            this.bitField0_ &= -3;
                        } else {
                            ensurePreferenceEntryIsMutable();
                            this.preferenceEntry_.addAll(other.preferenceEntry_);
                        }
                        onChanged();
                    }
                } else if (!other.preferenceEntry_.isEmpty()) {
                    if (this.preferenceEntryBuilder_.isEmpty()) {
                        this.preferenceEntryBuilder_.dispose();
                        this.preferenceEntryBuilder_ = null;
                        this.preferenceEntry_ = other.preferenceEntry_;
                        this.bitField0_ &= -3;
                        this.preferenceEntryBuilder_ = NotificationsSetUserPreferenceRequest.alwaysUseFieldBuilders ? getPreferenceEntryFieldBuilder() : null;
                    } else {
                        this.preferenceEntryBuilder_.addAllMessages(other.preferenceEntry_);
                    }
                }
                if (other.getPreferenceVersionTimestampUsec() != 0) {
                    setPreferenceVersionTimestampUsec(other.getPreferenceVersionTimestampUsec());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                if (extensionRegistry == null) {
                    throw null;
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag != 10) {
                                if (tag != 18) {
                                    if (tag != 24) {
                                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        this.preferenceVersionTimestampUsec_ = input.readInt64();
                                        this.bitField0_ |= 4;
                                    }
                                } else {
                                    PreferenceEntry entry = (PreferenceEntry) input.readMessage(PreferenceEntry.parser(), extensionRegistry);
                                    if (this.preferenceEntryBuilder_ == null) {
                                        ensurePreferenceEntryIsMutable();
                                        this.preferenceEntry_.add(entry);
                                    } else {
                                        this.preferenceEntryBuilder_.addMessage(entry);
                                    }
                                }
                            } else {
                                this.clientId_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            public String getClientId() {
                Object ref = this.clientId_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.clientId_ = s;
                return s;
            }

            public ByteString getClientIdBytes() {
                Object ref = this.clientId_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.clientId_ = b;
                return b;
            }

            public Builder setClientId(String value) {
                if (value != null) {
                    this.clientId_ = value;
                    this.bitField0_ |= 1;
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearClientId() {
                this.clientId_ = NotificationsSetUserPreferenceRequest.getDefaultInstance().getClientId();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setClientIdBytes(ByteString value) {
                if (value != null) {
                    NotificationsSetUserPreferenceRequest.checkByteStringIsUtf8(value);
                    this.clientId_ = value;
                    this.bitField0_ |= 1;
                    onChanged();
                    return this;
                }
                throw null;
            }

            private void ensurePreferenceEntryIsMutable() {
                if ((this.bitField0_ & 2) == 0) {
                    this.preferenceEntry_ = new ArrayList<>(this.preferenceEntry_);
                    this.bitField0_ |= 2;
                }
            }

            public List<PreferenceEntry> getPreferenceEntryList() {
                if (this.preferenceEntryBuilder_ == null) {
                    return Collections.unmodifiableList(this.preferenceEntry_);
                }
                return this.preferenceEntryBuilder_.getMessageList();
            }

            public int getPreferenceEntryCount() {
                if (this.preferenceEntryBuilder_ == null) {
                    return this.preferenceEntry_.size();
                }
                return this.preferenceEntryBuilder_.getCount();
            }

            public PreferenceEntry getPreferenceEntry(int index) {
                if (this.preferenceEntryBuilder_ == null) {
                    return (PreferenceEntry) this.preferenceEntry_.get(index);
                }
                return (PreferenceEntry) this.preferenceEntryBuilder_.getMessage(index);
            }

            public Builder setPreferenceEntry(int index, PreferenceEntry value) {
                if (this.preferenceEntryBuilder_ == null) {
                    if (value != null) {
                        ensurePreferenceEntryIsMutable();
                        this.preferenceEntry_.set(index, value);
                        onChanged();
                    } else {
                        throw null;
                    }
                } else {
                    this.preferenceEntryBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setPreferenceEntry(int index, PreferenceEntry.Builder builderForValue) {
                if (this.preferenceEntryBuilder_ == null) {
                    ensurePreferenceEntryIsMutable();
                    this.preferenceEntry_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addPreferenceEntry(PreferenceEntry value) {
                if (this.preferenceEntryBuilder_ == null) {
                    if (value != null) {
                        ensurePreferenceEntryIsMutable();
                        this.preferenceEntry_.add(value);
                        onChanged();
                    } else {
                        throw null;
                    }
                } else {
                    this.preferenceEntryBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addPreferenceEntry(int index, PreferenceEntry value) {
                if (this.preferenceEntryBuilder_ == null) {
                    if (value != null) {
                        ensurePreferenceEntryIsMutable();
                        this.preferenceEntry_.add(index, value);
                        onChanged();
                    } else {
                        throw null;
                    }
                } else {
                    this.preferenceEntryBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addPreferenceEntry(PreferenceEntry.Builder builderForValue) {
                if (this.preferenceEntryBuilder_ == null) {
                    ensurePreferenceEntryIsMutable();
                    this.preferenceEntry_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addPreferenceEntry(int index, PreferenceEntry.Builder builderForValue) {
                if (this.preferenceEntryBuilder_ == null) {
                    ensurePreferenceEntryIsMutable();
                    this.preferenceEntry_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllPreferenceEntry(Iterable<? extends PreferenceEntry> values) {
                if (this.preferenceEntryBuilder_ == null) {
                    ensurePreferenceEntryIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.preferenceEntry_);
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearPreferenceEntry() {
                if (this.preferenceEntryBuilder_ == null) {
                    this.preferenceEntry_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.clear();
                }
                return this;
            }

            public Builder removePreferenceEntry(int index) {
                if (this.preferenceEntryBuilder_ == null) {
                    ensurePreferenceEntryIsMutable();
                    this.preferenceEntry_.remove(index);
                    onChanged();
                } else {
                    this.preferenceEntryBuilder_.remove(index);
                }
                return this;
            }

            public PreferenceEntry.Builder getPreferenceEntryBuilder(int index) {
                return (PreferenceEntry.Builder) getPreferenceEntryFieldBuilder().getBuilder(index);
            }

            public PreferenceEntryOrBuilder getPreferenceEntryOrBuilder(int index) {
                if (this.preferenceEntryBuilder_ == null) {
                    return (PreferenceEntryOrBuilder) this.preferenceEntry_.get(index);
                }
                return (PreferenceEntryOrBuilder) this.preferenceEntryBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends PreferenceEntryOrBuilder> getPreferenceEntryOrBuilderList() {
                if (this.preferenceEntryBuilder_ != null) {
                    return this.preferenceEntryBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.preferenceEntry_);
            }

            public PreferenceEntry.Builder addPreferenceEntryBuilder() {
                return (PreferenceEntry.Builder) getPreferenceEntryFieldBuilder().addBuilder(PreferenceEntry.getDefaultInstance());
            }

            public PreferenceEntry.Builder addPreferenceEntryBuilder(int index) {
                return (PreferenceEntry.Builder) getPreferenceEntryFieldBuilder().addBuilder(index, PreferenceEntry.getDefaultInstance());
            }

            public List<PreferenceEntry.Builder> getPreferenceEntryBuilderList() {
                return getPreferenceEntryFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<PreferenceEntry, PreferenceEntry.Builder, PreferenceEntryOrBuilder> getPreferenceEntryFieldBuilder() {
                if (this.preferenceEntryBuilder_ == null) {
                    this.preferenceEntryBuilder_ = new RepeatedFieldBuilderV3(this.preferenceEntry_, (this.bitField0_ & 2) != 0, getParentForChildren(), isClean());
                    this.preferenceEntry_ = null;
                }
                return this.preferenceEntryBuilder_;
            }

            public long getPreferenceVersionTimestampUsec() {
                return this.preferenceVersionTimestampUsec_;
            }

            public Builder setPreferenceVersionTimestampUsec(long value) {
                this.preferenceVersionTimestampUsec_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder clearPreferenceVersionTimestampUsec() {
                this.bitField0_ &= -5;
                this.preferenceVersionTimestampUsec_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }
    }

    private NotificationsSetUserPreference() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
