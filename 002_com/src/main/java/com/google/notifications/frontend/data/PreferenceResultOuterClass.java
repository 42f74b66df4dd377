package com.google.notifications.frontend.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class PreferenceResultOuterClass {
    private PreferenceResultOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0017preference_result.proto\u0012\u001bnotifications.frontend.data\u001a\u0019full_preference_key.proto\u001a\u0017notify_preference.proto\u001a\u0017preference_source.proto\"\u0093\u0003\n\u0010PreferenceResult\u0012F\n\u000epreference_key\u0018\u0001 \u0001(\u000b2..notifications.frontend.data.FullPreferenceKey\u0012S\n\npreference\u0018\u0002 \u0001(\u000e2?.notifications.frontend.data.notify_preference.NotifyPreference\u0012=\n\u0006source\u0018\u0003 \u0001(\u000e2-.notifications.frontend.data.PreferenceSource\u0012)\n!preference_version_timestamp_usec\u0018\u0004 \u0001(\u0003\u0012\u001e\n\u0016preference_description\u0018\u0005 \u0001(\t\u0012X\n\rconsent_state\u0018\u0006 \u0001(\u000e2A.notifications.frontend.data.notify_preference.NotifyConsentStateB*\n&com.google.notifications.frontend.dataP\u0001b\u0006proto3"}, new Descriptors.FileDescriptor[]{FullPreferenceKeyOuterClass.getDescriptor(), NotifyPreferenceOuterClass.getDescriptor(), PreferenceSourceOuterClass.getDescriptor()}
    );
    static final Descriptors.Descriptor internal_static_notifications_frontend_data_PreferenceResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_notifications_frontend_data_PreferenceResult_fieldAccessorTable;

    static {
        internal_static_notifications_frontend_data_PreferenceResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_notifications_frontend_data_PreferenceResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_notifications_frontend_data_PreferenceResult_descriptor, new String[]{"PreferenceKey", "Preference", "Source", "PreferenceVersionTimestampUsec", "PreferenceDescription", "ConsentState"});
        FullPreferenceKeyOuterClass.getDescriptor();
        NotifyPreferenceOuterClass.getDescriptor();
        PreferenceSourceOuterClass.getDescriptor();
    }
}
