/*
 * Holds an immutable request message with two message fields, an Issue and a FieldMask, together
 * with its mutable Builder, using the protocol buffers wire format. Presence of each field is
 * tracked in bitField0_, with bit 1 for the issue and bit 2 for the update mask. Those bits drive
 * the has methods, writeTo, getSerializedSize, equals and hashCode. Callers get a Builder from
 * newBuilder or toBuilder, set or merge fields, then call build or buildPartial, and buildPartial0
 * copies the set fields into a fresh message. Parsing goes through the shared PARSER, which fills
 * a new Builder via Builder.mergeFrom(CodedInputStream, ...) and returns its partial build.
 */
package com.google.firebase.crashlytics.v1main;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.FieldMask;
import com.google.protobuf.FieldMaskOrBuilder;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances are not changed after construction: their fields are written only by
 * Builder.buildPartial0, and getters substitute default instances for unset fields.
 */
public final class UpdateIssueRequest extends GeneratedMessageV3 implements UpdateIssueRequestOrBuilder {

  private static final long serialVersionUID = 0;
  /**
   * Field numbers used by writeTo and getSerializedSize; they correspond to wire tags 10 and 18 in
   * the builder's parsing loop.
   */
  public static final int ISSUE_FIELD_NUMBER = 1;
  public static final int UPDATE_MASK_FIELD_NUMBER = 2;
  /**
   * Null while unset. The getters return Issue.getDefaultInstance() instead, so callers never
   * receive null.
   */
  private Issue issue_;
  private FieldMask updateMask_;
  /**
   * Memo for isInitialized: -1 means not yet computed and 1 means true. Both constructors start it
   * at -1.
   */
  private byte memoizedIsInitialized;
  /**
   * Shared empty message created in the static block. newBuilder starts from it, and the typed
   * Builder.mergeFrom skips it by identity.
   */
  private static final UpdateIssueRequest DEFAULT_INSTANCE;

  private static final Parser<UpdateIssueRequest> PARSER;
  /**
   * Presence bits: 1 means the issue is set and 2 means the update mask is set.
   * Builder.buildPartial0 ORs them in.
   */
  private int bitField0_;

  /**
   * Called from Builder.buildPartial. The field values and presence bits are assigned afterwards
   * by buildPartial0.
   */
  private UpdateIssueRequest(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
    this.memoizedIsInitialized = -1;
  }

  /**
   * Builds an empty message with both fields null and no presence bits set; it is used for
   * DEFAULT_INSTANCE and newInstance.
   */
  private UpdateIssueRequest() {
    this.memoizedIsInitialized = -1;
  }

