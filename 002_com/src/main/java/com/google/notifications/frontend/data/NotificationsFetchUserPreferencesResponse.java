/*
 * Holds a protocol buffer message whose only field, number 1, is a repeated list of
 * PreferenceResult messages, plus any unrecognized fields read from the wire. Messages are
 * immutable once built: bytes go through PARSER into a Builder's mergeFrom loop and come out via
 * buildPartial, and writeTo and getSerializedSize turn the list back into bytes in the same order.
 * The Builder stores the list in one of two modes. It starts with a plain copy-on-write List
 * tracked by bit 0 of bitField0_, and switches to a RepeatedFieldBuilderV3 after any call that
 * hands out nested builders; every list operation branches on the active mode. The message caches
 * its size, hash and initialization results after first use.
 */
package com.google.notifications.frontend.data;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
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

public final class NotificationsFetchUserPreferencesResponse extends GeneratedMessageV3
        implements NotificationsFetchUserPreferencesResponseOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use NotificationsFetchUserPreferencesResponse.newBuilder() to construct.
    private NotificationsFetchUserPreferencesResponse(
            GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Backs DEFAULT_INSTANCE and newInstance, and starts with the shared immutable empty list so
     * the getters never see null.
     */
    private NotificationsFetchUserPreferencesResponse() {
        preferenceResult_ = Collections.emptyList();
    }

    @SuppressWarnings({"unused"})
    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new NotificationsFetchUserPreferencesResponse();
    }

    /**
     * Returns the schema descriptor held by NotificationsFetchUserPreferences; hashCode mixes in
     * its hash so messages of different types with equal contents hash differently.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return NotificationsFetchUserPreferences.internal_static_notifications_frontend_data_NotificationsFetchUserPreferencesResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its
        // Builder on first use, which lets generic getField and setField calls reach
        // preferenceResult_.
        return NotificationsFetchUserPreferences.internal_static_notifications_frontend_data_NotificationsFetchUserPreferencesResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NotificationsFetchUserPreferencesResponse.class, NotificationsFetchUserPreferencesResponse.Builder.class);
    }

    /**
     * Wire field number; combined with the length-delimited wire type 2 it gives the tag (1 << 3)
     * | 2 = 10, which Builder.mergeFrom matches in case 10.
     */
    public static final int PREFERENCE_RESULT_FIELD_NUMBER = 1;

    /**
     * Never null: it is set to an empty list by the no-arg constructor, or to the list handed over
     * by Builder.buildPartialRepeatedFields, which wraps it as unmodifiable when the builder owned
     * it.
     */
    @SuppressWarnings("serial")
    private List<PreferenceResult> preferenceResult_;

    @Override
    public List<PreferenceResult> getPreferenceResultList() {
        // Returns the stored list itself without copying, so callers read exactly the elements the
        // message serializes.
        return preferenceResult_;
    }

    @Override
    public List<? extends PreferenceResultOrBuilder>
    getPreferenceResultOrBuilderList() {
        // Returns the same list as getPreferenceResultList, since each PreferenceResult is also a
        // PreferenceResultOrBuilder.
        return preferenceResult_;
    }

    @Override
    public int getPreferenceResultCount() {
        return preferenceResult_.size();
    }

    @Override
    public PreferenceResult getPreferenceResult(int index) {
        // An index outside 0..count-1 throws IndexOutOfBoundsException from the underlying list.
        return preferenceResult_.get(index);
    }

    @Override
    public PreferenceResultOrBuilder getPreferenceResultOrBuilder(int index) {
        return preferenceResult_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field of this type is required, so the check passes and 1 is cached for later calls.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each element is written as its own field-1 record in list order, so an empty list writes
        // nothing and a reader rebuilds the same order.
        for (int i = 0; i < preferenceResult_.size(); i++) {
            output.writeMessage(1, preferenceResult_.get(i));
        }
        // Unknown fields are written after the known ones, so data from a newer schema survives a
        // read-then-write round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1, meaning not yet computed; because the message is immutable,
        // the first result stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < preferenceResult_.size(); i++) {
            // computeMessageSize counts the tag, the length prefix and the body of each element;
            // for example, a 3-byte element costs 1 tag byte + 1 length byte + 3 = 5 bytes.
            size += CodedOutputStream.computeMessageSize(1, preferenceResult_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NotificationsFetchUserPreferencesResponse)) {
            // An object of another type falls back to the superclass comparison instead of
            // returning false outright.
            return super.equals(obj);
        }
        NotificationsFetchUserPreferencesResponse other =
                (NotificationsFetchUserPreferencesResponse) obj;

        // List equality depends on order, so the same results in a different order are not equal.
        if (!getPreferenceResultList().equals(other.getPreferenceResultList())) {
            return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed; a hash that really is 0 is simply recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // An empty list adds nothing, so an empty message hashes from only the descriptor and the
        // unknown fields.
        if (getPreferenceResultCount() > 0) {
            hash = (37 * hash) + PREFERENCE_RESULT_FIELD_NUMBER;
            hash = (53 * hash) + getPreferenceResultList().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER; the byte-based ones throw
     * InvalidProtocolBufferException for malformed data, and the stream-based ones also pass on
     * IOException through parseWithIOException.
     */
    public static NotificationsFetchUserPreferencesResponse parseFrom(
            ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow each other in one stream.
     */
    public static NotificationsFetchUserPreferencesResponse parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NotificationsFetchUserPreferencesResponse parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NotificationsFetchUserPreferencesResponse parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Builders start from DEFAULT_INSTANCE, whose toBuilder skips the merge because there is
        // nothing to copy.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(NotificationsFetchUserPreferencesResponse prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // A non-default message is merged into the new builder, which then shares this message's
        // immutable list until its first edit copies it.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Collects PreferenceResult entries before build(); it can keep being edited after build,
     * because handing the list to the message clears bit 0 and forces a fresh copy on the next
     * edit.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements NotificationsFetchUserPreferencesResponseOrBuilder {

        public static final Descriptors.Descriptor getDescriptor() {
            return NotificationsFetchUserPreferences.internal_static_notifications_frontend_data_NotificationsFetchUserPreferencesResponse_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return NotificationsFetchUserPreferences.internal_static_notifications_frontend_data_NotificationsFetchUserPreferencesResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NotificationsFetchUserPreferencesResponse.class, NotificationsFetchUserPreferencesResponse.Builder.class);
        }

        // Construct using com.google.notifications.frontend.data.NotificationsFetchUserPreferencesResponse
        // .newBuilder()
        private Builder() {
        }

        private Builder(BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            // super.clear drops the unknown fields; the repeated field is reset here in whichever
            // storage mode is active.
            super.clear();
            bitField0_ = 0;
            if (preferenceResultBuilder_ == null) {
                preferenceResult_ = Collections.emptyList();
            } else {
                // In field-builder mode the plain list must stay null so that no code path reads
                // stale entries from it.
                preferenceResult_ = null;
                preferenceResultBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NotificationsFetchUserPreferences.internal_static_notifications_frontend_data_NotificationsFetchUserPreferencesResponse_descriptor;
        }

        @Override
        public NotificationsFetchUserPreferencesResponse getDefaultInstanceForType() {
            return NotificationsFetchUserPreferencesResponse.getDefaultInstance();
        }

        @Override
        public NotificationsFetchUserPreferencesResponse build() {
            NotificationsFetchUserPreferencesResponse result = buildPartial();
            // result.isInitialized always returns true for this type, so this check exists only to
            // keep the usual build contract.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NotificationsFetchUserPreferencesResponse buildPartial() {
            NotificationsFetchUserPreferencesResponse result =
                    new NotificationsFetchUserPreferencesResponse(this);
            // The repeated field is transferred first; buildPartial0 runs only when some bit of
            // bitField0_ is still set.
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(
                NotificationsFetchUserPreferencesResponse result) {
            if (preferenceResultBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    // The message takes an unmodifiable view of the builder's ArrayList; clearing
                    // bit 0 makes the next builder edit copy into a new list instead of changing
                    // the message's contents.
                    preferenceResult_ = Collections.unmodifiableList(preferenceResult_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.preferenceResult_ = preferenceResult_;
            } else {
                // In field-builder mode, each nested builder is built and the results are
                // collected into the list the message keeps.
                result.preferenceResult_ = preferenceResultBuilder_.build();
            }
        }

        private void buildPartial0(
                NotificationsFetchUserPreferencesResponse result) {
            int from_bitField0_ = bitField0_;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field,
                                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Uses the typed merge when possible; any other Message type goes through the
            // reflective field-by-field merge.
            if (other instanceof NotificationsFetchUserPreferencesResponse) {
                return mergeFrom((NotificationsFetchUserPreferencesResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NotificationsFetchUserPreferencesResponse other) {
            // Merging the default instance changes nothing; the check compares identity, not
            // contents.
            if (other == NotificationsFetchUserPreferencesResponse.getDefaultInstance()) {
                return this;
            }
            if (preferenceResultBuilder_ == null) {
                if (!other.preferenceResult_.isEmpty()) {
                    if (preferenceResult_.isEmpty()) {
                        // An empty builder adopts the other message's list without copying, and
                        // the cleared bit forces a copy on the next edit. For example, merging [a,
                        // b] into an empty builder shares that list, and a later
                        // addPreferenceResult(c) copies it to [a, b, c].
                        preferenceResult_ = other.preferenceResult_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensurePreferenceResultIsMutable();
                        // Otherwise the other message's elements are appended after the existing
                        // ones; a merge never replaces or deduplicates entries.
                        preferenceResult_.addAll(other.preferenceResult_);
                    }
                    onChanged();
                }
            } else {
                if (!other.preferenceResult_.isEmpty()) {
                    if (preferenceResultBuilder_.isEmpty()) {
                        // An empty field builder is discarded and the other message's list is
                        // adopted directly, which is cheaper than adding each message; the field
                        // builder is recreated at once only when alwaysUseFieldBuilders is set.
                        preferenceResultBuilder_.dispose();
                        preferenceResultBuilder_ = null;
                        preferenceResult_ = other.preferenceResult_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        preferenceResultBuilder_ =
                                NotificationsFetchUserPreferencesResponse.alwaysUseFieldBuilders
                                        ? getPreferenceResultFieldBuilder()
                                        : null;
                    } else {
                        preferenceResultBuilder_.addAllMessages(other.preferenceResult_);
                    }
                }
            }
            // The other message's unknown fields are merged as well, then listeners are notified.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before reading, even when no extension would need it.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input, which case 0 turns into the loop
                    // exit.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2; each occurrence appends one element,
                        // so entries of this field spread across the input are joined in the order
                        // they are read.
                        case 10: {
                            PreferenceResult m =
                                    input.readMessage(
                                            PreferenceResult.parser(),
                                            extensionRegistry);
                            if (preferenceResultBuilder_ == null) {
                                ensurePreferenceResultIsMutable();
                                preferenceResult_.add(m);
                            } else {
                                preferenceResultBuilder_.addMessage(m);
                            }
                            break;
                        } // case 10
                        default: {
                            // Unrecognized tags are kept in the unknown field set;
                            // parseUnknownField returns false on an end-group tag, which stops
                            // parsing at the edge of an enclosing group.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the IOException that a wrapped stream error carried;
                // otherwise it rethrows the parse error itself.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so elements already appended before the error are
                // reported as a change.
                onChanged();
            } // finally
            return this;
        }

        /**
         * When bit 0 is set, preferenceResult_ is an ArrayList this builder owns and may change;
         * when it is clear, the list may be shared or immutable.
         */
        private int bitField0_;

        /**
         * Used only while preferenceResultBuilder_ is null; it becomes null once the field builder
         * takes over.
         */
        private List<PreferenceResult> preferenceResult_ =
                Collections.emptyList();

        private void ensurePreferenceResultIsMutable() {
            // Copy-on-write: the first edit after sharing copies into an ArrayList the builder
            // owns, and later edits reuse that list.
            if (!((bitField0_ & 0x00000001) != 0)) {
                preferenceResult_ = new ArrayList<PreferenceResult>(preferenceResult_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Created lazily by getPreferenceResultFieldBuilder; once it is non-null, every accessor
         * goes through it instead of the plain list.
         */
        private RepeatedFieldBuilderV3<
                PreferenceResult, PreferenceResult.Builder, PreferenceResultOrBuilder>
                preferenceResultBuilder_;

        public List<PreferenceResult> getPreferenceResultList() {
            if (preferenceResultBuilder_ == null) {
                // Returns a read-only view in list mode, so callers cannot change the list without
                // onChanged being called.
                return Collections.unmodifiableList(preferenceResult_);
            } else {
                return preferenceResultBuilder_.getMessageList();
            }
        }

        public int getPreferenceResultCount() {
            if (preferenceResultBuilder_ == null) {
                return preferenceResult_.size();
            } else {
                return preferenceResultBuilder_.getCount();
            }
        }

        public PreferenceResult getPreferenceResult(int index) {
            if (preferenceResultBuilder_ == null) {
                return preferenceResult_.get(index);
            } else {
                return preferenceResultBuilder_.getMessage(index);
            }
        }

        public Builder setPreferenceResult(
                int index, PreferenceResult value) {
            if (preferenceResultBuilder_ == null) {
                // List mode checks for null itself because ArrayList would accept it; set throws
                // IndexOutOfBoundsException for an index outside 0..count-1.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePreferenceResultIsMutable();
                preferenceResult_.set(index, value);
                onChanged();
            } else {
                preferenceResultBuilder_.setMessage(index, value);
            }
            return this;
        }

        public Builder setPreferenceResult(
                int index, PreferenceResult.Builder builderForValue) {
            if (preferenceResultBuilder_ == null) {
                ensurePreferenceResultIsMutable();
                // The builder is built at call time, so later edits to builderForValue do not
                // reach the stored element.
                preferenceResult_.set(index, builderForValue.build());
                onChanged();
            } else {
                preferenceResultBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addPreferenceResult(PreferenceResult value) {
            if (preferenceResultBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePreferenceResultIsMutable();
                preferenceResult_.add(value);
                onChanged();
            } else {
                preferenceResultBuilder_.addMessage(value);
            }
            return this;
        }

        public Builder addPreferenceResult(
                int index, PreferenceResult value) {
            if (preferenceResultBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePreferenceResultIsMutable();
                // Inserts at index and shifts later elements right; an index equal to the count
                // appends.
                preferenceResult_.add(index, value);
                onChanged();
            } else {
                preferenceResultBuilder_.addMessage(index, value);
            }
            return this;
        }

        public Builder addPreferenceResult(
                PreferenceResult.Builder builderForValue) {
            if (preferenceResultBuilder_ == null) {
                ensurePreferenceResultIsMutable();
                preferenceResult_.add(builderForValue.build());
                onChanged();
            } else {
                preferenceResultBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        public Builder addPreferenceResult(
                int index, PreferenceResult.Builder builderForValue) {
            if (preferenceResultBuilder_ == null) {
                ensurePreferenceResultIsMutable();
                preferenceResult_.add(index, builderForValue.build());
                onChanged();
            } else {
                preferenceResultBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addAllPreferenceResult(
                Iterable<? extends PreferenceResult> values) {
            if (preferenceResultBuilder_ == null) {
                ensurePreferenceResultIsMutable();
                // AbstractMessageLite.Builder.addAll throws NullPointerException on a null
                // element, so a null inside values is rejected in list mode too.
                AbstractMessageLite.Builder.addAll(
                        values, preferenceResult_);
                onChanged();
            } else {
                preferenceResultBuilder_.addAllMessages(values);
            }
            return this;
        }

        public Builder clearPreferenceResult() {
            if (preferenceResultBuilder_ == null) {
                // Resets to the shared empty list and clears bit 0, so no copy is made until
                // something is added.
                preferenceResult_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                preferenceResultBuilder_.clear();
            }
            return this;
        }

        public Builder removePreferenceResult(int index) {
            if (preferenceResultBuilder_ == null) {
                ensurePreferenceResultIsMutable();
                // Removal shifts later elements left; an index out of range throws
                // IndexOutOfBoundsException.
                preferenceResult_.remove(index);
                onChanged();
            } else {
                preferenceResultBuilder_.remove(index);
            }
            return this;
        }

        public PreferenceResult.Builder getPreferenceResultBuilder(int index) {
            // Switches the builder into field-builder mode for the rest of its life, so edits made
            // through the returned builder appear at build time.
            return getPreferenceResultFieldBuilder().getBuilder(index);
        }

        public PreferenceResultOrBuilder getPreferenceResultOrBuilder(
                int index) {
            if (preferenceResultBuilder_ == null) {
                return preferenceResult_.get(index);
            } else {
                return preferenceResultBuilder_.getMessageOrBuilder(index);
            }
        }

        public List<? extends PreferenceResultOrBuilder>
        getPreferenceResultOrBuilderList() {
            if (preferenceResultBuilder_ != null) {
                return preferenceResultBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(preferenceResult_);
            }
        }

        public PreferenceResult.Builder addPreferenceResultBuilder() {
            // Appends a nested builder seeded from the default PreferenceResult and returns it for
            // editing in place.
            return getPreferenceResultFieldBuilder().addBuilder(
                    PreferenceResult.getDefaultInstance());
        }

        public PreferenceResult.Builder addPreferenceResultBuilder(
                int index) {
            return getPreferenceResultFieldBuilder().addBuilder(
                    index, PreferenceResult.getDefaultInstance());
        }

        public List<PreferenceResult.Builder>
        getPreferenceResultBuilderList() {
            return getPreferenceResultFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                PreferenceResult, PreferenceResult.Builder, PreferenceResultOrBuilder>
        getPreferenceResultFieldBuilder() {
            if (preferenceResultBuilder_ == null) {
                // The field builder takes over the current list and is told through bit 0 whether
                // it owns that list; it also receives the parent for change notices and isClean
                // for its starting state.
                preferenceResultBuilder_ =
                        new RepeatedFieldBuilderV3<
                                PreferenceResult, PreferenceResult.Builder, PreferenceResultOrBuilder>(
                                preferenceResult_,
                                ((bitField0_ & 0x00000001) != 0),
                                getParentForChildren(),
                                isClean());
                // Nulling the plain list leaves the field builder as the only holder of the data.
                preferenceResult_ = null;
            }
            return preferenceResultBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Single shared empty message; newBuilder, toBuilder and the identity check in mergeFrom all
     * depend on there being only this one instance.
     */
    private static final NotificationsFetchUserPreferencesResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new NotificationsFetchUserPreferencesResponse();
    }

    public static NotificationsFetchUserPreferencesResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<NotificationsFetchUserPreferencesResponse> PARSER =
            new AbstractParser<NotificationsFetchUserPreferencesResponse>() {
                @Override
                public NotificationsFetchUserPreferencesResponse parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    // Parses into a fresh builder; each failure path attaches the partly built
                    // message so callers can see what was read before the error.
                    Builder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        // Converted into InvalidProtocolBufferException so that parsePartialFrom
                        // throws only that checked type.
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(
                                builder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(
                                builder.buildPartial());
                    }
                    // buildPartial skips the isInitialized check; for this type that check would
                    // always pass anyway.
                    return builder.buildPartial();
                }
            };

    public static Parser<NotificationsFetchUserPreferencesResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<NotificationsFetchUserPreferencesResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public NotificationsFetchUserPreferencesResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
