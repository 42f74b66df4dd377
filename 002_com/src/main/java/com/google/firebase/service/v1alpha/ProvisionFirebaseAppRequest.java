/*
 * Defines one immutable request message with string fields, a choice of exactly one platform
 * input, a string-to-string label map and an optional nested input. It also defines a mutable
 * Builder that assembles the message and a PARSER that decodes it from protobuf wire bytes.
 * Builder setters and parsing record touched fields in the builder's bitField0_. buildPartial then
 * copies those fields into a new message and translates the builder's presence bits into the
 * message's smaller bit set. The message writes fields in ascending field-number order, caches its
 * size and hash, and compares instances field by field, including presence and the chosen platform
 * case. Parsing runs newBuilder, then Builder.mergeFrom over the tag stream, then buildPartial.
 */
package com.google.firebase.service.v1alpha;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class ProvisionFirebaseAppRequest extends GeneratedMessageV3 implements ProvisionFirebaseAppRequestOrBuilder {
    private static final long serialVersionUID = 0;
    /**
     * Presence bits for the fields that track whether they were set: 0x1 parent, 0x2 displayName,
     * 0x4 firebaseAiLogicInput, 0x8 cloudBillingAccountId. requestId, appNamespace and location
     * have no bit here; they count as set only when non-empty.
     */
    private int bitField0_;
    /**
     * Field number of the platform input held in platformDetails_: 4, 5 or 6, or 0 when none is
     * chosen. Every oneof accessor tests this number before it casts platformDetails_.
     */
    private int platformDetailsCase_ = 0;
    /**
     * Holds the AndroidInput, AppleInput or WebInput selected by platformDetailsCase_. Its runtime
     * type must match that case, or the casts in the getters, writeTo and getSerializedSize throw
     * ClassCastException.
     */
    private Object platformDetails_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    /**
     * The string fields are typed Object so each can hold either a String or a UTF-8 ByteString.
     * The getters convert on demand and write the converted form back into the field, so the field
     * is reassigned after construction.
     */
    @SuppressWarnings("serial")
    private volatile Object requestId_ = "";
    public static final int APP_NAMESPACE_FIELD_NUMBER = 2;
    @SuppressWarnings("serial")
    private volatile Object appNamespace_ = "";
    public static final int ANDROID_INPUT_FIELD_NUMBER = 4;
    public static final int APPLE_INPUT_FIELD_NUMBER = 5;
    public static final int WEB_INPUT_FIELD_NUMBER = 6;
    public static final int PARENT_FIELD_NUMBER = 7;
    @SuppressWarnings("serial")
    private volatile Object parent_ = "";
    public static final int LOCATION_FIELD_NUMBER = 8;
    @SuppressWarnings("serial")
    private volatile Object location_ = "";
    public static final int DISPLAY_NAME_FIELD_NUMBER = 16;
    @SuppressWarnings("serial")
    private volatile Object displayName_ = "";
    public static final int PROJECT_LABELS_FIELD_NUMBER = 17;
    /**
     * Stays null when the builder never touched the labels, because buildPartial0 copies it only
     * under the builder's bit 0x100. Readers go through internalGetProjectLabels, which
     * substitutes an empty map.
     */
    @SuppressWarnings("serial")
    private MapField<String, String> projectLabels_;
    public static final int FIREBASE_AI_LOGIC_INPUT_FIELD_NUMBER = 13;
    /**
     * Null when absent. The getters return the FirebaseAiLogicInput default instance instead, and
     * presence is read from bit 0x4 rather than from this reference.
     */
    private FirebaseAiLogicInput firebaseAiLogicInput_;
    public static final int CLOUD_BILLING_ACCOUNT_ID_FIELD_NUMBER = 15;
    @SuppressWarnings("serial")
    private volatile Object cloudBillingAccountId_ = "";
    /**
     * Cache for isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used by Builder.buildPartial. The superclass constructor takes the builder's unknown fields,
     * and buildPartial0 and buildPartialOneofs fill in the remaining fields afterwards.
     */
    private ProvisionFirebaseAppRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds the all-default message behind DEFAULT_INSTANCE and newInstance. Every string starts
     * empty, the oneof case is 0, and the label map and the nested input stay null.
     */
    private ProvisionFirebaseAppRequest() {
        requestId_ = "";
        appNamespace_ = "";
        parent_ = "";
        location_ = "";
        displayName_ = "";
        cloudBillingAccountId_ = "";
    }

    /**
     * Lets the protobuf runtime create a blank instance; the argument is not read.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ProvisionFirebaseAppRequest();
    }

    /**
     * Schema descriptor for this message type, held by ProvisioningServiceProto. Reflection, the
     * field accessor table and hashCode all rely on it.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_descriptor;
    }

    /**
     * Reflection hook for map fields. Field 17, the project labels, is the only map field, so any
     * other number throws a RuntimeException that names the number.
     */
    @Override
    @SuppressWarnings({"rawtypes"})
    protected MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
        switch(number) {
            case 17:
                return internalGetProjectLabels();
            default:
                throw new RuntimeException("Invalid map field number: " + number);
        }
    }

    /**
     * Binds the descriptor's fields to the accessor methods of this class and of Builder. The
     * table is initialized on first use and reused after that.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(ProvisionFirebaseAppRequest.class, ProvisionFirebaseAppRequest.Builder.class);
    }

    /**
     * Maps the stored case number to the enum; 0 gives PLATFORMDETAILS_NOT_SET.
     */
    public PlatformDetailsCase getPlatformDetailsCase() {
        return PlatformDetailsCase.forNumber(platformDetailsCase_);
    }

    /**
     * Returns the request id as a String. A parsed message may hold a ByteString here; it is
     * decoded once and the String is stored back, so later calls take the fast branch.
     */
    public String getRequestId() {
        Object ref = requestId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            requestId_ = s;
            return s;
        }
    }

    /**
     * The reverse of getRequestId: a stored String is encoded to UTF-8 once and the ByteString is
     * kept, so repeated byte access does not encode again.
     */
    public ByteString getRequestIdBytes() {
        Object ref = requestId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            requestId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Uses the same decode-once caching as getRequestId.
     */
    public String getAppNamespace() {
        Object ref = appNamespace_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            appNamespace_ = s;
            return s;
        }
    }

    /**
     * Caches the UTF-8 encoding the same way as getRequestIdBytes.
     */
    public ByteString getAppNamespaceBytes() {
        Object ref = appNamespace_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            appNamespace_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * True only while the oneof holds field 4. A built message keeps whichever single branch the
     * builder last chose.
     */
    public boolean hasAndroidInput() {
        return platformDetailsCase_ == 4;
    }

    /**
     * Returns the stored AndroidInput when case 4 is active, and the AndroidInput default instance
     * for any other case.
     */
    public AndroidInput getAndroidInput() {
        if (platformDetailsCase_ == 4) {
            return (AndroidInput) platformDetails_;
        }
        return AndroidInput.getDefaultInstance();
    }

    /**
     * The message holds no nested builders, so this returns the same object as getAndroidInput.
     */
    public AndroidInputOrBuilder getAndroidInputOrBuilder() {
        if (platformDetailsCase_ == 4) {
            return (AndroidInput) platformDetails_;
        }
        return AndroidInput.getDefaultInstance();
    }

    /**
     * True only while the oneof holds field 5.
     */
    public boolean hasAppleInput() {
        return platformDetailsCase_ == 5;
    }

    /**
     * Falls back to the AppleInput default instance unless case 5 is active.
     */
    public AppleInput getAppleInput() {
        if (platformDetailsCase_ == 5) {
            return (AppleInput) platformDetails_;
        }
        return AppleInput.getDefaultInstance();
    }

    public AppleInputOrBuilder getAppleInputOrBuilder() {
        if (platformDetailsCase_ == 5) {
            return (AppleInput) platformDetails_;
        }
        return AppleInput.getDefaultInstance();
    }

    /**
     * True only while the oneof holds field 6.
     */
    public boolean hasWebInput() {
        return platformDetailsCase_ == 6;
    }

    /**
     * Falls back to the WebInput default instance unless case 6 is active.
     */
    public WebInput getWebInput() {
        if (platformDetailsCase_ == 6) {
            return (WebInput) platformDetails_;
        }
        return WebInput.getDefaultInstance();
    }

    public WebInputOrBuilder getWebInputOrBuilder() {
        if (platformDetailsCase_ == 6) {
            return (WebInput) platformDetails_;
        }
        return WebInput.getDefaultInstance();
    }

    /**
     * Reads bit 0x1. Unlike location, parent counts as set even when it holds an empty string, as
     * long as the builder set it.
     */
    public boolean hasParent() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * Decodes and caches like getRequestId. When hasParent is false the result is the initial
     * empty string.
     */
    public String getParent() {
        Object ref = parent_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            parent_ = s;
            return s;
        }
    }

    public ByteString getParentBytes() {
        Object ref = parent_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            parent_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * location has no presence bit. An empty value means unset, so writeTo skips it and no
     * hasLocation exists.
     */
    public String getLocation() {
        Object ref = location_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            location_ = s;
            return s;
        }
    }

    /**
     * Caches the UTF-8 form like the other byte getters.
     */
    public ByteString getLocationBytes() {
        Object ref = location_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            location_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Reads bit 0x2, which the builder sets through setDisplayName, setDisplayNameBytes, mergeFrom
     * or parsing tag 130.
     */
    public boolean hasDisplayName() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * Decodes and caches like the other string getters. When hasDisplayName is false the result is
     * empty.
     */
    public String getDisplayName() {
        Object ref = displayName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            displayName_ = s;
            return s;
        }
    }

    public ByteString getDisplayNameBytes() {
        Object ref = displayName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            displayName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * The message's map may be null when the builder never touched the labels, so an empty
     * MapField built from the default entry stands in. Callers therefore get a non-null map either
     * way.
     */
    private MapField<String, String> internalGetProjectLabels() {
        if (projectLabels_ == null) {
            return MapField.emptyMapField(ProjectLabelsDefaultEntryHolder.defaultEntry);
        }
        return projectLabels_;
    }

    /**
     * Counts entries in the current map; 0 for an unset map.
     */
    public int getProjectLabelsCount() {
        return internalGetProjectLabels().getMap().size();
    }

    /**
     * A null key throws NullPointerException before the lookup; a missing key returns false.
     */
    public boolean containsProjectLabels(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        return internalGetProjectLabels().getMap().containsKey(key);
    }

    /**
     * Kept as a deprecated alias of getProjectLabelsMap and returns the same view.
     */
    @Deprecated
    public Map<String, String> getProjectLabels() {
        return getProjectLabelsMap();
    }

    /**
     * Returns the map view of the labels. When labels were set, buildPartial0 froze the underlying
     * MapField.
     */
    public Map<String, String> getProjectLabelsMap() {
        return internalGetProjectLabels().getMap();
    }

    /**
     * Checks containsKey first, so an absent key returns defaultValue instead of whatever get
     * would give.
     */
    public String getProjectLabelsOrDefault(String key, String defaultValue) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetProjectLabels().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * An absent key throws IllegalArgumentException with no message; a null key throws
     * NullPointerException first.
     */
    public String getProjectLabelsOrThrow(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetProjectLabels().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * Reads bit 0x4. The getters below cannot tell an absent input from a default one, so this is
     * the presence test.
     */
    public boolean hasFirebaseAiLogicInput() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    /**
     * Substitutes the default instance for null, so callers can read nested fields without a
     * presence check.
     */
    public FirebaseAiLogicInput getFirebaseAiLogicInput() {
        return firebaseAiLogicInput_ == null ? FirebaseAiLogicInput.getDefaultInstance() : firebaseAiLogicInput_;
    }

    public FirebaseAiLogicInputOrBuilder getFirebaseAiLogicInputOrBuilder() {
        return firebaseAiLogicInput_ == null ? FirebaseAiLogicInput.getDefaultInstance() : firebaseAiLogicInput_;
    }

    /**
     * Reads bit 0x8. As with parent, an empty id set through the builder still counts as present.
     */
    public boolean hasCloudBillingAccountId() {
        return ((bitField0_ & 0x00000008) != 0);
    }

    /**
     * Decodes and caches like the other string getters.
     */
    public String getCloudBillingAccountId() {
        Object ref = cloudBillingAccountId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            cloudBillingAccountId_ = s;
            return s;
        }
    }

    /**
     * Caches the UTF-8 form of the billing account id.
     */
    public ByteString getCloudBillingAccountIdBytes() {
        Object ref = cloudBillingAccountId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            cloudBillingAccountId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * No field here is checked for required content. The first call stores 1, so this returns true
     * unless the cache already holds 0.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending field-number order, 1 through 17, then any unknown fields. The
     * empty-means-unset strings are written only when non-empty. parent, displayName,
     * cloudBillingAccountId and the nested input are written whenever their presence bit is set,
     * even when empty or default. At most one platform branch is written, because
     * platformDetailsCase_ holds a single number.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(requestId_)) {
            GeneratedMessageV3.writeString(output, 1, requestId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(appNamespace_)) {
            GeneratedMessageV3.writeString(output, 2, appNamespace_);
        }
        if (platformDetailsCase_ == 4) {
            output.writeMessage(4, (AndroidInput) platformDetails_);
        }
        if (platformDetailsCase_ == 5) {
            output.writeMessage(5, (AppleInput) platformDetails_);
        }
        if (platformDetailsCase_ == 6) {
            output.writeMessage(6, (WebInput) platformDetails_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            GeneratedMessageV3.writeString(output, 7, parent_);
        }
        if (!GeneratedMessageV3.isStringEmpty(location_)) {
            GeneratedMessageV3.writeString(output, 8, location_);
        }
        // Uses the getter, which substitutes the default instance for a null field, so a set bit
        // always has a message to write.
        if (((bitField0_ & 0x00000004) != 0)) {
            output.writeMessage(13, getFirebaseAiLogicInput());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            GeneratedMessageV3.writeString(output, 15, cloudBillingAccountId_);
        }
        // displayName is field 16, so it follows field 15 on the wire even though the class
        // declares it earlier.
        if (((bitField0_ & 0x00000002) != 0)) {
            GeneratedMessageV3.writeString(output, 16, displayName_);
        }
        // Each label is written as its own length-delimited entry message under field 17; an empty
        // map adds nothing.
        GeneratedMessageV3.serializeStringMapTo(output, internalGetProjectLabels(), ProjectLabelsDefaultEntryHolder.defaultEntry, 17);
        // Unknown fields kept from parsing are written last, so a message decoded and re-encoded
        // keeps them.
        getUnknownFields().writeTo(output);
    }

    /**
     * Mirrors writeTo branch for branch, so the computed length matches the bytes written; a
     * change to one must be repeated in the other. The result is cached in memoizedSize, where -1
     * means not yet computed. This works because the message's field values do not change after
     * build.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;
        size = 0;
        if (!GeneratedMessageV3.isStringEmpty(requestId_)) {
            size += GeneratedMessageV3.computeStringSize(1, requestId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(appNamespace_)) {
            size += GeneratedMessageV3.computeStringSize(2, appNamespace_);
        }
        if (platformDetailsCase_ == 4) {
            size += CodedOutputStream.computeMessageSize(4, (AndroidInput) platformDetails_);
        }
        if (platformDetailsCase_ == 5) {
            size += CodedOutputStream.computeMessageSize(5, (AppleInput) platformDetails_);
        }
        if (platformDetailsCase_ == 6) {
            size += CodedOutputStream.computeMessageSize(6, (WebInput) platformDetails_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += GeneratedMessageV3.computeStringSize(7, parent_);
        }
        if (!GeneratedMessageV3.isStringEmpty(location_)) {
            size += GeneratedMessageV3.computeStringSize(8, location_);
        }
        if (((bitField0_ & 0x00000004) != 0)) {
            size += CodedOutputStream.computeMessageSize(13, getFirebaseAiLogicInput());
        }
        if (((bitField0_ & 0x00000008) != 0)) {
            size += GeneratedMessageV3.computeStringSize(15, cloudBillingAccountId_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += GeneratedMessageV3.computeStringSize(16, displayName_);
        }
        // Each label is built into a MapEntry just to measure it, so the cost grows with the label
        // count. Each entry adds its tag, its length prefix and its body. The tag for field 17 is
        // 17<<3|2 = 138; that exceeds 127, so it takes two varint bytes.
        for (Map.Entry<String, String> entry : internalGetProjectLabels().getMap().entrySet()) {
            com.google.protobuf.MapEntry<String, String> projectLabels__ = ProjectLabelsDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
            size += CodedOutputStream.computeMessageSize(17, projectLabels__);
        }
        // Unknown fields count toward the size because writeTo emits them too.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares the empty-means-unset strings by value. For fields with presence bits it first
     * compares presence, then the values. The oneof is compared by case before value, and unknown
     * fields must match too. Objects of any other type fall back to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProvisionFirebaseAppRequest)) {
            return super.equals(obj);
        }
        ProvisionFirebaseAppRequest other = (ProvisionFirebaseAppRequest) obj;
        if (!getRequestId().equals(other.getRequestId())) return false;
        if (!getAppNamespace().equals(other.getAppNamespace())) return false;
        // Presence must match before values are compared. Without this check, an unset parent and
        // a parent set to an empty string would compare equal, because both getters return empty.
        if (hasParent() != other.hasParent()) return false;
        if (hasParent()) {
            if (!getParent().equals(other.getParent())) return false;
        }
        if (!getLocation().equals(other.getLocation())) return false;
        if (hasDisplayName() != other.hasDisplayName()) return false;
        if (hasDisplayName()) {
            if (!getDisplayName().equals(other.getDisplayName())) return false;
        }
        // Compares the MapField wrappers directly, so two empty maps are equal whether or not
        // either was ever created.
        if (!internalGetProjectLabels().equals(other.internalGetProjectLabels())) return false;
        if (hasFirebaseAiLogicInput() != other.hasFirebaseAiLogicInput()) return false;
        if (hasFirebaseAiLogicInput()) {
            if (!getFirebaseAiLogicInput().equals(other.getFirebaseAiLogicInput())) return false;
        }
        if (hasCloudBillingAccountId() != other.hasCloudBillingAccountId()) return false;
        if (hasCloudBillingAccountId()) {
            if (!getCloudBillingAccountId().equals(other.getCloudBillingAccountId())) return false;
        }
        // Compares the case first, so the switch below only has to compare the values of the
        // active branch.
        if (!getPlatformDetailsCase().equals(other.getPlatformDetailsCase())) return false;
        switch(platformDetailsCase_) {
            case 4:
                if (!getAndroidInput().equals(other.getAndroidInput())) return false;
                break;
            case 5:
                if (!getAppleInput().equals(other.getAppleInput())) return false;
                break;
            case 6:
                if (!getWebInput().equals(other.getWebInput())) return false;
                break;
            case 0:
            default:
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * Caches the result in memoizedHashCode, where 0 means not yet computed. Each contributing
     * field mixes in its field number with multiplier 37 and its value with 53, so equal values in
     * different fields change the hash differently. The start is 41, and after the descriptor step
     * the hash is 19*41 + descriptorHash = 779 + descriptorHash.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + REQUEST_ID_FIELD_NUMBER;
        hash = (53 * hash) + getRequestId().hashCode();
        hash = (37 * hash) + APP_NAMESPACE_FIELD_NUMBER;
        hash = (53 * hash) + getAppNamespace().hashCode();
        // Optional fields contribute only when present, matching equals, where presence
        // differences already make messages unequal.
        if (hasParent()) {
            hash = (37 * hash) + PARENT_FIELD_NUMBER;
            hash = (53 * hash) + getParent().hashCode();
        }
        hash = (37 * hash) + LOCATION_FIELD_NUMBER;
        hash = (53 * hash) + getLocation().hashCode();
        if (hasDisplayName()) {
            hash = (37 * hash) + DISPLAY_NAME_FIELD_NUMBER;
            hash = (53 * hash) + getDisplayName().hashCode();
        }
        // An empty label map contributes nothing, which agrees with equals treating all empty maps
        // alike.
        if (!internalGetProjectLabels().getMap().isEmpty()) {
            hash = (37 * hash) + PROJECT_LABELS_FIELD_NUMBER;
            hash = (53 * hash) + internalGetProjectLabels().hashCode();
        }
        if (hasFirebaseAiLogicInput()) {
            hash = (37 * hash) + FIREBASE_AI_LOGIC_INPUT_FIELD_NUMBER;
            hash = (53 * hash) + getFirebaseAiLogicInput().hashCode();
        }
        if (hasCloudBillingAccountId()) {
            hash = (37 * hash) + CLOUD_BILLING_ACCOUNT_ID_FIELD_NUMBER;
            hash = (53 * hash) + getCloudBillingAccountId().hashCode();
        }
        // Only the active platform branch contributes; case 0 adds nothing.
        switch(platformDetailsCase_) {
            case 4:
                hash = (37 * hash) + ANDROID_INPUT_FIELD_NUMBER;
                hash = (53 * hash) + getAndroidInput().hashCode();
                break;
            case 5:
                hash = (37 * hash) + APPLE_INPUT_FIELD_NUMBER;
                hash = (53 * hash) + getAppleInput().hashCode();
                break;
            case 6:
                hash = (37 * hash) + WEB_INPUT_FIELD_NUMBER;
                hash = (53 * hash) + getWebInput().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload for in-memory data delegates to PARSER, which throws
     * InvalidProtocolBufferException on malformed input.
     */
    public static ProvisionFirebaseAppRequest parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ProvisionFirebaseAppRequest parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProvisionFirebaseAppRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ProvisionFirebaseAppRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ProvisionFirebaseAppRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ProvisionFirebaseAppRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream variants go through parseWithIOException, so a read failure surfaces as the
     * underlying IOException rather than a wrapped protocol exception.
     */
    public static ProvisionFirebaseAppRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ProvisionFirebaseAppRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another on the same stream.
     */
    public static ProvisionFirebaseAppRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ProvisionFirebaseAppRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * For a CodedInputStream the caller keeps control of the stream's position and limits.
     */
    public static ProvisionFirebaseAppRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ProvisionFirebaseAppRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public ProvisionFirebaseAppRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Every new builder starts from DEFAULT_INSTANCE.toBuilder(), which returns an empty Builder
     * without merging.
     */
    public static ProvisionFirebaseAppRequest.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's set fields into a fresh builder through mergeFrom; the prototype
     * itself is not changed.
     */
    public static ProvisionFirebaseAppRequest.Builder newBuilder(ProvisionFirebaseAppRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to copy, so it skips mergeFrom. Any other instance is
     * merged into a fresh builder, which starts with this message's values.
     */
    @Override
    public ProvisionFirebaseAppRequest.Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new ProvisionFirebaseAppRequest.Builder() : new ProvisionFirebaseAppRequest.Builder().mergeFrom(this);
    }

    /**
     * Creates a builder attached to a parent builder, so its changes reach the parent through
     * onChanged. The runtime uses this when the message is edited as a nested field.
     */
    @Override
    protected ProvisionFirebaseAppRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        ProvisionFirebaseAppRequest.Builder builder = new ProvisionFirebaseAppRequest.Builder(parent);
        return builder;
    }

    /**
     * The single all-default instance. Identity checks against it let toBuilder and
     * Builder.mergeFrom return early.
     */
    public static ProvisionFirebaseAppRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ProvisionFirebaseAppRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<ProvisionFirebaseAppRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public ProvisionFirebaseAppRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of the message. Its bitField0_ uses a wider layout than the message's:
     * 0x1 requestId, 0x2 appNamespace, 0x20 parent, 0x40 location, 0x80 displayName, 0x100
     * projectLabels, 0x200 firebaseAiLogicInput, 0x400 cloudBillingAccountId. A nested message is
     * held as a plain value until its SingleFieldBuilderV3 is requested. Creating that field
     * builder sets the plain field to null, and the field builder then owns the value.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<ProvisionFirebaseAppRequest.Builder> implements ProvisionFirebaseAppRequestOrBuilder {
        /**
         * Uses the message's case numbering: 0 none, 4, 5 or 6.
         */
        private int platformDetailsCase_ = 0;
        /**
         * Holds the chosen platform input as a plain message while that branch has no field
         * builder. Once the branch's field builder is created, the value lives there and this is
         * set to null.
         */
        private Object platformDetails_;
        /**
         * Builder presence bits, laid out as listed on the class; buildPartial0 translates them
         * into the message's bits.
         */
        private int bitField0_;
        private Object requestId_ = "";
        private Object appNamespace_ = "";
        /**
         * Created lazily by getAndroidInputFieldBuilder, for example when tag 34 is parsed or
         * getAndroidInputBuilder is called.
         */
        private SingleFieldBuilderV3<AndroidInput, AndroidInput.Builder, AndroidInputOrBuilder> androidInputBuilder_;
        private SingleFieldBuilderV3<AppleInput, AppleInput.Builder, AppleInputOrBuilder> appleInputBuilder_;
        private SingleFieldBuilderV3<WebInput, WebInput.Builder, WebInputOrBuilder> webInputBuilder_;
        private Object parent_ = "";
        private Object location_ = "";
        private Object displayName_ = "";
        /**
         * Either null, a mutable MapField owned by this builder, or a frozen MapField shared with
         * a built message until the next write copies it.
         */
        private MapField<String, String> projectLabels_;
        /**
         * Plain value of the nested input, used while firebaseAiLogicInputBuilder_ is null.
         */
        private FirebaseAiLogicInput firebaseAiLogicInput_;
        private SingleFieldBuilderV3<FirebaseAiLogicInput, FirebaseAiLogicInput.Builder, FirebaseAiLogicInputOrBuilder> firebaseAiLogicInputBuilder_;
        private Object cloudBillingAccountId_ = "";

        public static final Descriptors.Descriptor getDescriptor() {
            return ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
            switch(number) {
                case 17:
                    return internalGetProjectLabels();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        /**
         * The writable counterpart of the read-only accessor: it creates or copies the map so that
         * reflection can write into it.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
            switch(number) {
                case 17:
                    return internalGetMutableProjectLabels();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(ProvisionFirebaseAppRequest.class, ProvisionFirebaseAppRequest.Builder.class);
        }

        /**
         * Both constructors call maybeForceBuilderInitialization, so the alwaysUseFieldBuilders
         * setting applies however the builder is created.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * When alwaysUseFieldBuilders is on, creates the FirebaseAiLogicInput field builder up
         * front. The three platform field builders stay lazy either way.
         */
        private void maybeForceBuilderInitialization() {
            if (ProvisionFirebaseAppRequest.alwaysUseFieldBuilders) {
                getFirebaseAiLogicInputFieldBuilder();
            }
        }

        /**
         * Resets every field to its default and drops all presence bits. The platform field
         * builders are cleared but kept. The FirebaseAiLogicInput field builder is disposed and
         * dropped, so the next access creates a new one. The labels are emptied through
         * internalGetMutableProjectLabels, which sets bit 0x100 again after bitField0_ was zeroed,
         * so the next build copies an empty map.
         */
        @Override
        public ProvisionFirebaseAppRequest.Builder clear() {
            super.clear();
            bitField0_ = 0;
            requestId_ = "";
            appNamespace_ = "";
            if (androidInputBuilder_ != null) {
                androidInputBuilder_.clear();
            }
            if (appleInputBuilder_ != null) {
                appleInputBuilder_.clear();
            }
            if (webInputBuilder_ != null) {
                webInputBuilder_.clear();
            }
            parent_ = "";
            location_ = "";
            displayName_ = "";
            internalGetMutableProjectLabels().clear();
            firebaseAiLogicInput_ = null;
            if (firebaseAiLogicInputBuilder_ != null) {
                firebaseAiLogicInputBuilder_.dispose();
                firebaseAiLogicInputBuilder_ = null;
            }
            cloudBillingAccountId_ = "";
            platformDetailsCase_ = 0;
            platformDetails_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_descriptor;
        }

        @Override
        public ProvisionFirebaseAppRequest getDefaultInstanceForType() {
            return ProvisionFirebaseAppRequest.getDefaultInstance();
        }

        /**
         * Calls buildPartial and then checks isInitialized. A fresh message's isInitialized
         * returns true, so build returns the same result as buildPartial.
         */
        @Override
        public ProvisionFirebaseAppRequest build() {
            ProvisionFirebaseAppRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies plain fields only when at least one builder bit is set; an untouched builder
         * leaves the result with its field initializers' empty strings. The oneof has no bit, so
         * it is copied every time. onBuilt then tells the superclass that a message was produced.
         */
        @Override
        public ProvisionFirebaseAppRequest buildPartial() {
            ProvisionFirebaseAppRequest result = new ProvisionFirebaseAppRequest(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            buildPartialOneofs(result);
            onBuilt();
            return result;
        }

        /**
         * Copies each marked field and translates presence bits: builder 0x20, 0x80, 0x200 and
         * 0x400 become message 0x1, 0x2, 0x4 and 0x8. For example, builder bits 0x2A0 (nested
         * input, displayName, parent) give message bits 0x7.
         */
        private void buildPartial0(ProvisionFirebaseAppRequest result) {
            int from_bitField0_ = bitField0_;
            if ((from_bitField0_ & 0x00000001) != 0) {
                result.requestId_ = requestId_;
            }
            if ((from_bitField0_ & 0x00000002) != 0) {
                result.appNamespace_ = appNamespace_;
            }
            // Only fields with presence get a message bit; requestId, appNamespace and location
            // are copied without one.
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 0x00000020) != 0) {
                result.parent_ = parent_;
                to_bitField0_ |= 0x00000001;
            }
            if ((from_bitField0_ & 0x00000040) != 0) {
                result.location_ = location_;
            }
            if ((from_bitField0_ & 0x00000080) != 0) {
                result.displayName_ = displayName_;
                to_bitField0_ |= 0x00000002;
            }
            if ((from_bitField0_ & 0x00000100) != 0) {
                // The result shares this builder's MapField and freezes it. A later edit in the
                // builder goes through internalGetMutableProjectLabels, which sees the frozen map
                // and copies it first, so the built message keeps its labels.
                result.projectLabels_ = internalGetProjectLabels();
                result.projectLabels_.makeImmutable();
            }
            if ((from_bitField0_ & 0x00000200) != 0) {
                // Builds from the field builder when one exists, otherwise hands over the plain
                // value. The message getter substitutes the default instance if that value is
                // null.
                result.firebaseAiLogicInput_ = firebaseAiLogicInputBuilder_ == null ? firebaseAiLogicInput_ : firebaseAiLogicInputBuilder_.build();
                to_bitField0_ |= 0x00000004;
            }
            if ((from_bitField0_ & 0x00000400) != 0) {
                result.cloudBillingAccountId_ = cloudBillingAccountId_;
                to_bitField0_ |= 0x00000008;
            }
            result.bitField0_ |= to_bitField0_;
        }

        /**
         * Copies the case and the plain value first. When the active branch is held by its field
         * builder, the plain value is null in that state, so it is replaced with the built
         * message.
         */
        private void buildPartialOneofs(ProvisionFirebaseAppRequest result) {
            result.platformDetailsCase_ = platformDetailsCase_;
            result.platformDetails_ = this.platformDetails_;
            if (platformDetailsCase_ == 4 && androidInputBuilder_ != null) {
                result.platformDetails_ = androidInputBuilder_.build();
            }
            if (platformDetailsCase_ == 5 && appleInputBuilder_ != null) {
                result.platformDetails_ = appleInputBuilder_.build();
            }
            if (platformDetailsCase_ == 6 && webInputBuilder_ != null) {
                result.platformDetails_ = webInputBuilder_.build();
            }
        }

        @Override
        public ProvisionFirebaseAppRequest.Builder clone() {
            return super.clone();
        }

        /**
         * These overrides only narrow the return type to this Builder for chaining; the superclass
         * does the work through the field accessor table.
         */
        @Override
        public ProvisionFirebaseAppRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public ProvisionFirebaseAppRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public ProvisionFirebaseAppRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public ProvisionFirebaseAppRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public ProvisionFirebaseAppRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Takes the typed path for this message class; any other Message is merged field by field
         * by the superclass through descriptors.
         */
        @Override
        public ProvisionFirebaseAppRequest.Builder mergeFrom(Message other) {
            if (other instanceof ProvisionFirebaseAppRequest) {
                return mergeFrom((ProvisionFirebaseAppRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges other into this builder. Empty-means-unset strings overwrite only when non-empty,
         * and fields with presence overwrite when set. Labels are merged key by key, with other's
         * values winning. The nested input and the chosen platform input are merged recursively,
         * and unknown fields are appended. Merging the default instance returns at once without
         * calling onChanged.
         */
        public ProvisionFirebaseAppRequest.Builder mergeFrom(ProvisionFirebaseAppRequest other) {
            if (other == ProvisionFirebaseAppRequest.getDefaultInstance())
                return this;
            if (!other.getRequestId().isEmpty()) {
                // Copies the stored Object, String or ByteString, as it is, so no UTF-8 conversion
                // happens here.
                requestId_ = other.requestId_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (!other.getAppNamespace().isEmpty()) {
                appNamespace_ = other.appNamespace_;
                bitField0_ |= 0x00000002;
                onChanged();
            }
            if (other.hasParent()) {
                parent_ = other.parent_;
                bitField0_ |= 0x00000020;
                onChanged();
            }
            if (!other.getLocation().isEmpty()) {
                location_ = other.location_;
                bitField0_ |= 0x00000040;
                onChanged();
            }
            if (other.hasDisplayName()) {
                displayName_ = other.displayName_;
                bitField0_ |= 0x00000080;
                onChanged();
            }
            // Runs even when other has no labels, so after any non-default merge bit 0x100 is set
            // and buildPartial0 copies the map.
            internalGetMutableProjectLabels().mergeFrom(other.internalGetProjectLabels());
            bitField0_ |= 0x00000100;
            // A present but default nested input is still merged, which marks it present here too.
            if (other.hasFirebaseAiLogicInput()) {
                mergeFirebaseAiLogicInput(other.getFirebaseAiLogicInput());
            }
            if (other.hasCloudBillingAccountId()) {
                cloudBillingAccountId_ = other.cloudBillingAccountId_;
                bitField0_ |= 0x00000400;
                onChanged();
            }
            // Only the branch other has chosen is merged. Each merge method sets the case, so a
            // different branch held by this builder is replaced.
            switch(other.getPlatformDetailsCase()) {
                case ANDROID_INPUT:
                    {
                        mergeAndroidInput(other.getAndroidInput());
                        break;
                    }
                case APPLE_INPUT:
                    {
                        mergeAppleInput(other.getAppleInput());
                        break;
                    }
                case WEB_INPUT:
                    {
                        mergeWebInput(other.getWebInput());
                        break;
                    }
                case PLATFORMDETAILS_NOT_SET:
                    {
                        break;
                    }
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * No field is required, so the builder reports itself ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until end of input (tag 0), or until parseUnknownField declines a tag. Each
         * tag is (field number << 3) | wire type, and every known field here is length-delimited,
         * wire type 2: field 1 gives 1<<3|2 = 10. A repeated string overwrites its earlier value.
         * A repeated message merges into the earlier one. A platform tag switches the case to its
         * number.
         */
        @Override
        public ProvisionFirebaseAppRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            {
                                requestId_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000001;
                                break;
                            }
                        case 18:
                            {
                                appNamespace_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000002;
                                break;
                            }
                        case 34:
                            {
                                // Parses straight into the branch's nested builder. Requesting the
                                // field builder selects case 4, and when it is newly created while
                                // another branch was active it starts from a default AndroidInput.
                                input.readMessage(getAndroidInputFieldBuilder().getBuilder(), extensionRegistry);
                                platformDetailsCase_ = 4;
                                break;
                            }
                        case 42:
                            {
                                input.readMessage(getAppleInputFieldBuilder().getBuilder(), extensionRegistry);
                                platformDetailsCase_ = 5;
                                break;
                            }
                        case 50:
                            {
                                input.readMessage(getWebInputFieldBuilder().getBuilder(), extensionRegistry);
                                platformDetailsCase_ = 6;
                                break;
                            }
                        case 58:
                            {
                                parent_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000020;
                                break;
                            }
                        case 66:
                            {
                                location_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000040;
                                break;
                            }
                        // 106 is 13<<3|2: the nested input, merged into its field builder.
                        case 106:
                            {
                                input.readMessage(getFirebaseAiLogicInputFieldBuilder().getBuilder(), extensionRegistry);
                                bitField0_ |= 0x00000200;
                                break;
                            }
                        case 122:
                            {
                                cloudBillingAccountId_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000400;
                                break;
                            }
                        // 130 is 16<<3|2, the display name; like 138 it needs a two-byte varint
                        // tag.
                        case 130:
                            {
                                displayName_ = input.readStringRequireUtf8();
                                bitField0_ |= 0x00000080;
                                break;
                            }
                        case 138:
                            {
                                // Each label arrives as its own embedded entry message with a key
                                // and a value; a repeated key replaces the earlier value.
                                com.google.protobuf.MapEntry<String, String> projectLabels__ = input.readMessage(ProjectLabelsDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                                internalGetMutableProjectLabels().getMutableMap().put(projectLabels__.getKey(), projectLabels__.getValue());
                                bitField0_ |= 0x00000100;
                                break;
                            }
                        default:
                            {
                                // An unknown tag is kept in the builder's unknown fields. A false
                                // result ends this message, as happens at an end-group tag.
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Unwraps a wrapped IOException so callers see the underlying stream failure.
                throw e.unwrapIOException();
            } finally {
                // Runs after an exception too, so a parent builder learns about the partly merged
                // state.
                onChanged();
            }
            return this;
        }

        /**
         * Reads the builder's own case, which the set, merge and field-builder methods update.
         */
        public PlatformDetailsCase getPlatformDetailsCase() {
            return PlatformDetailsCase.forNumber(platformDetailsCase_);
        }

        /**
         * Resets the case and the plain value but leaves any branch field builder in place. The
         * getters then report default instances, because they test the case first.
         */
        public ProvisionFirebaseAppRequest.Builder clearPlatformDetails() {
            platformDetailsCase_ = 0;
            platformDetails_ = null;
            onChanged();
            return this;
        }

        /**
         * Builder-side getter with the same decode-once caching as the message.
         */
        public String getRequestId() {
            Object ref = requestId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                requestId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Caches the UTF-8 form in the builder field.
         */
        public ByteString getRequestIdBytes() {
            Object ref = requestId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                requestId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Null is rejected. An empty string is accepted and sets bit 0x1, but the message still
         * skips an empty request id when writing.
         */
        public ProvisionFirebaseAppRequest.Builder setRequestId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            requestId_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Restores the default instance's value and clears bit 0x1.
         */
        public ProvisionFirebaseAppRequest.Builder clearRequestId() {
            requestId_ = getDefaultInstance().getRequestId();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before they are stored, so
         * getRequestId can decode them later.
         */
        public ProvisionFirebaseAppRequest.Builder setRequestIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            requestId_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        public String getAppNamespace() {
            Object ref = appNamespace_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                appNamespace_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Same byte caching as getRequestIdBytes, for the namespace.
         */
        public ByteString getAppNamespaceBytes() {
            Object ref = appNamespace_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                appNamespace_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets bit 0x2, which only tells buildPartial0 to copy the value; the message has no
         * presence bit for it.
         */
        public ProvisionFirebaseAppRequest.Builder setAppNamespace(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            appNamespace_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        public ProvisionFirebaseAppRequest.Builder clearAppNamespace() {
            appNamespace_ = getDefaultInstance().getAppNamespace();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        public ProvisionFirebaseAppRequest.Builder setAppNamespaceBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            appNamespace_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * Tests the case only; a leftover field builder for another branch does not count.
         */
        public boolean hasAndroidInput() {
            return platformDetailsCase_ == 4;
        }

        /**
         * Reads from the field builder when one exists, otherwise from the plain value. Either
         * way, a different active case yields the default instance.
         */
        public AndroidInput getAndroidInput() {
            if (androidInputBuilder_ == null) {
                if (platformDetailsCase_ == 4) {
                    return (AndroidInput) platformDetails_;
                }
                return AndroidInput.getDefaultInstance();
            } else {
                if (platformDetailsCase_ == 4) {
                    return androidInputBuilder_.getMessage();
                }
                return AndroidInput.getDefaultInstance();
            }
        }

        /**
         * Null is rejected explicitly only on the plain path; when a field builder exists,
         * setMessage receives the value instead. Either way the case becomes 4, replacing an Apple
         * or Web choice.
         */
        public ProvisionFirebaseAppRequest.Builder setAndroidInput(AndroidInput value) {
            if (androidInputBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                platformDetails_ = value;
                onChanged();
            } else {
                androidInputBuilder_.setMessage(value);
            }
            platformDetailsCase_ = 4;
            return this;
        }

        /**
         * Builds builderForValue at once, so later edits to that builder do not reach this field.
         */
        public ProvisionFirebaseAppRequest.Builder setAndroidInput(AndroidInput.Builder builderForValue) {
            if (androidInputBuilder_ == null) {
                platformDetails_ = builderForValue.build();
                onChanged();
            } else {
                androidInputBuilder_.setMessage(builderForValue.build());
            }
            platformDetailsCase_ = 4;
            return this;
        }

        /**
         * When branch 4 already holds a non-default value, merges value into a copy of it with
         * buildPartial. Otherwise value replaces whatever was there, including another branch. For
         * example, with case 5 set and no Android field builder, mergeAndroidInput(x) leaves
         * platformDetails_ = x and case 4.
         */
        public ProvisionFirebaseAppRequest.Builder mergeAndroidInput(AndroidInput value) {
            if (androidInputBuilder_ == null) {
                if (platformDetailsCase_ == 4 && platformDetails_ != AndroidInput.getDefaultInstance()) {
                    platformDetails_ = AndroidInput.newBuilder((AndroidInput) platformDetails_).mergeFrom(value).buildPartial();
                } else {
                    platformDetails_ = value;
                }
                onChanged();
            } else {
                if (platformDetailsCase_ == 4) {
                    androidInputBuilder_.mergeFrom(value);
                } else {
                    androidInputBuilder_.setMessage(value);
                }
            }
            platformDetailsCase_ = 4;
            return this;
        }

        /**
         * Changes nothing in the oneof when another branch is active. With a field builder
         * present, that builder's contents are cleared as well.
         */
        public ProvisionFirebaseAppRequest.Builder clearAndroidInput() {
            if (androidInputBuilder_ == null) {
                if (platformDetailsCase_ == 4) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                    onChanged();
                }
            } else {
                if (platformDetailsCase_ == 4) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                }
                androidInputBuilder_.clear();
            }
            return this;
        }

        /**
         * Selects branch 4 and returns its nested builder; edits made through it appear in the
         * next buildPartial.
         */
        public AndroidInput.Builder getAndroidInputBuilder() {
            return getAndroidInputFieldBuilder().getBuilder();
        }

        /**
         * Prefers the live field builder view when branch 4 is active, so reads reflect edits not
         * yet built.
         */
        public AndroidInputOrBuilder getAndroidInputOrBuilder() {
            if ((platformDetailsCase_ == 4) && (androidInputBuilder_ != null)) {
                return androidInputBuilder_.getMessageOrBuilder();
            } else {
                if (platformDetailsCase_ == 4) {
                    return (AndroidInput) platformDetails_;
                }
                return AndroidInput.getDefaultInstance();
            }
        }

        /**
         * Creates the field builder on first use. It is seeded with the current Android value when
         * case 4 is active and with the default instance otherwise. platformDetails_ is then
         * nulled because the field builder owns the value. The case is set to 4 on every call, so
         * calling it discards another chosen branch.
         */
        private SingleFieldBuilderV3<AndroidInput, AndroidInput.Builder, AndroidInputOrBuilder> getAndroidInputFieldBuilder() {
            if (androidInputBuilder_ == null) {
                if (!(platformDetailsCase_ == 4)) {
                    platformDetails_ = AndroidInput.getDefaultInstance();
                }
                androidInputBuilder_ = new SingleFieldBuilderV3<AndroidInput, AndroidInput.Builder, AndroidInputOrBuilder>((AndroidInput) platformDetails_, getParentForChildren(), isClean());
                platformDetails_ = null;
            }
            platformDetailsCase_ = 4;
            onChanged();
            return androidInputBuilder_;
        }

        /**
         * Tests the case only: true while branch 5 is chosen.
         */
        public boolean hasAppleInput() {
            return platformDetailsCase_ == 5;
        }

        /**
         * Same lookup as getAndroidInput, for branch 5.
         */
        public AppleInput getAppleInput() {
            if (appleInputBuilder_ == null) {
                if (platformDetailsCase_ == 5) {
                    return (AppleInput) platformDetails_;
                }
                return AppleInput.getDefaultInstance();
            } else {
                if (platformDetailsCase_ == 5) {
                    return appleInputBuilder_.getMessage();
                }
                return AppleInput.getDefaultInstance();
            }
        }

        /**
         * Same rules as setAndroidInput; the case becomes 5.
         */
        public ProvisionFirebaseAppRequest.Builder setAppleInput(AppleInput value) {
            if (appleInputBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                platformDetails_ = value;
                onChanged();
            } else {
                appleInputBuilder_.setMessage(value);
            }
            platformDetailsCase_ = 5;
            return this;
        }

        /**
         * Builds the given builder immediately; the case becomes 5.
         */
        public ProvisionFirebaseAppRequest.Builder setAppleInput(AppleInput.Builder builderForValue) {
            if (appleInputBuilder_ == null) {
                platformDetails_ = builderForValue.build();
                onChanged();
            } else {
                appleInputBuilder_.setMessage(builderForValue.build());
            }
            platformDetailsCase_ = 5;
            return this;
        }

        /**
         * Merges into an existing non-default Apple value, otherwise replaces the current branch,
         * as mergeAndroidInput does for branch 4.
         */
        public ProvisionFirebaseAppRequest.Builder mergeAppleInput(AppleInput value) {
            if (appleInputBuilder_ == null) {
                if (platformDetailsCase_ == 5 && platformDetails_ != AppleInput.getDefaultInstance()) {
                    platformDetails_ = AppleInput.newBuilder((AppleInput) platformDetails_).mergeFrom(value).buildPartial();
                } else {
                    platformDetails_ = value;
                }
                onChanged();
            } else {
                if (platformDetailsCase_ == 5) {
                    appleInputBuilder_.mergeFrom(value);
                } else {
                    appleInputBuilder_.setMessage(value);
                }
            }
            platformDetailsCase_ = 5;
            return this;
        }

        /**
         * Clears only when branch 5 is active, and also empties an existing Apple field builder.
         */
        public ProvisionFirebaseAppRequest.Builder clearAppleInput() {
            if (appleInputBuilder_ == null) {
                if (platformDetailsCase_ == 5) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                    onChanged();
                }
            } else {
                if (platformDetailsCase_ == 5) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                }
                appleInputBuilder_.clear();
            }
            return this;
        }

        /**
         * Selects branch 5 and hands out its nested builder.
         */
        public AppleInput.Builder getAppleInputBuilder() {
            return getAppleInputFieldBuilder().getBuilder();
        }

        /**
         * Prefers the live field builder view while branch 5 is active.
         */
        public AppleInputOrBuilder getAppleInputOrBuilder() {
            if ((platformDetailsCase_ == 5) && (appleInputBuilder_ != null)) {
                return appleInputBuilder_.getMessageOrBuilder();
            } else {
                if (platformDetailsCase_ == 5) {
                    return (AppleInput) platformDetails_;
                }
                return AppleInput.getDefaultInstance();
            }
        }

        /**
         * Lazy field builder for branch 5, seeded and switched exactly as for the Android branch.
         */
        private SingleFieldBuilderV3<AppleInput, AppleInput.Builder, AppleInputOrBuilder> getAppleInputFieldBuilder() {
            if (appleInputBuilder_ == null) {
                if (!(platformDetailsCase_ == 5)) {
                    platformDetails_ = AppleInput.getDefaultInstance();
                }
                appleInputBuilder_ = new SingleFieldBuilderV3<AppleInput, AppleInput.Builder, AppleInputOrBuilder>((AppleInput) platformDetails_, getParentForChildren(), isClean());
                platformDetails_ = null;
            }
            platformDetailsCase_ = 5;
            onChanged();
            return appleInputBuilder_;
        }

        /**
         * Tests the case only: true while branch 6 is chosen.
         */
        public boolean hasWebInput() {
            return platformDetailsCase_ == 6;
        }

        /**
         * Same lookup as getAndroidInput, for branch 6.
         */
        public WebInput getWebInput() {
            if (webInputBuilder_ == null) {
                if (platformDetailsCase_ == 6) {
                    return (WebInput) platformDetails_;
                }
                return WebInput.getDefaultInstance();
            } else {
                if (platformDetailsCase_ == 6) {
                    return webInputBuilder_.getMessage();
                }
                return WebInput.getDefaultInstance();
            }
        }

        /**
         * Same rules as setAndroidInput; the case becomes 6.
         */
        public ProvisionFirebaseAppRequest.Builder setWebInput(WebInput value) {
            if (webInputBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                platformDetails_ = value;
                onChanged();
            } else {
                webInputBuilder_.setMessage(value);
            }
            platformDetailsCase_ = 6;
            return this;
        }

        /**
         * Builds the given builder immediately; the case becomes 6.
         */
        public ProvisionFirebaseAppRequest.Builder setWebInput(WebInput.Builder builderForValue) {
            if (webInputBuilder_ == null) {
                platformDetails_ = builderForValue.build();
                onChanged();
            } else {
                webInputBuilder_.setMessage(builderForValue.build());
            }
            platformDetailsCase_ = 6;
            return this;
        }

        /**
         * Merges into an existing non-default Web value, otherwise replaces the current branch.
         */
        public ProvisionFirebaseAppRequest.Builder mergeWebInput(WebInput value) {
            if (webInputBuilder_ == null) {
                if (platformDetailsCase_ == 6 && platformDetails_ != WebInput.getDefaultInstance()) {
                    platformDetails_ = WebInput.newBuilder((WebInput) platformDetails_).mergeFrom(value).buildPartial();
                } else {
                    platformDetails_ = value;
                }
                onChanged();
            } else {
                if (platformDetailsCase_ == 6) {
                    webInputBuilder_.mergeFrom(value);
                } else {
                    webInputBuilder_.setMessage(value);
                }
            }
            platformDetailsCase_ = 6;
            return this;
        }

        /**
         * Clears only when branch 6 is active, and also empties an existing Web field builder.
         */
        public ProvisionFirebaseAppRequest.Builder clearWebInput() {
            if (webInputBuilder_ == null) {
                if (platformDetailsCase_ == 6) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                    onChanged();
                }
            } else {
                if (platformDetailsCase_ == 6) {
                    platformDetailsCase_ = 0;
                    platformDetails_ = null;
                }
                webInputBuilder_.clear();
            }
            return this;
        }

        /**
         * Selects branch 6 and hands out its nested builder.
         */
        public WebInput.Builder getWebInputBuilder() {
            return getWebInputFieldBuilder().getBuilder();
        }

        /**
         * Prefers the live field builder view while branch 6 is active.
         */
        public WebInputOrBuilder getWebInputOrBuilder() {
            if ((platformDetailsCase_ == 6) && (webInputBuilder_ != null)) {
                return webInputBuilder_.getMessageOrBuilder();
            } else {
                if (platformDetailsCase_ == 6) {
                    return (WebInput) platformDetails_;
                }
                return WebInput.getDefaultInstance();
            }
        }

        /**
         * Lazy field builder for branch 6, seeded and switched as for the other branches.
         */
        private SingleFieldBuilderV3<WebInput, WebInput.Builder, WebInputOrBuilder> getWebInputFieldBuilder() {
            if (webInputBuilder_ == null) {
                if (!(platformDetailsCase_ == 6)) {
                    platformDetails_ = WebInput.getDefaultInstance();
                }
                webInputBuilder_ = new SingleFieldBuilderV3<WebInput, WebInput.Builder, WebInputOrBuilder>((WebInput) platformDetails_, getParentForChildren(), isClean());
                platformDetails_ = null;
            }
            platformDetailsCase_ = 6;
            onChanged();
            return webInputBuilder_;
        }

        /**
         * Builder bit 0x20, which becomes message bit 0x1 in buildPartial0.
         */
        public boolean hasParent() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        /**
         * Decode-once caching for the builder's parent value.
         */
        public String getParent() {
            Object ref = parent_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                parent_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getParentBytes() {
            Object ref = parent_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                parent_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets bit 0x20 even for an empty string, so the built message reports hasParent and
         * writeTo emits an empty field 7.
         */
        public ProvisionFirebaseAppRequest.Builder setParent(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            parent_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * Restores the empty default and clears bit 0x20, so the built message has no parent.
         */
        public ProvisionFirebaseAppRequest.Builder clearParent() {
            parent_ = getDefaultInstance().getParent();
            bitField0_ = (bitField0_ & ~0x00000020);
            onChanged();
            return this;
        }

        /**
         * Validates UTF-8 before storing, then marks the parent as set.
         */
        public ProvisionFirebaseAppRequest.Builder setParentBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            parent_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * Decode-once caching for the builder's location value.
         */
        public String getLocation() {
            Object ref = location_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                location_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getLocationBytes() {
            Object ref = location_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                location_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Bit 0x40 only tells buildPartial0 to copy the value. The message keeps no presence for
         * location, so an empty value set here is not written.
         */
        public ProvisionFirebaseAppRequest.Builder setLocation(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            location_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * Restores the empty default and clears bit 0x40.
         */
        public ProvisionFirebaseAppRequest.Builder clearLocation() {
            location_ = getDefaultInstance().getLocation();
            bitField0_ = (bitField0_ & ~0x00000040);
            onChanged();
            return this;
        }

        /**
         * Validates UTF-8 before storing, then sets bit 0x40.
         */
        public ProvisionFirebaseAppRequest.Builder setLocationBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            location_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * Builder bit 0x80, which becomes message bit 0x2.
         */
        public boolean hasDisplayName() {
            return ((bitField0_ & 0x00000080) != 0);
        }

        public String getDisplayName() {
            Object ref = displayName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                displayName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getDisplayNameBytes() {
            Object ref = displayName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                displayName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets bit 0x80 even for an empty string, so the empty name is still written as field 16.
         */
        public ProvisionFirebaseAppRequest.Builder setDisplayName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            displayName_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * Restores the empty default and clears bit 0x80, so hasDisplayName on the built message
         * is false.
         */
        public ProvisionFirebaseAppRequest.Builder clearDisplayName() {
            displayName_ = getDefaultInstance().getDisplayName();
            bitField0_ = (bitField0_ & ~0x00000080);
            onChanged();
            return this;
        }

        /**
         * Validates UTF-8 before storing, then sets bit 0x80.
         */
        public ProvisionFirebaseAppRequest.Builder setDisplayNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            displayName_ = value;
            bitField0_ |= 0x00000080;
            onChanged();
            return this;
        }

        /**
         * Read-only access: returns an empty MapField without creating or marking anything when no
         * labels exist.
         */
        private MapField<String, String> internalGetProjectLabels() {
            if (projectLabels_ == null) {
                return MapField.emptyMapField(ProjectLabelsDefaultEntryHolder.defaultEntry);
            }
            return projectLabels_;
        }

        /**
         * Creates the map on first write and copies it when it is frozen, which is its state after
         * buildPartial0 shared it with a built message. Every call sets bit 0x100 and calls
         * onChanged, even if the caller then only reads.
         */
        private MapField<String, String> internalGetMutableProjectLabels() {
            if (projectLabels_ == null) {
                projectLabels_ = MapField.newMapField(ProjectLabelsDefaultEntryHolder.defaultEntry);
            }
            if (!projectLabels_.isMutable()) {
                projectLabels_ = projectLabels_.copy();
            }
            bitField0_ |= 0x00000100;
            onChanged();
            return projectLabels_;
        }

        /**
         * Read-only count; does not mark the labels as set.
         */
        public int getProjectLabelsCount() {
            return internalGetProjectLabels().getMap().size();
        }

        /**
         * A null key throws NullPointerException; the lookup itself does not mark the map.
         */
        public boolean containsProjectLabels(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            return internalGetProjectLabels().getMap().containsKey(key);
        }

        @Deprecated
        public Map<String, String> getProjectLabels() {
            return getProjectLabelsMap();
        }

        /**
         * Returns the read-only map view without creating or copying storage.
         */
        public Map<String, String> getProjectLabelsMap() {
            return internalGetProjectLabels().getMap();
        }

        /**
         * Returns defaultValue for an absent key, and throws NullPointerException for a null key.
         */
        public String getProjectLabelsOrDefault(String key, String defaultValue) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetProjectLabels().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * Throws IllegalArgumentException for an absent key.
         */
        public String getProjectLabelsOrThrow(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetProjectLabels().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * The bit is cleared and then set again by internalGetMutableProjectLabels, so the next
         * buildPartial copies an empty map into the message.
         */
        public ProvisionFirebaseAppRequest.Builder clearProjectLabels() {
            bitField0_ = (bitField0_ & ~0x00000100);
            internalGetMutableProjectLabels().getMutableMap().clear();
            return this;
        }

        /**
         * An absent key is ignored, yet the map is still made writable and bit 0x100 set.
         */
        public ProvisionFirebaseAppRequest.Builder removeProjectLabels(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            internalGetMutableProjectLabels().getMutableMap().remove(key);
            return this;
        }

        /**
         * Returns the builder's live writable map, so edits through it change this builder
         * directly.
         */
        @Deprecated
        public Map<String, String> getMutableProjectLabels() {
            bitField0_ |= 0x00000100;
            return internalGetMutableProjectLabels().getMutableMap();
        }

        /**
         * Null keys and values throw NullPointerException with distinct messages; an existing key
         * has its value replaced.
         */
        public ProvisionFirebaseAppRequest.Builder putProjectLabels(String key, String value) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            if (value == null) {
                throw new NullPointerException("map value");
            }
            internalGetMutableProjectLabels().getMutableMap().put(key, value);
            bitField0_ |= 0x00000100;
            return this;
        }

        /**
         * Copies every entry of values, overwriting the values of keys already present.
         */
        public ProvisionFirebaseAppRequest.Builder putAllProjectLabels(Map<String, String> values) {
            internalGetMutableProjectLabels().getMutableMap().putAll(values);
            bitField0_ |= 0x00000100;
            return this;
        }

        /**
         * Builder bit 0x200, which becomes message bit 0x4.
         */
        public boolean hasFirebaseAiLogicInput() {
            return ((bitField0_ & 0x00000200) != 0);
        }

        /**
         * Reads through the field builder once one exists; before that, a null plain value reads
         * as the default instance.
         */
        public FirebaseAiLogicInput getFirebaseAiLogicInput() {
            if (firebaseAiLogicInputBuilder_ == null) {
                return firebaseAiLogicInput_ == null ? FirebaseAiLogicInput.getDefaultInstance() : firebaseAiLogicInput_;
            } else {
                return firebaseAiLogicInputBuilder_.getMessage();
            }
        }

        /**
         * Null is rejected explicitly on the plain path. Bit 0x200 is set on both paths.
         */
        public ProvisionFirebaseAppRequest.Builder setFirebaseAiLogicInput(FirebaseAiLogicInput value) {
            if (firebaseAiLogicInputBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                firebaseAiLogicInput_ = value;
            } else {
                firebaseAiLogicInputBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        /**
         * Builds the given builder at once, stores the result and sets bit 0x200.
         */
        public ProvisionFirebaseAppRequest.Builder setFirebaseAiLogicInput(FirebaseAiLogicInput.Builder builderForValue) {
            if (firebaseAiLogicInputBuilder_ == null) {
                firebaseAiLogicInput_ = builderForValue.build();
            } else {
                firebaseAiLogicInputBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        /**
         * When a non-default value is already present, merges value into it through the field
         * builder; otherwise value replaces the plain field. This method sets bit 0x200 itself
         * only while the plain field is non-null.
         */
        public ProvisionFirebaseAppRequest.Builder mergeFirebaseAiLogicInput(FirebaseAiLogicInput value) {
            if (firebaseAiLogicInputBuilder_ == null) {
                if (((bitField0_ & 0x00000200) != 0) && firebaseAiLogicInput_ != null && firebaseAiLogicInput_ != FirebaseAiLogicInput.getDefaultInstance()) {
                    getFirebaseAiLogicInputBuilder().mergeFrom(value);
                } else {
                    firebaseAiLogicInput_ = value;
                }
            } else {
                firebaseAiLogicInputBuilder_.mergeFrom(value);
            }
            if (firebaseAiLogicInput_ != null) {
                bitField0_ |= 0x00000200;
                onChanged();
            }
            return this;
        }

        /**
         * Drops both the value and the field builder, clears bit 0x200, and disposes the field
         * builder so it no longer reports changes to this builder.
         */
        public ProvisionFirebaseAppRequest.Builder clearFirebaseAiLogicInput() {
            bitField0_ = (bitField0_ & ~0x00000200);
            firebaseAiLogicInput_ = null;
            if (firebaseAiLogicInputBuilder_ != null) {
                firebaseAiLogicInputBuilder_.dispose();
                firebaseAiLogicInputBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * Marks the field present before handing out the nested builder, so even an untouched
         * nested builder yields a present, default-valued field 13 after build.
         */
        public FirebaseAiLogicInput.Builder getFirebaseAiLogicInputBuilder() {
            bitField0_ |= 0x00000200;
            onChanged();
            return getFirebaseAiLogicInputFieldBuilder().getBuilder();
        }

        /**
         * Returns the live field builder view when one exists, otherwise the plain value or the
         * default instance.
         */
        public FirebaseAiLogicInputOrBuilder getFirebaseAiLogicInputOrBuilder() {
            if (firebaseAiLogicInputBuilder_ != null) {
                return firebaseAiLogicInputBuilder_.getMessageOrBuilder();
            } else {
                return firebaseAiLogicInput_ == null ? FirebaseAiLogicInput.getDefaultInstance() : firebaseAiLogicInput_;
            }
        }

        /**
         * Creates the field builder lazily, seeded from getFirebaseAiLogicInput, which is the
         * default instance when nothing is set. The plain field is then nulled because the field
         * builder owns the value.
         */
        private SingleFieldBuilderV3<FirebaseAiLogicInput, FirebaseAiLogicInput.Builder, FirebaseAiLogicInputOrBuilder> getFirebaseAiLogicInputFieldBuilder() {
            if (firebaseAiLogicInputBuilder_ == null) {
                firebaseAiLogicInputBuilder_ = new SingleFieldBuilderV3<FirebaseAiLogicInput, FirebaseAiLogicInput.Builder, FirebaseAiLogicInputOrBuilder>(getFirebaseAiLogicInput(), getParentForChildren(), isClean());
                firebaseAiLogicInput_ = null;
            }
            return firebaseAiLogicInputBuilder_;
        }

        /**
         * Builder bit 0x400, which becomes message bit 0x8.
         */
        public boolean hasCloudBillingAccountId() {
            return ((bitField0_ & 0x00000400) != 0);
        }

        /**
         * Decode-once caching for the builder's billing account id.
         */
        public String getCloudBillingAccountId() {
            Object ref = cloudBillingAccountId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                cloudBillingAccountId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString getCloudBillingAccountIdBytes() {
            Object ref = cloudBillingAccountId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                cloudBillingAccountId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets bit 0x400 even for an empty string, so the built message reports the id as present
         * and writes it.
         */
        public ProvisionFirebaseAppRequest.Builder setCloudBillingAccountId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            cloudBillingAccountId_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }

        /**
         * Restores the empty default and clears bit 0x400.
         */
        public ProvisionFirebaseAppRequest.Builder clearCloudBillingAccountId() {
            cloudBillingAccountId_ = getDefaultInstance().getCloudBillingAccountId();
            bitField0_ = (bitField0_ & ~0x00000400);
            onChanged();
            return this;
        }

        /**
         * Validates UTF-8 before storing, then sets bit 0x400.
         */
        public ProvisionFirebaseAppRequest.Builder setCloudBillingAccountIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            cloudBillingAccountId_ = value;
            bitField0_ |= 0x00000400;
            onChanged();
            return this;
        }

        /**
         * Narrows the return type for chaining; the superclass replaces the unknown field set.
         */
        @Override
        public final ProvisionFirebaseAppRequest.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final ProvisionFirebaseAppRequest.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared all-default message returned by getDefaultInstance and used as the start of
     * newBuilder. Identity comparisons against it let toBuilder and mergeFrom return early.
     */
    private static final ProvisionFirebaseAppRequest DEFAULT_INSTANCE = new ProvisionFirebaseAppRequest();

    /**
     * Names each platform branch by its field number, with 0 meaning none.
     */
    public enum PlatformDetailsCase implements com.google.protobuf.Internal.EnumLite, com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {

        ANDROID_INPUT(4),
        APPLE_INPUT(5),
        WEB_INPUT(6),
        PLATFORMDETAILS_NOT_SET(0);

        private final int value;

        private PlatformDetailsCase(int value) {
            this.value = value;
        }

        /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
        @Deprecated
        public static PlatformDetailsCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null, rather than throwing, for any number other than 0, 4, 5 or 6.
         */
        public static PlatformDetailsCase forNumber(int value) {
            switch(value) {
                case 4:
                    return ANDROID_INPUT;
                case 5:
                    return APPLE_INPUT;
                case 6:
                    return WEB_INPUT;
                case 0:
                    return PLATFORMDETAILS_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Holds the entry prototype used to decode, write and size label entries. Being a nested
     * class, it is initialized only when first used.
     */
    private static final class ProjectLabelsDefaultEntryHolder {

        /**
         * Key and value are both typed as strings.
         */
        static final com.google.protobuf.MapEntry<String, String> defaultEntry = com.google.protobuf.MapEntry.<String, String>newDefaultInstance(ProvisioningServiceProto.internal_static_google_firebase_service_v1alpha_ProvisionFirebaseAppRequest_ProjectLabelsEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    /**
     * Decodes by filling a fresh builder. On failure, the exception carries whatever was parsed so
     * far as its unfinished message. On success, buildPartial returns the message without an
     * initialization check.
     */
    private static final Parser<ProvisionFirebaseAppRequest> PARSER = new com.google.protobuf.AbstractParser<ProvisionFirebaseAppRequest>() {

        @Override
        public ProvisionFirebaseAppRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converts an initialization failure into the protocol exception type that the
                // parser's callers expect.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Wraps any other I/O failure so this method reports every failure as
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
}