  @Override
  protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
    return new UpdateIssueRequest();
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return FirebaseCrashlyticsProto.internal_static_google_firebase_crashlytics_v1alpha_UpdateIssueRequest_descriptor;
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    return FirebaseCrashlyticsProto.internal_static_google_firebase_crashlytics_v1alpha_UpdateIssueRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(UpdateIssueRequest.class, UpdateIssueRequest.Builder.class);
  }

  @Override
  public boolean hasIssue() {
    // Presence is read from the bit, not from issue_ being non-null.
    return (this.bitField0_ & 1) != 0;
  }

  @Override
  public Issue getIssue() {
    // An unset field reads as the default Issue, so use hasIssue to tell an unset field from one
    // explicitly set to an empty value.
    return this.issue_ == null ? Issue.getDefaultInstance() : this.issue_;
  }

  @Override
  public IssueOrBuilder getIssueOrBuilder() {
    return this.issue_ == null ? Issue.getDefaultInstance() : this.issue_;
  }

  @Override
  public boolean hasUpdateMask() {
    return (this.bitField0_ & 2) != 0;
  }

  @Override
  public FieldMask getUpdateMask() {
    return this.updateMask_ == null ? FieldMask.getDefaultInstance() : this.updateMask_;
  }

  @Override
  public FieldMaskOrBuilder getUpdateMaskOrBuilder() {
    return this.updateMask_ == null ? FieldMask.getDefaultInstance() : this.updateMask_;
  }

  @Override
  public final boolean isInitialized() {
    // Neither field has required checks. The first call therefore caches 1, and later calls return
    // the cached value directly.
    byte b0 = this.memoizedIsInitialized;

    if (b0 == 1) {
      return true;
    } else if (b0 == 0) {
      return false;
    } else {
      this.memoizedIsInitialized = 1;
      return true;
    }
  }

  @Override
  public void writeTo(CodedOutputStream codedoutputstream) throws IOException {
    // Fields are written in field-number order and only when their presence bit is set. Any
    // unknown fields kept from parsing are then appended.
    if ((this.bitField0_ & 1) != 0) {
      codedoutputstream.writeMessage(1, this.getIssue());
    }

    if ((this.bitField0_ & 2) != 0) {
      codedoutputstream.writeMessage(2, this.getUpdateMask());
    }

    this.getUnknownFields().writeTo(codedoutputstream);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is inherited, and -1 means not yet computed. Example: with only the issue set
    // and the issue encoding to 5 bytes, the size is 1 tag byte + 1 length byte + 5 = 7, which is
    // cached and returned.
    int i = this.memoizedSize;

    if (i != -1) {
      return i;
    } else {
      int j = 0;

      if ((this.bitField0_ & 1) != 0) {
        j += CodedOutputStream.computeMessageSize(1, this.getIssue());
      }

      if ((this.bitField0_ & 2) != 0) {
        j += CodedOutputStream.computeMessageSize(2, this.getUpdateMask());
      }

      j += this.getUnknownFields().getSerializedSize();
      this.memoizedSize = j;
      return j;
    }
  }

  @Override
  public boolean equals(final Object object) {
    if (object == this) {
      return true;
    } else if (!(object instanceof UpdateIssueRequest)) {
      // Objects of other types fall back to the superclass comparison.
      return super.equals(object);
    } else {
      UpdateIssueRequest updateissuerequest = (UpdateIssueRequest) object;

      // Presence is compared before values, so an unset field and a field set to the default value
      // compare unequal.
      if (this.hasIssue() != updateissuerequest.hasIssue()) {
        return false;
      } else if (this.hasIssue() && !this.getIssue().equals(updateissuerequest.getIssue())) {
        return false;
      } else if (this.hasUpdateMask() != updateissuerequest.hasUpdateMask()) {
        return false;
      } else if (this.hasUpdateMask() && !this.getUpdateMask().equals(updateissuerequest.getUpdateMask())) {
        return false;
      } else if (!this.getUnknownFields().equals(updateissuerequest.getUnknownFields())) {
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed", so a hash that really works out to 0 is recomputed on every
    // call.
    if (this.memoizedHashCode != 0) {
      return this.memoizedHashCode;
    } else {
      int i = 19;

      // Mixes in the descriptor, then each present field's number and value, then the unknown
      // fields. Including the field number lets the same value contribute differently under field
      // 1 and field 2.
      i = 41 * i + getDescriptor().hashCode();
      if (this.hasIssue()) {
        i = 37 * i + 1;
        i = 53 * i + this.getIssue().hashCode();
      }

      if (this.hasUpdateMask()) {
        i = 37 * i + 2;
        i = 53 * i + this.getUpdateMask().hashCode();
      }

      i = 29 * i + this.getUnknownFields().hashCode();
      this.memoizedHashCode = i;
      return i;
    }
  }

  /**
   * The byte-based overloads delegate to PARSER and report bad input as
   * InvalidProtocolBufferException.
   */
  public static UpdateIssueRequest parseFrom(ByteBuffer bytebuffer) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(bytebuffer);
  }

  public static UpdateIssueRequest parseFrom(ByteBuffer bytebuffer, ExtensionRegistryLite extensionregistrylite) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(bytebuffer, extensionregistrylite);
  }

  public static UpdateIssueRequest parseFrom(ByteString bytestring) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(bytestring);
  }

  public static UpdateIssueRequest parseFrom(ByteString bytestring, ExtensionRegistryLite extensionregistrylite) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(bytestring, extensionregistrylite);
  }

  public static UpdateIssueRequest parseFrom(byte[] abyte) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(abyte);
  }

  public static UpdateIssueRequest parseFrom(byte[] abyte, ExtensionRegistryLite extensionregistrylite) throws InvalidProtocolBufferException {
    return (UpdateIssueRequest) UpdateIssueRequest.PARSER.parseFrom(abyte, extensionregistrylite);
  }

  /**
   * The stream overloads go through parseWithIOException, so IOExceptions raised by the stream
   * itself reach the caller as IOException.
   */
  public static UpdateIssueRequest parseFrom(InputStream inputstream) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseWithIOException(UpdateIssueRequest.PARSER, inputstream);
  }

  public static UpdateIssueRequest parseFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseWithIOException(UpdateIssueRequest.PARSER, inputstream, extensionregistrylite);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes, which allows several messages
   * to share one stream. It returns null if the stream is already at its end.
   */
  public static UpdateIssueRequest parseDelimitedFrom(InputStream inputstream) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseDelimitedWithIOException(UpdateIssueRequest.PARSER, inputstream);
  }

  public static UpdateIssueRequest parseDelimitedFrom(InputStream inputstream, ExtensionRegistryLite extensionregistrylite) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseDelimitedWithIOException(UpdateIssueRequest.PARSER, inputstream, extensionregistrylite);
  }

  public static UpdateIssueRequest parseFrom(CodedInputStream codedinputstream) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseWithIOException(UpdateIssueRequest.PARSER, codedinputstream);
  }

  public static UpdateIssueRequest parseFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) throws IOException {
    return (UpdateIssueRequest) GeneratedMessageV3.parseWithIOException(UpdateIssueRequest.PARSER, codedinputstream, extensionregistrylite);
  }

  @Override
  public UpdateIssueRequest.Builder newBuilderForType() {
    return newBuilder();
  }

  public static UpdateIssueRequest.Builder newBuilder() {
    // Starts from the empty default, so toBuilder returns a fresh Builder with nothing merged.
    return UpdateIssueRequest.DEFAULT_INSTANCE.toBuilder();
  }

  public static UpdateIssueRequest.Builder newBuilder(UpdateIssueRequest updateissuerequest) {
    // Equivalent to newBuilder().mergeFrom(updateissuerequest), so only the fields present in the
    // argument are copied.
    return UpdateIssueRequest.DEFAULT_INSTANCE.toBuilder().mergeFrom(updateissuerequest);
  }

  @Override
  public UpdateIssueRequest.Builder toBuilder() {
    // The default instance has nothing to copy. Any other instance is merged into the new Builder
    // field by field.
    return this == UpdateIssueRequest.DEFAULT_INSTANCE ? new UpdateIssueRequest.Builder() : (new UpdateIssueRequest.Builder()).mergeFrom(this);
  }

  @Override
  protected UpdateIssueRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent generatedmessagev3_builderparent) {
    // Creates a Builder nested under a parent, so edits made through it are reported to that
    // parent.
    return new UpdateIssueRequest.Builder(generatedmessagev3_builderparent);
  }

  public static UpdateIssueRequest getDefaultInstance() {
    return UpdateIssueRequest.DEFAULT_INSTANCE;
  }

  public static Parser<UpdateIssueRequest> parser() {
    return UpdateIssueRequest.PARSER;
  }

  @Override
  public Parser<UpdateIssueRequest> getParserForType() {
    return UpdateIssueRequest.PARSER;
  }

  @Override
  public UpdateIssueRequest getDefaultInstanceForType() {
    return UpdateIssueRequest.DEFAULT_INSTANCE;
  }

  static {
    // DEFAULT_INSTANCE must be assigned before PARSER is used, because parsing starts from
    // newBuilder, which calls DEFAULT_INSTANCE.toBuilder.
    DEFAULT_INSTANCE = new UpdateIssueRequest();
    PARSER = new AbstractParser<UpdateIssueRequest>() {
      @Override
      public UpdateIssueRequest parsePartialFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) throws InvalidProtocolBufferException {
        UpdateIssueRequest.Builder updateissuerequest_builder = UpdateIssueRequest.newBuilder();

        try {
          // Reads tags until the end of input, merging each field into the builder.
          updateissuerequest_builder.mergeFrom(codedinputstream, extensionregistrylite);
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
          // Each failure path attaches the fields read so far as the unfinished message.
          // Uninitialized-message errors and plain IOExceptions are converted to
          // InvalidProtocolBufferException.
          throw invalidprotocolbufferexception.setUnfinishedMessage(updateissuerequest_builder.buildPartial());
        } catch (UninitializedMessageException uninitializedmessageexception) {
          throw uninitializedmessageexception.asInvalidProtocolBufferException().setUnfinishedMessage(updateissuerequest_builder.buildPartial());
        } catch (IOException ioexception) {
          throw (new InvalidProtocolBufferException(ioexception)).setUnfinishedMessage(updateissuerequest_builder.buildPartial());
        }

        // Uses buildPartial, so no initialization check runs here. The public parseFrom entry
        // points of AbstractParser perform that check afterwards.
        return updateissuerequest_builder.buildPartial();
      }
    };
  }

  /**
   * Holds each message field in one of two forms: a plain value in issue_ or updateMask_, or a
   * SingleFieldBuilderV3 once a nested builder has been requested. The get...FieldBuilder methods
   * move the value into the field builder and null the plain field, so at most one form holds data
   * at a time.
   */
  public static final class Builder extends GeneratedMessageV3.Builder<UpdateIssueRequest.Builder> implements UpdateIssueRequestOrBuilder {

    /**
     * Uses the same bit layout as the message: 1 for the issue and 2 for the update mask.
     */
    private int bitField0_;
    private Issue issue_;
    private SingleFieldBuilderV3<Issue, Issue.Builder, IssueOrBuilder> issueBuilder_;
    private FieldMask updateMask_;
    private SingleFieldBuilderV3<FieldMask, FieldMask.Builder, FieldMaskOrBuilder> updateMaskBuilder_;

    public static final Descriptors.Descriptor getDescriptor() {
      return FirebaseCrashlyticsProto.internal_static_google_firebase_crashlytics_v1alpha_UpdateIssueRequest_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return FirebaseCrashlyticsProto.internal_static_google_firebase_crashlytics_v1alpha_UpdateIssueRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(UpdateIssueRequest.class, UpdateIssueRequest.Builder.class);
    }

    private Builder() {
      this.maybeForceBuilderInitialization();
    }

    private Builder(GeneratedMessageV3.BuilderParent generatedmessagev3_builderparent) {
      super(generatedmessagev3_builderparent);
      this.maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
      // alwaysUseFieldBuilders is an inherited static flag. When it is set, both nested field
      // builders are created up front instead of on first use.
      if (UpdateIssueRequest.alwaysUseFieldBuilders) {
        ((Builder) this).getIssueFieldBuilder();
        ((Builder) this).getUpdateMaskFieldBuilder();
      }

    }

    @Override
    public UpdateIssueRequest.Builder clear() {
      // Resets unknown fields through super, then drops both values. Any field builders are
      // disposed so they stop reporting changes to this builder.
      super.clear();
      this.bitField0_ = 0;
      this.issue_ = null;
      if (this.issueBuilder_ != null) {
        this.issueBuilder_.dispose();
        this.issueBuilder_ = null;
      }
      this.updateMask_ = null;
      if (this.updateMaskBuilder_ != null) {
        this.updateMaskBuilder_.dispose();
        this.updateMaskBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return FirebaseCrashlyticsProto.internal_static_google_firebase_crashlytics_v1alpha_UpdateIssueRequest_descriptor;
    }

    @Override
    public UpdateIssueRequest getDefaultInstanceForType() {
      return UpdateIssueRequest.getDefaultInstance();
    }

    @Override
    public UpdateIssueRequest build() {
      // isInitialized on the built message returns true for this type, so this throw is not
      // reached with the shown fields.
      UpdateIssueRequest updateissuerequest = this.buildPartial();

      if (!updateissuerequest.isInitialized()) {
        throw newUninitializedMessageException(updateissuerequest);
      } else {
        return updateissuerequest;
      }
    }

    @Override
    public UpdateIssueRequest buildPartial() {
      UpdateIssueRequest updateissuerequest = new UpdateIssueRequest(this);

      // When no bit is set, the new message keeps null fields and zero bits, and buildPartial0 is
      // skipped.
      if (this.bitField0_ != 0) {
        this.buildPartial0(updateissuerequest);
      }

      this.onBuilt();
      return updateissuerequest;
    }

    private void buildPartial0(UpdateIssueRequest updateissuerequest) {
      int i = 0;
      int j = this.bitField0_;

      if ((j & 1) != 0) {
        // Takes the value from whichever form holds it: the field builder's build result if one
        // exists, otherwise the plain value.
        updateissuerequest.issue_ = this.issueBuilder_ == null ? this.issue_ : (Issue) this.issueBuilder_.build();
        i |= 1;
      }

      if ((j & 2) != 0) {
        updateissuerequest.updateMask_ = this.updateMaskBuilder_ == null ? this.updateMask_ : (FieldMask) this.updateMaskBuilder_.build();
        i |= 2;
      }

      // Only bits for fields copied above are set, so the message's presence matches the builder's
      // at build time.
      updateissuerequest.bitField0_ |= i;
    }

    @Override
    public UpdateIssueRequest.Builder clone() {
      return (UpdateIssueRequest.Builder) super.clone();
    }

    @Override
    public UpdateIssueRequest.Builder setField(Descriptors.FieldDescriptor fielddescriptor, Object object) {
      return (UpdateIssueRequest.Builder) super.setField(fielddescriptor, object);
    }

    @Override
    public UpdateIssueRequest.Builder clearField(Descriptors.FieldDescriptor fielddescriptor) {
      return (UpdateIssueRequest.Builder) super.clearField(fielddescriptor);
    }

    @Override
    public UpdateIssueRequest.Builder clearOneof(Descriptors.OneofDescriptor oneofdescriptor) {
      return (UpdateIssueRequest.Builder) super.clearOneof(oneofdescriptor);
    }

    @Override
    public UpdateIssueRequest.Builder setRepeatedField(Descriptors.FieldDescriptor fielddescriptor, int i, Object object) {
      return (UpdateIssueRequest.Builder) super.setRepeatedField(fielddescriptor, i, object);
    }

    @Override
    public UpdateIssueRequest.Builder addRepeatedField(Descriptors.FieldDescriptor fielddescriptor, Object object) {
      return (UpdateIssueRequest.Builder) super.addRepeatedField(fielddescriptor, object);
    }

    @Override
    public UpdateIssueRequest.Builder mergeFrom(Message message) {
      // Messages of the same type take the typed merge below; any other Message goes through the
      // reflective superclass merge.
      return message instanceof UpdateIssueRequest ? this.mergeFrom((UpdateIssueRequest) message) : (UpdateIssueRequest.Builder) super.mergeFrom(message);
    }

    public UpdateIssueRequest.Builder mergeFrom(UpdateIssueRequest updateissuerequest) {
      // Identity check against the shared empty instance. Merging it would change nothing, so even
      // onChanged is skipped.
      if (updateissuerequest == UpdateIssueRequest.getDefaultInstance()) {
        return this;
      } else {
        // Only present fields are merged. Message fields are combined recursively through
        // mergeIssue and mergeUpdateMask instead of being replaced.
        if (updateissuerequest.hasIssue()) {
          this.mergeIssue(updateissuerequest.getIssue());
        }

        if (updateissuerequest.hasUpdateMask()) {
          this.mergeUpdateMask(updateissuerequest.getUpdateMask());
        }

        this.mergeUnknownFields(updateissuerequest.getUnknownFields());
        this.onChanged();
        return this;
      }
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public UpdateIssueRequest.Builder mergeFrom(CodedInputStream codedinputstream, ExtensionRegistryLite extensionregistrylite) throws IOException {
      // A null registry fails before any input is read.
      if (extensionregistrylite == null) {
        throw new NullPointerException();
      } else {
        try {
          boolean flag = false;

          while (!flag) {
            // readTag returns 0 at end of input, which ends the loop. Tag 10 is field 1 with wire
            // type 2 (1 << 3 | 2), and tag 18 is field 2 (2 << 3 | 2).
            int i = codedinputstream.readTag();

            switch (i) {
              case 0:
                flag = true;
                break;
              case 10:
                // Reads directly into the nested builder, so a field that appears more than once
                // is merged into the earlier value rather than replacing it.
                codedinputstream.readMessage(((Builder) this).getIssueFieldBuilder().getBuilder(), extensionregistrylite);
                this.bitField0_ |= 1;
                break;
              case 18:
                codedinputstream.readMessage(((Builder) this).getUpdateMaskFieldBuilder().getBuilder(), extensionregistrylite);
                this.bitField0_ |= 2;
                break;
              default:
                // Unrecognised tags are stored as unknown fields. parseUnknownField returns false
                // on an end-group tag, which also stops the loop.
                if (!super.parseUnknownField(codedinputstream, extensionregistrylite, i)) {
                  flag = true;
                }
                break;
            }
          }
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
          // Rethrows the underlying IOException when the parse error wraps one.
          throw invalidprotocolbufferexception.unwrapIOException();
        } finally {
          // Runs even if parsing fails partway, because fields may already have been changed.
          this.onChanged();
        }

        return this;
      }
    }

    @Override
    public boolean hasIssue() {
      return (this.bitField0_ & 1) != 0;
    }

    @Override
    public Issue getIssue() {
      // Reads from the field builder when one exists, otherwise from the plain value, otherwise
      // the default Issue.
      return this.issueBuilder_ == null ? (this.issue_ == null ? Issue.getDefaultInstance() : this.issue_) : (Issue) this.issueBuilder_.getMessage();
    }

    public UpdateIssueRequest.Builder setIssue(Issue issue) {
      if (this.issueBuilder_ == null) {
        // A null argument is rejected here. When a field builder exists, the value is passed to
        // setMessage instead.
        if (issue == null) {
          throw new NullPointerException();
        }

        this.issue_ = issue;
      } else {
        this.issueBuilder_.setMessage(issue);
      }

      this.bitField0_ |= 1;
      this.onChanged();
      return this;
    }

    /**
     * Builds issue_builder immediately, so later edits to that builder are not reflected in this
     * field.
     */
    public UpdateIssueRequest.Builder setIssue(Issue.Builder issue_builder) {
      if (this.issueBuilder_ == null) {
        this.issue_ = issue_builder.build();
      } else {
        this.issueBuilder_.setMessage(issue_builder.build());
      }

      this.bitField0_ |= 1;
      this.onChanged();
      return this;
    }

    public UpdateIssueRequest.Builder mergeIssue(Issue issue) {
      if (this.issueBuilder_ == null) {
        // If a non-default value is already set, the incoming issue is merged field by field
        // through a nested builder. Otherwise it replaces the field; for example, mergeIssue(x) on
        // an unset field stores x itself.
        if ((this.bitField0_ & 1) != 0 && this.issue_ != null && this.issue_ != Issue.getDefaultInstance()) {
          this.getIssueBuilder().mergeFrom(issue);
        } else {
          this.issue_ = issue;
        }
      } else {
        this.issueBuilder_.mergeFrom(issue);
      }

      if (this.issue_ != null) {
        this.bitField0_ |= 1;
        this.onChanged();
      }

      return this;
    }

    public UpdateIssueRequest.Builder clearIssue() {
      // -2 is ~1, so only the issue bit is cleared.
      this.bitField0_ &= -2;
      this.issue_ = null;
      if (this.issueBuilder_ != null) {
        this.issueBuilder_.dispose();
        this.issueBuilder_ = null;
      }

      this.onChanged();
      return this;
    }

    /**
     * Marks the issue present before returning, even if the caller never edits the returned
     * builder. From then on the value lives in issueBuilder_.
     */
    public Issue.Builder getIssueBuilder() {
      this.bitField0_ |= 1;
      this.onChanged();
      return (Issue.Builder) this.getIssueFieldBuilder().getBuilder();
    }

    @Override
    public IssueOrBuilder getIssueOrBuilder() {
      // Prefers the field builder's live view, so reads reflect edits made through
      // getIssueBuilder.
      return this.issueBuilder_ != null ? (IssueOrBuilder) this.issueBuilder_.getMessageOrBuilder() : (this.issue_ == null ? Issue.getDefaultInstance() : this.issue_);
    }

    private SingleFieldBuilderV3<Issue, Issue.Builder, IssueOrBuilder> getIssueFieldBuilder() {
      if (this.issueBuilder_ == null) {
        // Seeds the field builder with the current value (the default if unset), then nulls issue_
        // so the field builder becomes the only holder.
        this.issueBuilder_ = new SingleFieldBuilderV3<>(this.getIssue(), this.getParentForChildren(), this.isClean());
        this.issue_ = null;
      }

      return this.issueBuilder_;
    }

    @Override
    public boolean hasUpdateMask() {
      return (this.bitField0_ & 2) != 0;
    }

    @Override
    public FieldMask getUpdateMask() {
      // Same lookup order as getIssue: field builder, then plain value, then the default
      // FieldMask.
      return this.updateMaskBuilder_ == null ? (this.updateMask_ == null ? FieldMask.getDefaultInstance() : this.updateMask_) : (FieldMask) this.updateMaskBuilder_.getMessage();
    }

    public UpdateIssueRequest.Builder setUpdateMask(FieldMask fieldmask) {
      if (this.updateMaskBuilder_ == null) {
        // A null mask is rejected here. When a field builder exists, the value is passed to
        // setMessage instead.
        if (fieldmask == null) {
          throw new NullPointerException();
        }

        this.updateMask_ = fieldmask;
      } else {
        this.updateMaskBuilder_.setMessage(fieldmask);
      }

      this.bitField0_ |= 2;
      this.onChanged();
      return this;
    }

    /**
     * Builds fieldmask_builder immediately, so later edits to it are not seen here.
     */
    public UpdateIssueRequest.Builder setUpdateMask(FieldMask.Builder fieldmask_builder) {
      if (this.updateMaskBuilder_ == null) {
        this.updateMask_ = fieldmask_builder.build();
      } else {
        this.updateMaskBuilder_.setMessage(fieldmask_builder.build());
      }

      this.bitField0_ |= 2;
      this.onChanged();
      return this;
    }

    public UpdateIssueRequest.Builder mergeUpdateMask(FieldMask fieldmask) {
      if (this.updateMaskBuilder_ == null) {
        // If a non-default mask is already set, the incoming mask is merged into it through a
        // nested builder. Otherwise the incoming mask replaces the field.
        if ((this.bitField0_ & 2) != 0 && this.updateMask_ != null && this.updateMask_ != FieldMask.getDefaultInstance()) {
          this.getUpdateMaskBuilder().mergeFrom(fieldmask);
        } else {
          this.updateMask_ = fieldmask;
        }
      } else {
        this.updateMaskBuilder_.mergeFrom(fieldmask);
      }

      if (this.updateMask_ != null) {
        this.bitField0_ |= 2;
        this.onChanged();
      }

      return this;
    }

    public UpdateIssueRequest.Builder clearUpdateMask() {
      // -3 is ~2, so only the update-mask bit is cleared.
      this.bitField0_ &= -3;
      this.updateMask_ = null;
      if (this.updateMaskBuilder_ != null) {
        this.updateMaskBuilder_.dispose();
        this.updateMaskBuilder_ = null;
      }

      this.onChanged();
      return this;
    }

    /**
     * Marks the mask present before returning, even if the builder is never edited. The value then
     * lives in updateMaskBuilder_.
     */
    public FieldMask.Builder getUpdateMaskBuilder() {
      this.bitField0_ |= 2;
      this.onChanged();
      return (FieldMask.Builder) this.getUpdateMaskFieldBuilder().getBuilder();
    }

    @Override
    public FieldMaskOrBuilder getUpdateMaskOrBuilder() {
      return this.updateMaskBuilder_ != null ? (FieldMaskOrBuilder) this.updateMaskBuilder_.getMessageOrBuilder() : (this.updateMask_ == null ? FieldMask.getDefaultInstance() : this.updateMask_);
    }

    private SingleFieldBuilderV3<FieldMask, FieldMask.Builder, FieldMaskOrBuilder> getUpdateMaskFieldBuilder() {
      if (this.updateMaskBuilder_ == null) {
        // Seeds the field builder with the current mask or the default, then nulls updateMask_ so
        // only one form holds the value.
        this.updateMaskBuilder_ = new SingleFieldBuilderV3<>(this.getUpdateMask(), this.getParentForChildren(), this.isClean());
        this.updateMask_ = null;
      }

      return this.updateMaskBuilder_;
    }

    @Override
    public final UpdateIssueRequest.Builder setUnknownFields(final UnknownFieldSet unknownfieldset) {
      return (UpdateIssueRequest.Builder) super.setUnknownFields(unknownfieldset);
    }

    @Override
    public final UpdateIssueRequest.Builder mergeUnknownFields(final UnknownFieldSet unknownfieldset) {
      return (UpdateIssueRequest.Builder) super.mergeUnknownFields(unknownfieldset);
    }
  }
}
