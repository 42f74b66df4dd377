/*
 * Holds one error report as an immutable protobuf message with nine fields: four strings, an
 * error-type enum, and four nested messages for event time, device model, OS version and app
 * version. Data comes in through the static parse methods, which run PARSER; PARSER fills a
 * Builder from a loop over wire tags and then calls buildPartial. Data goes out through writeTo
 * and getSerializedSize, which skip empty strings, the unspecified type and absent nested
 * messages. The Builder records which fields were written in a nine-bit mask, and buildPartial0
 * copies only those fields, remapping the four nested-message bits into the message's own four-bit
 * presence mask. Each string field holds either a String or a ByteString and converts between the
 * two lazily, caching the converted form.
 */
package com.google.play.developer.reporting;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Immutable once built, and every change goes through Builder. Reading a string getter can still
 * swap the stored form of a field between String and ByteString, which is why those fields are
 * volatile.
 */
public final class ErrorReport extends GeneratedMessageV3 implements ErrorReportOrBuilder {
   private static final long serialVersionUID = 0L;
   /**
    * Presence mask for the four nested-message fields only: 1 is eventTime, 2 is deviceModel, 4 is
    * osVersion and 8 is appVersion. Strings and the enum have no presence bit here; they count as
    * set when they are non-empty or non-zero.
    */
   private int bitField0_;
   public static final int NAME_FIELD_NUMBER = 1;
   /**
    * Holds either a String or a ByteString. getName and getNameBytes convert on demand and store
    * the converted form back, so the next call of the same kind skips the conversion. The field is
    * volatile so that a value cached by one thread is seen whole by another.
    */
   private volatile Object name_ = "";
   public static final int TYPE_FIELD_NUMBER = 2;
   /**
    * Raw enum number, kept as an int so that numbers with no ErrorType constant survive a parse
    * and a re-serialize; getType maps those numbers to UNRECOGNIZED.
    */
   private int type_ = 0;
   public static final int REPORT_TEXT_FIELD_NUMBER = 3;
   private volatile Object reportText_ = "";
   public static final int ISSUE_FIELD_NUMBER = 4;
   private volatile Object issue_ = "";
   public static final int EVENT_TIME_FIELD_NUMBER = 5;
   /**
    * Null means absent. The getters substitute Timestamp's default instance, and hasEventTime
    * reads bit 1 of bitField0_ rather than testing for null.
    */
   private Timestamp eventTime_;
   public static final int DEVICE_MODEL_FIELD_NUMBER = 6;
   /**
    * Same null-means-absent convention as eventTime_, with presence held in bit 2.
    */
   private DeviceModelSummary deviceModel_;
   public static final int OS_VERSION_FIELD_NUMBER = 7;
   /**
    * Same convention, with presence held in bit 4.
    */
   private OsVersion osVersion_;
   public static final int APP_VERSION_FIELD_NUMBER = 8;
   /**
    * Same convention, with presence held in bit 8.
    */
   private AppVersion appVersion_;
   public static final int VCS_INFORMATION_FIELD_NUMBER = 9;
   /**
    * Same String-or-ByteString caching as name_, for field 9.
    */
   private volatile Object vcsInformation_ = "";
   /**
    * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false. The shown
    * code only ever stores 1.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Shared empty message returned by getDefaultInstance. toBuilder compares against it by
    * identity to skip a merge that would copy nothing.
    */
   private static final ErrorReport DEFAULT_INSTANCE = new ErrorReport();
   /**
    * Parses by filling a fresh Builder and returning buildPartial, so no initialization check runs
    * here. Each failure path attaches the partially built message to the thrown
    * InvalidProtocolBufferException, so a caller can inspect the fields read before the error.
    * Plain IOExceptions are wrapped the same way.
    */
   private static final Parser<ErrorReport> PARSER = new AbstractParser<ErrorReport>() {
      public ErrorReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = ErrorReport.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         return builder.buildPartial();
      }
   };

   /**
    * Used by Builder.buildPartial. The field initializers leave every field at its empty default,
    * and buildPartial0 then overwrites only the fields the builder marked.
    */
   private ErrorReport(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Builds the default instance; the explicit assignments restate the field initializers.
    */
   private ErrorReport() {
      this.name_ = "";
      this.type_ = 0;
      this.reportText_ = "";
      this.issue_ = "";
      this.vcsInformation_ = "";
   }

   /**
    * Called by the protobuf runtime when it needs a blank instance of this type through
    * reflection.
    */
   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new ErrorReport();
   }

   /**
    * Schema descriptor held by VitalsErrorsServiceProto, used for reflection-based field access
    * and for hashCode seeding.
    */
   public static final Descriptors.Descriptor getDescriptor() {
      return VitalsErrorsServiceProto.internal_static_google_play_developer_reporting_v1beta1_ErrorReport_descriptor;
   }

   /**
    * Binds the descriptor's fields to the accessors of this class and of Builder.
    * ensureFieldAccessorsInitialized performs the binding on first use.
    */
   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return VitalsErrorsServiceProto.internal_static_google_play_developer_reporting_v1beta1_ErrorReport_fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorReport.class, Builder.class);
   }

   /**
    * If the field still holds the ByteString read from the wire, decodes it as UTF-8 once and
    * caches the resulting String; later calls return the cached String directly.
    */
   public String getName() {
      Object ref = this.name_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.name_ = s;
         return s;
      }
   }

   /**
    * Mirror of getName: encodes a stored String to UTF-8 once and caches the ByteString, so
    * repeated serialization does not re-encode it. The field then holds a ByteString until getName
    * converts it back.
    */
   public ByteString getNameBytes() {
      Object ref = this.name_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.name_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public int getTypeValue() {
      return this.type_;
   }

   /**
    * Maps the raw number to the enum. A number with no matching constant, for example one set
    * through setTypeValue or read from data that uses more enum values, yields UNRECOGNIZED, while
    * getTypeValue still returns the raw number.
    */
   public ErrorType getType() {
      ErrorType result = ErrorType.forNumber(this.type_);
      return result == null ? ErrorType.UNRECOGNIZED : result;
   }

   /**
    * Same lazy String caching as getName, applied to field 3.
    */
   public String getReportText() {
      Object ref = this.reportText_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.reportText_ = s;
         return s;
      }
   }

   /**
    * Same byte caching as getNameBytes, applied to field 3.
    */
   public ByteString getReportTextBytes() {
      Object ref = this.reportText_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.reportText_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Same lazy String caching as getName, applied to field 4.
    */
   public String getIssue() {
      Object ref = this.issue_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.issue_ = s;
         return s;
      }
   }

   /**
    * Same byte caching as getNameBytes, applied to field 4.
    */
   public ByteString getIssueBytes() {
      Object ref = this.issue_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.issue_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Tests presence bit 1. An explicitly set default Timestamp still counts as present and is
    * serialized, unlike an empty string field.
    */
   public boolean hasEventTime() {
        return (this.bitField0_ & 1) != 0;
    }

   /**
    * Never returns null: an absent field reads as the default Timestamp, so callers must use
    * hasEventTime to tell an absent value from a default one.
    */
   public Timestamp getEventTime() {
      return this.eventTime_ == null ? Timestamp.getDefaultInstance() : this.eventTime_;
   }

   /**
    * The immutable message serves as its own OrBuilder view, so no separate read-only wrapper is
    * needed.
    */
   public TimestampOrBuilder getEventTimeOrBuilder() {
      return this.eventTime_ == null ? Timestamp.getDefaultInstance() : this.eventTime_;
   }

   /**
    * Tests presence bit 2; the getters below fall back to the default DeviceModelSummary.
    */
   public boolean hasDeviceModel() {
        return (this.bitField0_ & 2) != 0;
    }

   public DeviceModelSummary getDeviceModel() {
      return this.deviceModel_ == null ? DeviceModelSummary.getDefaultInstance() : this.deviceModel_;
   }

   public DeviceModelSummaryOrBuilder getDeviceModelOrBuilder() {
      return this.deviceModel_ == null ? DeviceModelSummary.getDefaultInstance() : this.deviceModel_;
   }

   /**
    * Tests presence bit 4; the getters below fall back to the default OsVersion.
    */
   public boolean hasOsVersion() {
        return (this.bitField0_ & 4) != 0;
    }

   public OsVersion getOsVersion() {
      return this.osVersion_ == null ? OsVersion.getDefaultInstance() : this.osVersion_;
   }

   public OsVersionOrBuilder getOsVersionOrBuilder() {
      return this.osVersion_ == null ? OsVersion.getDefaultInstance() : this.osVersion_;
   }

   /**
    * Tests presence bit 8; the getters below fall back to the default AppVersion.
    */
   public boolean hasAppVersion() {
        return (this.bitField0_ & 8) != 0;
    }

   public AppVersion getAppVersion() {
      return this.appVersion_ == null ? AppVersion.getDefaultInstance() : this.appVersion_;
   }

   public AppVersionOrBuilder getAppVersionOrBuilder() {
      return this.appVersion_ == null ? AppVersion.getDefaultInstance() : this.appVersion_;
   }

   /**
    * Same lazy String caching as getName, applied to field 9.
    */
   public String getVcsInformation() {
      Object ref = this.vcsInformation_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.vcsInformation_ = s;
         return s;
      }
   }

   /**
    * Same byte caching as getNameBytes, applied to field 9.
    */
   public ByteString getVcsInformationBytes() {
      Object ref = this.vcsInformation_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.vcsInformation_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * No field of this message is required, so the check reduces to the memo: the first call stores
    * 1 and every later call returns true.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Writes the fields in field-number order. Strings are written only when non-empty, and the
    * enum only when it differs from ERROR_TYPE_UNSPECIFIED, so on the wire a field set to its
    * default cannot be told apart from an unset one. Nested messages are written whenever their
    * presence bit is set, even when they are empty. Unknown fields kept from parsing are appended
    * last, so a round trip preserves them.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!isStringEmpty(this.name_)) {
         writeString(output, 1, this.name_);
      }

      if (this.type_ != ErrorType.ERROR_TYPE_UNSPECIFIED.getNumber()) {
         output.writeEnum(2, this.type_);
      }

      if (!isStringEmpty(this.reportText_)) {
         writeString(output, 3, this.reportText_);
      }

      if (!isStringEmpty(this.issue_)) {
         writeString(output, 4, this.issue_);
      }

      // getEventTime is used instead of the field so this call never sees null; the bit check
      // already ensures the field was set.
      if ((this.bitField0_ & 1) != 0) {
         output.writeMessage(5, this.getEventTime());
      }

      if ((this.bitField0_ & 2) != 0) {
         output.writeMessage(6, this.getDeviceModel());
      }

      if ((this.bitField0_ & 4) != 0) {
         output.writeMessage(7, this.getOsVersion());
      }

      if ((this.bitField0_ & 8) != 0) {
         output.writeMessage(8, this.getAppVersion());
      }

      if (!isStringEmpty(this.vcsInformation_)) {
         writeString(output, 9, this.vcsInformation_);
      }

      this.getUnknownFields().writeTo(output);
   }

   /**
    * Computes the byte length that writeTo will produce, using the same skip rules, and memoizes
    * it in memoizedSize, where -1 means not yet computed. The memo stays valid because the message
    * is immutable. computeStringSize accepts either stored form of a string field.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!isStringEmpty(this.name_)) {
            size += computeStringSize(1, this.name_);
         }

         if (this.type_ != ErrorType.ERROR_TYPE_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream.computeEnumSize(2, this.type_);
         }

         if (!isStringEmpty(this.reportText_)) {
            size += computeStringSize(3, this.reportText_);
         }

         if (!isStringEmpty(this.issue_)) {
            size += computeStringSize(4, this.issue_);
         }

         if ((this.bitField0_ & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(5, this.getEventTime());
         }

         if ((this.bitField0_ & 2) != 0) {
            size += CodedOutputStream.computeMessageSize(6, this.getDeviceModel());
         }

         if ((this.bitField0_ & 4) != 0) {
            size += CodedOutputStream.computeMessageSize(7, this.getOsVersion());
         }

         if ((this.bitField0_ & 8) != 0) {
            size += CodedOutputStream.computeMessageSize(8, this.getAppVersion());
         }

         if (!isStringEmpty(this.vcsInformation_)) {
            size += computeStringSize(9, this.vcsInformation_);
         }

         // Unknown fields add their own encoded size, matching the final step of writeTo.
         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares field by field in declaration order and stops at the first difference; an argument
    * that is not an ErrorReport is passed to the superclass comparison. For nested messages,
    * presence is compared first, so an absent field and an explicitly set default message are
    * unequal. For strings, only the decoded text counts. Unknown fields take part too, so two
    * reports that differ only in unparsed data are unequal.
    */
   public boolean equals(final Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ErrorReport)) {
         return super.equals(obj);
      } else {
         ErrorReport other = (ErrorReport)obj;
         // getName decodes both sides to String, so a String and a ByteString holding the same
         // UTF-8 text compare equal.
         if (!this.getName().equals(other.getName())) {
            return false;
         } else if (this.type_ != other.type_) {
            return false;
         } else if (!this.getReportText().equals(other.getReportText())) {
            return false;
         } else if (!this.getIssue().equals(other.getIssue())) {
            return false;
         } else if (this.hasEventTime() != other.hasEventTime()) {
            return false;
         } else if (this.hasEventTime() && !this.getEventTime().equals(other.getEventTime())) {
            return false;
         } else if (this.hasDeviceModel() != other.hasDeviceModel()) {
            return false;
         } else if (this.hasDeviceModel() && !this.getDeviceModel().equals(other.getDeviceModel())) {
            return false;
         } else if (this.hasOsVersion() != other.hasOsVersion()) {
            return false;
         } else if (this.hasOsVersion() && !this.getOsVersion().equals(other.getOsVersion())) {
            return false;
         } else if (this.hasAppVersion() != other.hasAppVersion()) {
            return false;
         } else if (this.hasAppVersion() && !this.getAppVersion().equals(other.getAppVersion())) {
            return false;
         } else if (!this.getVcsInformation().equals(other.getVcsInformation())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   /**
    * Memoized in memoizedHashCode, where 0 means not yet computed, so a hash that happens to be 0
    * is recomputed on every call. Each included field adds its number (times 37) before its value
    * (times 53), so the same value in two different fields contributes differently. Nested
    * messages count only when present, which matches equals.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         // Seeding with the descriptor's hash makes messages of different types with equal field
         // values hash differently.
         hash = 19 * hash + getDescriptor().hashCode();
         hash = 37 * hash + 1;
         hash = 53 * hash + this.getName().hashCode();
         hash = 37 * hash + 2;
         // Uses the raw number, so unrecognized enum values affect the hash in the same way that
         // equals compares them.
         hash = 53 * hash + this.type_;
         hash = 37 * hash + 3;
         hash = 53 * hash + this.getReportText().hashCode();
         hash = 37 * hash + 4;
         hash = 53 * hash + this.getIssue().hashCode();
         if (this.hasEventTime()) {
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getEventTime().hashCode();
         }

         if (this.hasDeviceModel()) {
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getDeviceModel().hashCode();
         }

         if (this.hasOsVersion()) {
            hash = 37 * hash + 7;
            hash = 53 * hash + this.getOsVersion().hashCode();
         }

         if (this.hasAppVersion()) {
            hash = 37 * hash + 8;
            hash = 53 * hash + this.getAppVersion().hashCode();
         }

         hash = 37 * hash + 9;
         hash = 53 * hash + this.getVcsInformation().hashCode();
         // Unknown fields enter the hash because equals compares them.
         hash = 29 * hash + this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * Each parseFrom overload delegates to PARSER; malformed bytes surface as
    * InvalidProtocolBufferException.
    */
   public static ErrorReport parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data);
   }

   public static ErrorReport parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data, extensionRegistry);
   }

   public static ErrorReport parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data);
   }

   public static ErrorReport parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data, extensionRegistry);
   }

   public static ErrorReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data);
   }

   public static ErrorReport parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ErrorReport)PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * Stream overloads go through parseWithIOException, so a failing read reaches the caller as an
    * IOException rather than as the protobuf wrapper.
    */
   public static ErrorReport parseFrom(InputStream input) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static ErrorReport parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
    * one another in a single stream.
    */
   public static ErrorReport parseDelimitedFrom(InputStream input) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static ErrorReport parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static ErrorReport parseFrom(CodedInputStream input) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static ErrorReport parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ErrorReport)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Instance form of newBuilder, used by the runtime when it holds a message only as a generic
    * Message.
    */
   public ErrorReport.Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from the default instance, which toBuilder turns into a blank Builder without merging.
    */
   public static ErrorReport.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Merges the prototype into a blank builder, so only the prototype's non-empty strings,
    * non-zero enum, present nested messages and unknown fields are copied.
    */
   public static ErrorReport.Builder newBuilder(ErrorReport prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * Skips the merge for the default instance because it would copy nothing; any other instance is
    * merged field by field, including its unknown fields.
    */
   public ErrorReport.Builder toBuilder() {
      return this == DEFAULT_INSTANCE ? new ErrorReport.Builder() : (new ErrorReport.Builder()).mergeFrom(this);
   }

   /**
    * Creates a builder attached to a parent, so edits to it notify the enclosing builder through
    * onChanged.
    */
   protected ErrorReport.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      ErrorReport.Builder builder = new ErrorReport.Builder(parent);
      return builder;
   }

   public static ErrorReport getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<ErrorReport> parser() {
      return PARSER;
   }

   public Parser<ErrorReport> getParserForType() {
      return PARSER;
   }

   public ErrorReport getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Mutable counterpart of ErrorReport. Each nested message lives either in its plain field or,
    * once a nested builder is requested, in the matching SingleFieldBuilderV3, never in both; the
    * getters check whether the nested builder exists before reading the plain field.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<ErrorReport.Builder> implements ErrorReportOrBuilder {
      /**
       * Nine bits, one per field in field-number order, from 1 for name up to 256 for
       * vcsInformation. buildPartial0 copies only the fields whose bit is set, and each clear
       * method drops its bit so the built message falls back to the default.
       */
      private int bitField0_;
      private Object name_;
      private int type_;
      private Object reportText_;
      private Object issue_;
      private Timestamp eventTime_;
      /**
       * Created on demand by getEventTimeFieldBuilder. Once it exists it owns the value, and
       * eventTime_ stays null until clear or clearEventTime disposes it.
       */
      private SingleFieldBuilderV3<Timestamp, Timestamp.Builder, TimestampOrBuilder> eventTimeBuilder_;
      private DeviceModelSummary deviceModel_;
      private SingleFieldBuilderV3<DeviceModelSummary, DeviceModelSummary.Builder, DeviceModelSummaryOrBuilder> deviceModelBuilder_;
      private OsVersion osVersion_;
      private SingleFieldBuilderV3<OsVersion, OsVersion.Builder, OsVersionOrBuilder> osVersionBuilder_;
      private AppVersion appVersion_;
      private SingleFieldBuilderV3<AppVersion, AppVersion.Builder, AppVersionOrBuilder> appVersionBuilder_;
      private Object vcsInformation_;

      public static final Descriptors.Descriptor getDescriptor() {
         return VitalsErrorsServiceProto.internal_static_google_play_developer_reporting_v1beta1_ErrorReport_descriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return VitalsErrorsServiceProto.internal_static_google_play_developer_reporting_v1beta1_ErrorReport_fieldAccessorTable.ensureFieldAccessorsInitialized(ErrorReport.class, ErrorReport.Builder.class);
      }

      /**
       * Fields start at their empty defaults. Nested builders stay null unless the flag checked in
       * maybeForceBuilderInitialization asks for them up front.
       */
      private Builder() {
         this.name_ = "";
         this.type_ = 0;
         this.reportText_ = "";
         this.issue_ = "";
         this.vcsInformation_ = "";
         this.maybeForceBuilderInitialization();
      }

      /**
       * Child-builder form: the parent is notified through onChanged whenever this builder
       * changes.
       */
      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.name_ = "";
         this.type_ = 0;
         this.reportText_ = "";
         this.issue_ = "";
         this.vcsInformation_ = "";
         this.maybeForceBuilderInitialization();
      }

      /**
       * When alwaysUseFieldBuilders is on, creates all four nested builders immediately instead of
       * on first access, so every accessor takes its nested-builder branch.
       */
      private void maybeForceBuilderInitialization() {
         if (ErrorReport.alwaysUseFieldBuilders) {
            this.getEventTimeFieldBuilder();
            this.getDeviceModelFieldBuilder();
            this.getOsVersionFieldBuilder();
            this.getAppVersionFieldBuilder();
         }

      }

      /**
       * Resets every field to its default, zeroes the mask and disposes any nested builders.
       * Disposing detaches them, so later edits to a nested builder that a caller still holds no
       * longer reach this builder.
       */
      public ErrorReport.Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.name_ = "";
         this.type_ = 0;
         this.reportText_ = "";
         this.issue_ = "";
         this.eventTime_ = null;
         if (this.eventTimeBuilder_ != null) {
            this.eventTimeBuilder_.dispose();
            this.eventTimeBuilder_ = null;
         }

         this.deviceModel_ = null;
         if (this.deviceModelBuilder_ != null) {
            this.deviceModelBuilder_.dispose();
            this.deviceModelBuilder_ = null;
         }

         this.osVersion_ = null;
         if (this.osVersionBuilder_ != null) {
            this.osVersionBuilder_.dispose();
            this.osVersionBuilder_ = null;
         }

         this.appVersion_ = null;
         if (this.appVersionBuilder_ != null) {
            this.appVersionBuilder_.dispose();
            this.appVersionBuilder_ = null;
         }

         this.vcsInformation_ = "";
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return VitalsErrorsServiceProto.internal_static_google_play_developer_reporting_v1beta1_ErrorReport_descriptor;
      }

      public ErrorReport getDefaultInstanceForType() {
         return ErrorReport.getDefaultInstance();
      }

      /**
       * Calls buildPartial and then checks initialization. Because ErrorReport.isInitialized
       * returns true for this type, build never throws here.
       */
      public ErrorReport build() {
         ErrorReport result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Starts from a message holding all defaults and copies marked fields only when at least one
       * bit is set, so a fresh or cleared builder yields a message equal to the default instance.
       * onBuilt then resets the change-notification state that a parent builder relies on.
       */
      public ErrorReport buildPartial() {
         ErrorReport result = new ErrorReport(this);
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Copies each marked field into the result; strings are shared in whatever form they
       * currently hold. Nested messages are built from their nested builder when one exists and
       * renumbered into the message's mask: builder bit 16 becomes 1, 32 becomes 2, 64 becomes 4
       * and 128 becomes 8. For example, a builder mask of 273 (name 1, event time 16, vcs
       * information 256) gives result.bitField0_ equal to 1.
       */
      private void buildPartial0(ErrorReport result) {
         int from_bitField0_ = this.bitField0_;
         if ((from_bitField0_ & 1) != 0) {
            result.name_ = this.name_;
         }

         if ((from_bitField0_ & 2) != 0) {
            result.type_ = this.type_;
         }

         if ((from_bitField0_ & 4) != 0) {
            result.reportText_ = this.reportText_;
         }

         if ((from_bitField0_ & 8) != 0) {
            result.issue_ = this.issue_;
         }

         int to_bitField0_ = 0;
         if ((from_bitField0_ & 16) != 0) {
            result.eventTime_ = this.eventTimeBuilder_ == null ? this.eventTime_ : (Timestamp)this.eventTimeBuilder_.build();
            to_bitField0_ |= 1;
         }

         if ((from_bitField0_ & 32) != 0) {
            result.deviceModel_ = this.deviceModelBuilder_ == null ? this.deviceModel_ : (DeviceModelSummary)this.deviceModelBuilder_.build();
            to_bitField0_ |= 2;
         }

         if ((from_bitField0_ & 64) != 0) {
            result.osVersion_ = this.osVersionBuilder_ == null ? this.osVersion_ : (OsVersion)this.osVersionBuilder_.build();
            to_bitField0_ |= 4;
         }

         if ((from_bitField0_ & 128) != 0) {
            result.appVersion_ = this.appVersionBuilder_ == null ? this.appVersion_ : (AppVersion)this.appVersionBuilder_.build();
            to_bitField0_ |= 8;
         }

         if ((from_bitField0_ & 256) != 0) {
            result.vcsInformation_ = this.vcsInformation_;
         }

         // Uses OR rather than assignment, so bits the result already carries are kept. On a fresh
         // result this equals to_bitField0_.
         result.bitField0_ |= to_bitField0_;
      }

      /**
       * Delegates to the superclass copy; the cast only narrows the return type so calls can be
       * chained.
       */
      public ErrorReport.Builder clone() {
         return (ErrorReport.Builder)super.clone();
      }

      public ErrorReport.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return (ErrorReport.Builder)super.setField(field, value);
      }

      public ErrorReport.Builder clearField(Descriptors.FieldDescriptor field) {
         return (ErrorReport.Builder)super.clearField(field);
      }

      public ErrorReport.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (ErrorReport.Builder)super.clearOneof(oneof);
      }

      public ErrorReport.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (ErrorReport.Builder)super.setRepeatedField(field, index, value);
      }

      public ErrorReport.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (ErrorReport.Builder)super.addRepeatedField(field, value);
      }

      /**
       * Takes the typed path for another ErrorReport. Any other message type goes through the
       * descriptor-driven merge in the superclass.
       */
      public ErrorReport.Builder mergeFrom(Message other) {
         if (other instanceof ErrorReport) {
            return this.mergeFrom((ErrorReport)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * A string or the enum in other overwrites the value here only when it is non-empty or
       * non-zero, so a merge can never clear a field. A present nested message is merged
       * recursively rather than replaced, and unknown fields are merged in. Merging the default
       * instance returns early without changes.
       */
      public ErrorReport.Builder mergeFrom(ErrorReport other) {
         if (other == ErrorReport.getDefaultInstance()) {
            return this;
         } else {
            if (!other.getName().isEmpty()) {
               // Copies the stored form, String or ByteString, without converting it, and sets bit
               // 1.
               this.name_ = other.name_;
               this.bitField0_ |= 1;
               this.onChanged();
            }

            if (other.type_ != 0) {
               // Goes through setTypeValue, so an unrecognized number is copied unchanged and bit
               // 2 is set.
               this.setTypeValue(other.getTypeValue());
            }

            if (!other.getReportText().isEmpty()) {
               this.reportText_ = other.reportText_;
               this.bitField0_ |= 4;
               this.onChanged();
            }

            if (!other.getIssue().isEmpty()) {
               this.issue_ = other.issue_;
               this.bitField0_ |= 8;
               this.onChanged();
            }

            if (other.hasEventTime()) {
               this.mergeEventTime(other.getEventTime());
            }

            if (other.hasDeviceModel()) {
               this.mergeDeviceModel(other.getDeviceModel());
            }

            if (other.hasOsVersion()) {
               this.mergeOsVersion(other.getOsVersion());
            }

            if (other.hasAppVersion()) {
               this.mergeAppVersion(other.getAppVersion());
            }

            if (!other.getVcsInformation().isEmpty()) {
               this.vcsInformation_ = other.vcsInformation_;
               this.bitField0_ |= 256;
               this.onChanged();
            }

            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * No field is required, so a builder is always ready to build.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads tags until the end of input (tag 0) or until parseUnknownField reports the end of an
       * enclosing group. Each tag packs the field number and wire type as number * 8 + type: 10 is
       * field 1 length-delimited, 16 is field 2 varint and 42 is field 5 length-delimited. A field
       * that repeats in the input overwrites strings and the enum, but merges into the existing
       * value for nested messages.
       */
      public ErrorReport.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected before any input is consumed.
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        // readStringRequireUtf8 fails on invalid UTF-8, so a parsed name is always
                        // decodable text.
                        this.name_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 1;
                        break;
                     case 16:
                        // readEnum returns the raw number, unknown values included; getType maps
                        // those to UNRECOGNIZED.
                        this.type_ = input.readEnum();
                        this.bitField0_ |= 2;
                        break;
                     case 26:
                        this.reportText_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 4;
                        break;
                     case 34:
                        this.issue_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 8;
                        break;
                     case 42:
                        // Parses into the nested builder, which merges with any event time already
                        // present and leaves the field in builder form.
                        input.readMessage(this.getEventTimeFieldBuilder().getBuilder(), extensionRegistry);
                        this.bitField0_ |= 16;
                        break;
                     case 50:
                        input.readMessage(this.getDeviceModelFieldBuilder().getBuilder(), extensionRegistry);
                        this.bitField0_ |= 32;
                        break;
                     case 58:
                        input.readMessage(this.getOsVersionFieldBuilder().getBuilder(), extensionRegistry);
                        this.bitField0_ |= 64;
                        break;
                     case 66:
                        input.readMessage(this.getAppVersionFieldBuilder().getBuilder(), extensionRegistry);
                        this.bitField0_ |= 128;
                        break;
                     case 74:
                        this.vcsInformation_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 256;
                        break;
                     default:
                        // parseUnknownField keeps the field so it can be re-serialized later; a
                        // false result ends the loop.
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // unwrapIOException rethrows the wrapped IOException when the protobuf exception
               // only wraps one, and otherwise rethrows the protobuf exception itself.
               throw e.unwrapIOException();
            } finally {
               // Runs even on failure, so a parent builder learns of the fields read before the
               // error.
               this.onChanged();
            }

            return this;
         }
      }

      /**
       * Same lazy conversion as ErrorReport.getName, cached in the builder's non-volatile field.
       */
      public String getName() {
         Object ref = this.name_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      /**
       * Same byte caching as ErrorReport.getNameBytes, applied to the builder's copy.
       */
      public ByteString getNameBytes() {
         Object ref = this.name_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.name_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Rejects null. An empty string is accepted and sets bit 1, but writeTo still omits the
       * field.
       */
      public ErrorReport.Builder setName(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.name_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
         }
      }

      /**
       * Resets the value to the default instance's value and clears bit 1; -2 is ~1 in two's
       * complement, so only that bit is dropped.
       */
      public ErrorReport.Builder clearName() {
         this.name_ = ErrorReport.getDefaultInstance().getName();
         this.bitField0_ &= -2;
         this.onChanged();
         return this;
      }

      /**
       * checkByteStringIsUtf8 throws on invalid UTF-8 before anything is stored, so the field
       * stays decodable.
       */
      public ErrorReport.Builder setNameBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            ErrorReport.checkByteStringIsUtf8(value);
            this.name_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
         }
      }

      public int getTypeValue() {
         return this.type_;
      }

      /**
       * Accepts any int; a number with no ErrorType constant is stored and serialized as it is.
       * For example, setTypeValue(0) sets bit 2, yet writeTo still skips the value because it is
       * 0.
       */
      public ErrorReport.Builder setTypeValue(int value) {
         this.type_ = value;
         this.bitField0_ |= 2;
         this.onChanged();
         return this;
      }

      public ErrorType getType() {
         ErrorType result = ErrorType.forNumber(this.type_);
         return result == null ? ErrorType.UNRECOGNIZED : result;
      }

      /**
       * Rejects null, then stores the constant's wire number and sets bit 2.
       */
      public ErrorReport.Builder setType(ErrorType value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.bitField0_ |= 2;
            this.type_ = value.getNumber();
            this.onChanged();
            return this;
         }
      }

      /**
       * -3 is ~2, so only the type bit is cleared, and the number goes back to 0.
       */
      public ErrorReport.Builder clearType() {
         this.bitField0_ &= -3;
         this.type_ = 0;
         this.onChanged();
         return this;
      }

      public String getReportText() {
         Object ref = this.reportText_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.reportText_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getReportTextBytes() {
         Object ref = this.reportText_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.reportText_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Rejects null. An empty string sets bit 4, but the built message still omits the field on
       * the wire.
       */
      public ErrorReport.Builder setReportText(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.reportText_ = value;
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
         }
      }

      /**
       * -5 is ~4, so only the report-text bit is cleared.
       */
      public ErrorReport.Builder clearReportText() {
         this.reportText_ = ErrorReport.getDefaultInstance().getReportText();
         this.bitField0_ &= -5;
         this.onChanged();
         return this;
      }

      /**
       * Validates the bytes as UTF-8 before storing them, as setNameBytes does.
       */
      public ErrorReport.Builder setReportTextBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            ErrorReport.checkByteStringIsUtf8(value);
            this.reportText_ = value;
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
         }
      }

      public String getIssue() {
         Object ref = this.issue_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.issue_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getIssueBytes() {
         Object ref = this.issue_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.issue_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Rejects null, stores the String as given and sets bit 8.
       */
      public ErrorReport.Builder setIssue(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.issue_ = value;
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
         }
      }

      /**
       * -9 is ~8, so only the issue bit is cleared.
       */
      public ErrorReport.Builder clearIssue() {
         this.issue_ = ErrorReport.getDefaultInstance().getIssue();
         this.bitField0_ &= -9;
         this.onChanged();
         return this;
      }

      /**
       * Validates the bytes as UTF-8 before storing them, as setNameBytes does.
       */
      public ErrorReport.Builder setIssueBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            ErrorReport.checkByteStringIsUtf8(value);
            this.issue_ = value;
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
         }
      }

      /**
       * Builder bit 16 becomes bit 1 in the built message.
       */
      public boolean hasEventTime() {
        return (this.bitField0_ & 16) != 0;
      }

      /**
       * Reads from the nested builder when one exists, because creating it moved the value out of
       * eventTime_.
       */
      public Timestamp getEventTime() {
         if (this.eventTimeBuilder_ == null) {
            return this.eventTime_ == null ? Timestamp.getDefaultInstance() : this.eventTime_;
         } else {
            return (Timestamp)this.eventTimeBuilder_.getMessage();
         }
      }

      /**
       * Replaces the value rather than merging. The null check guards only the plain-field path;
       * in builder form the value goes to setMessage.
       */
      public ErrorReport.Builder setEventTime(Timestamp value) {
         if (this.eventTimeBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.eventTime_ = value;
         } else {
            this.eventTimeBuilder_.setMessage(value);
         }

         this.bitField0_ |= 16;
         this.onChanged();
         return this;
      }

      /**
       * Builds the given builder immediately, so later edits to builderForValue do not affect this
       * field.
       */
      public ErrorReport.Builder setEventTime(Timestamp.Builder builderForValue) {
         if (this.eventTimeBuilder_ == null) {
            this.eventTime_ = builderForValue.build();
         } else {
            this.eventTimeBuilder_.setMessage(builderForValue.build());
         }

         this.bitField0_ |= 16;
         this.onChanged();
         return this;
      }

      /**
       * Merges field by field into an existing non-default value. When nothing is set yet, or the
       * current value is the default instance, the argument is simply stored, which avoids
       * creating a nested builder. In builder form the merge goes straight to the nested builder.
       */
      public ErrorReport.Builder mergeEventTime(Timestamp value) {
         if (this.eventTimeBuilder_ == null) {
            if ((this.bitField0_ & 16) != 0 && this.eventTime_ != null && this.eventTime_ != Timestamp.getDefaultInstance()) {
               this.getEventTimeBuilder().mergeFrom(value);
            } else {
               this.eventTime_ = value;
            }
         } else {
            this.eventTimeBuilder_.mergeFrom(value);
         }

         // The bit is set here only if eventTime_ ends up non-null. The merge-into-existing path
         // already set it through getEventTimeBuilder, which also nulls eventTime_.
         if (this.eventTime_ != null) {
            this.bitField0_ |= 16;
            this.onChanged();
         }

         return this;
      }

      /**
       * -17 is ~16. Disposing the nested builder detaches it, so a Timestamp.Builder that a caller
       * still holds no longer feeds this field.
       */
      public ErrorReport.Builder clearEventTime() {
         this.bitField0_ &= -17;
         this.eventTime_ = null;
         if (this.eventTimeBuilder_ != null) {
            this.eventTimeBuilder_.dispose();
            this.eventTimeBuilder_ = null;
         }

         this.onChanged();
         return this;
      }

      /**
       * Marks the field present even if the caller never edits the returned builder, so a later
       * build carries a default Timestamp with its presence bit set.
       */
      public Timestamp.Builder getEventTimeBuilder() {
         this.bitField0_ |= 16;
         this.onChanged();
         return (Timestamp.Builder)this.getEventTimeFieldBuilder().getBuilder();
      }

      /**
       * Returns the live nested builder when one exists, without building it; otherwise returns
       * the stored message or the default.
       */
      public TimestampOrBuilder getEventTimeOrBuilder() {
         if (this.eventTimeBuilder_ != null) {
            return (TimestampOrBuilder)this.eventTimeBuilder_.getMessageOrBuilder();
         } else {
            return this.eventTime_ == null ? Timestamp.getDefaultInstance() : this.eventTime_;
         }
      }

      /**
       * Switches the field to builder form on the first call. The current value, or the default,
       * seeds the nested builder, and eventTime_ is nulled so the nested builder holds the only
       * copy. Passing this builder as the parent lets nested edits propagate through onChanged.
       */
      private SingleFieldBuilderV3<Timestamp, Timestamp.Builder, TimestampOrBuilder> getEventTimeFieldBuilder() {
         if (this.eventTimeBuilder_ == null) {
            this.eventTimeBuilder_ = new SingleFieldBuilderV3(this.getEventTime(), this.getParentForChildren(), this.isClean());
            this.eventTime_ = null;
         }

         return this.eventTimeBuilder_;
      }

      /**
       * Builder bit 32 becomes bit 2 in the built message.
       */
      public boolean hasDeviceModel() {
        return (this.bitField0_ & 32) != 0;
      }

      /**
       * Prefers the nested builder when one exists, for the same reason as getEventTime.
       */
      public DeviceModelSummary getDeviceModel() {
         if (this.deviceModelBuilder_ == null) {
            return this.deviceModel_ == null ? DeviceModelSummary.getDefaultInstance() : this.deviceModel_;
         } else {
            return (DeviceModelSummary)this.deviceModelBuilder_.getMessage();
         }
      }

      /**
       * Same replace semantics as setEventTime; sets bit 32.
       */
      public ErrorReport.Builder setDeviceModel(DeviceModelSummary value) {
         if (this.deviceModelBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.deviceModel_ = value;
         } else {
            this.deviceModelBuilder_.setMessage(value);
         }

         this.bitField0_ |= 32;
         this.onChanged();
         return this;
      }

      /**
       * Builds builderForValue immediately, so later edits to it do not reach this field.
       */
      public ErrorReport.Builder setDeviceModel(DeviceModelSummary.Builder builderForValue) {
         if (this.deviceModelBuilder_ == null) {
            this.deviceModel_ = builderForValue.build();
         } else {
            this.deviceModelBuilder_.setMessage(builderForValue.build());
         }

         this.bitField0_ |= 32;
         this.onChanged();
         return this;
      }

      /**
       * Same merge rules as mergeEventTime, using bit 32 and the default DeviceModelSummary.
       */
      public ErrorReport.Builder mergeDeviceModel(DeviceModelSummary value) {
         if (this.deviceModelBuilder_ == null) {
            if ((this.bitField0_ & 32) != 0 && this.deviceModel_ != null && this.deviceModel_ != DeviceModelSummary.getDefaultInstance()) {
               this.getDeviceModelBuilder().mergeFrom(value);
            } else {
               this.deviceModel_ = value;
            }
         } else {
            this.deviceModelBuilder_.mergeFrom(value);
         }

         if (this.deviceModel_ != null) {
            this.bitField0_ |= 32;
            this.onChanged();
         }

         return this;
      }

      /**
       * -33 is ~32; disposing detaches any nested builder a caller still holds.
       */
      public ErrorReport.Builder clearDeviceModel() {
         this.bitField0_ &= -33;
         this.deviceModel_ = null;
         if (this.deviceModelBuilder_ != null) {
            this.deviceModelBuilder_.dispose();
            this.deviceModelBuilder_ = null;
         }

         this.onChanged();
         return this;
      }

      /**
       * Sets bit 32 before returning the nested builder, so the field counts as present even if it
       * is never edited.
       */
      public DeviceModelSummary.Builder getDeviceModelBuilder() {
         this.bitField0_ |= 32;
         this.onChanged();
         return (DeviceModelSummary.Builder)this.getDeviceModelFieldBuilder().getBuilder();
      }

      /**
       * Returns the live nested builder when there is one, otherwise the stored message or the
       * default.
       */
      public DeviceModelSummaryOrBuilder getDeviceModelOrBuilder() {
         if (this.deviceModelBuilder_ != null) {
            return (DeviceModelSummaryOrBuilder)this.deviceModelBuilder_.getMessageOrBuilder();
         } else {
            return this.deviceModel_ == null ? DeviceModelSummary.getDefaultInstance() : this.deviceModel_;
         }
      }

      /**
       * Same switch to builder form as getEventTimeFieldBuilder: the value moves into the nested
       * builder and deviceModel_ becomes null.
       */
      private SingleFieldBuilderV3<DeviceModelSummary, DeviceModelSummary.Builder, DeviceModelSummaryOrBuilder> getDeviceModelFieldBuilder() {
         if (this.deviceModelBuilder_ == null) {
            this.deviceModelBuilder_ = new SingleFieldBuilderV3(this.getDeviceModel(), this.getParentForChildren(), this.isClean());
            this.deviceModel_ = null;
         }

         return this.deviceModelBuilder_;
      }

      /**
       * Builder bit 64 becomes bit 4 in the built message.
       */
      public boolean hasOsVersion() {
        return (this.bitField0_ & 64) != 0;
      }

      /**
       * Prefers the nested builder when one exists, for the same reason as getEventTime.
       */
      public OsVersion getOsVersion() {
         if (this.osVersionBuilder_ == null) {
            return this.osVersion_ == null ? OsVersion.getDefaultInstance() : this.osVersion_;
         } else {
            return (OsVersion)this.osVersionBuilder_.getMessage();
         }
      }

      /**
       * Same replace semantics as setEventTime; sets bit 64.
       */
      public ErrorReport.Builder setOsVersion(OsVersion value) {
         if (this.osVersionBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.osVersion_ = value;
         } else {
            this.osVersionBuilder_.setMessage(value);
         }

         this.bitField0_ |= 64;
         this.onChanged();
         return this;
      }

      /**
       * Builds builderForValue immediately, so later edits to it do not reach this field.
       */
      public ErrorReport.Builder setOsVersion(OsVersion.Builder builderForValue) {
         if (this.osVersionBuilder_ == null) {
            this.osVersion_ = builderForValue.build();
         } else {
            this.osVersionBuilder_.setMessage(builderForValue.build());
         }

         this.bitField0_ |= 64;
         this.onChanged();
         return this;
      }

      /**
       * Same merge rules as mergeEventTime, using bit 64 and the default OsVersion.
       */
      public ErrorReport.Builder mergeOsVersion(OsVersion value) {
         if (this.osVersionBuilder_ == null) {
            if ((this.bitField0_ & 64) != 0 && this.osVersion_ != null && this.osVersion_ != OsVersion.getDefaultInstance()) {
               this.getOsVersionBuilder().mergeFrom(value);
            } else {
               this.osVersion_ = value;
            }
         } else {
            this.osVersionBuilder_.mergeFrom(value);
         }

         if (this.osVersion_ != null) {
            this.bitField0_ |= 64;
            this.onChanged();
         }

         return this;
      }

      /**
       * -65 is ~64; disposing detaches any nested builder a caller still holds.
       */
      public ErrorReport.Builder clearOsVersion() {
         this.bitField0_ &= -65;
         this.osVersion_ = null;
         if (this.osVersionBuilder_ != null) {
            this.osVersionBuilder_.dispose();
            this.osVersionBuilder_ = null;
         }

         this.onChanged();
         return this;
      }

      /**
       * Sets bit 64 before returning the nested builder, so an untouched nested builder still
       * yields a present default OsVersion.
       */
      public OsVersion.Builder getOsVersionBuilder() {
         this.bitField0_ |= 64;
         this.onChanged();
         return (OsVersion.Builder)this.getOsVersionFieldBuilder().getBuilder();
      }

      /**
       * Returns the live nested builder when there is one, otherwise the stored message or the
       * default.
       */
      public OsVersionOrBuilder getOsVersionOrBuilder() {
         if (this.osVersionBuilder_ != null) {
            return (OsVersionOrBuilder)this.osVersionBuilder_.getMessageOrBuilder();
         } else {
            return this.osVersion_ == null ? OsVersion.getDefaultInstance() : this.osVersion_;
         }
      }

      /**
       * Same switch to builder form as getEventTimeFieldBuilder: the value moves into the nested
       * builder and osVersion_ becomes null.
       */
      private SingleFieldBuilderV3<OsVersion, OsVersion.Builder, OsVersionOrBuilder> getOsVersionFieldBuilder() {
         if (this.osVersionBuilder_ == null) {
            this.osVersionBuilder_ = new SingleFieldBuilderV3(this.getOsVersion(), this.getParentForChildren(), this.isClean());
            this.osVersion_ = null;
         }

         return this.osVersionBuilder_;
      }

      /**
       * Builder bit 128 becomes bit 8 in the built message.
       */
      public boolean hasAppVersion() {
        return (this.bitField0_ & 128) != 0;
      }

      /**
       * Prefers the nested builder when one exists, for the same reason as getEventTime.
       */
      public AppVersion getAppVersion() {
         if (this.appVersionBuilder_ == null) {
            return this.appVersion_ == null ? AppVersion.getDefaultInstance() : this.appVersion_;
         } else {
            return (AppVersion)this.appVersionBuilder_.getMessage();
         }
      }

      /**
       * Same replace semantics as setEventTime; sets bit 128.
       */
      public ErrorReport.Builder setAppVersion(AppVersion value) {
         if (this.appVersionBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.appVersion_ = value;
         } else {
            this.appVersionBuilder_.setMessage(value);
         }

         this.bitField0_ |= 128;
         this.onChanged();
         return this;
      }

      /**
       * Builds builderForValue immediately, so later edits to it do not reach this field.
       */
      public ErrorReport.Builder setAppVersion(AppVersion.Builder builderForValue) {
         if (this.appVersionBuilder_ == null) {
            this.appVersion_ = builderForValue.build();
         } else {
            this.appVersionBuilder_.setMessage(builderForValue.build());
         }

         this.bitField0_ |= 128;
         this.onChanged();
         return this;
      }

      /**
       * Same merge rules as mergeEventTime, using bit 128 and the default AppVersion.
       */
      public ErrorReport.Builder mergeAppVersion(AppVersion value) {
         if (this.appVersionBuilder_ == null) {
            if ((this.bitField0_ & 128) != 0 && this.appVersion_ != null && this.appVersion_ != AppVersion.getDefaultInstance()) {
               this.getAppVersionBuilder().mergeFrom(value);
            } else {
               this.appVersion_ = value;
            }
         } else {
            this.appVersionBuilder_.mergeFrom(value);
         }

         if (this.appVersion_ != null) {
            this.bitField0_ |= 128;
            this.onChanged();
         }

         return this;
      }

      /**
       * -129 is ~128; disposing detaches any nested builder a caller still holds.
       */
      public ErrorReport.Builder clearAppVersion() {
         this.bitField0_ &= -129;
         this.appVersion_ = null;
         if (this.appVersionBuilder_ != null) {
            this.appVersionBuilder_.dispose();
            this.appVersionBuilder_ = null;
         }

         this.onChanged();
         return this;
      }

      /**
       * Sets bit 128 before returning the nested builder, so an untouched nested builder still
       * yields a present default AppVersion.
       */
      public AppVersion.Builder getAppVersionBuilder() {
         this.bitField0_ |= 128;
         this.onChanged();
         return (AppVersion.Builder)this.getAppVersionFieldBuilder().getBuilder();
      }

      /**
       * Returns the live nested builder when there is one, otherwise the stored message or the
       * default.
       */
      public AppVersionOrBuilder getAppVersionOrBuilder() {
         if (this.appVersionBuilder_ != null) {
            return (AppVersionOrBuilder)this.appVersionBuilder_.getMessageOrBuilder();
         } else {
            return this.appVersion_ == null ? AppVersion.getDefaultInstance() : this.appVersion_;
         }
      }

      /**
       * Same switch to builder form as getEventTimeFieldBuilder: the value moves into the nested
       * builder and appVersion_ becomes null.
       */
      private SingleFieldBuilderV3<AppVersion, AppVersion.Builder, AppVersionOrBuilder> getAppVersionFieldBuilder() {
         if (this.appVersionBuilder_ == null) {
            this.appVersionBuilder_ = new SingleFieldBuilderV3(this.getAppVersion(), this.getParentForChildren(), this.isClean());
            this.appVersion_ = null;
         }

         return this.appVersionBuilder_;
      }

      /**
       * Same lazy conversion as getName, applied to field 9.
       */
      public String getVcsInformation() {
         Object ref = this.vcsInformation_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.vcsInformation_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      /**
       * Same byte caching as getNameBytes, applied to field 9.
       */
      public ByteString getVcsInformationBytes() {
         Object ref = this.vcsInformation_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.vcsInformation_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Rejects null and sets bit 256, the highest of the builder's nine bits.
       */
      public ErrorReport.Builder setVcsInformation(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.vcsInformation_ = value;
            this.bitField0_ |= 256;
            this.onChanged();
            return this;
         }
      }

      /**
       * -257 is ~256, so only the vcs-information bit is cleared.
       */
      public ErrorReport.Builder clearVcsInformation() {
         this.vcsInformation_ = ErrorReport.getDefaultInstance().getVcsInformation();
         this.bitField0_ &= -257;
         this.onChanged();
         return this;
      }

      /**
       * Validates the bytes as UTF-8 before storing them, as setNameBytes does.
       */
      public ErrorReport.Builder setVcsInformationBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            ErrorReport.checkByteStringIsUtf8(value);
            this.vcsInformation_ = value;
            this.bitField0_ |= 256;
            this.onChanged();
            return this;
         }
      }

      /**
       * Replaces the unknown fields wholesale, whereas mergeUnknownFields combines them.
       */
      public final ErrorReport.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
         return (ErrorReport.Builder)super.setUnknownFields(unknownFields);
      }

      /**
       * mergeFrom(ErrorReport) uses this to carry over the other message's unrecognized data.
       */
      public final ErrorReport.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
         return (ErrorReport.Builder)super.mergeUnknownFields(unknownFields);
      }
   }
}
