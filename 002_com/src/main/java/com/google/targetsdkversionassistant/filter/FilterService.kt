/*
 * Builds the registry of default filters, mapping each string name to a Tracked that wraps a
 * filter from one of the per-API-level objects, together with a numeric id and, for a few entries,
 * a third argument of 1. Because defaultFilterMap is a getter rather than a stored value, every
 * read builds a fresh map and reads the StudioFlags WIP flag again, so a change to that flag shows
 * up on the next access. Each id is the API level times 100 plus the entry's position within its
 * group, so 3703 is the third API 37 entry and 2802 is the second API 28 entry. Since mapOf keeps
 * insertion order, iteration runs from API 37 down to API 28, and any flag-gated entries come
 * last.
 */
package com.google.targetsdkversionassistant.filter

import com.android.tools.idea.flags.StudioFlags

/**
 * The default filters keyed by name. The target SDK version update filters are only included
 * while the WIP filters flag is enabled.
 */
internal val defaultFilterMap: Map<String, Filter>
  get() =
    mapOf(
      // API 37
      Pair("memoryLimitWidget", Tracked(Api37.memoryLimitWidget, 3701)),
      Pair("a11yImePk", Tracked(Api37.a11yImePk, 3702)),
      Pair("encryptedClientHello", Tracked(Api37.encryptedClientHello, 3703)),
      Pair(
        "localNetworkProtectionPermission",
        Tracked(Api37.localNetworkProtectionPermission, 3704),
      ),
      Pair("smsOtpProtection", Tracked(Api37.smsOtpProtection, 3705)),
      Pair("activitySecurity", Tracked(Api37.activitySecurity, 3706)),
      Pair("ctEnabledByDefault", Tracked(Api37.ctEnabledByDefault, 3707)),
      Pair(
        "restrictPiiColumnsCp2DataView",
        Tracked(Api37.restrictPiiColumnsCp2DataView, 3708),
      ),
      Pair(
        "deprecateSetcontentcaptureenabled",
        Tracked(Api37.deprecateSetcontentcaptureenabled, 3709),
      ),
      Pair("largeScreenIgnoreConstraints", Tracked(Api37.largeScreenIgnoreConstraints, 3710)),
      Pair("bluetoothRfcommSocketChange", Tracked(Api37.bluetoothRfcommSocketChange, 3711)),
      // API 36
      Pair("scheduleAtFixedRate", Tracked(Api36.scheduleAtFixedRate, 3601)),
      Pair("bodySensorPermissions", Tracked(Api36.bodySensorPermissions, 3602)),
      Pair(
        "newIntentsForBondLoss",
        Tracked(Api36.newIntentsForBondLoss, 3603),
      ),
      Pair("newWayToRemoveBluetoothBond", Tracked(Api36.newWayToRemoveBluetoothBond, 3604)),
      Pair("mediaStoreLockdown", Tracked(Api36.mediaStoreLockdown, 3605)),
      Pair("api36SaferIntents", Tracked(Api36.saferIntents, 3606)),
      Pair("localNetworkPermission", Tracked(Api36.localNetworkPermission, 3607)),
      // API 35
      Pair(
        "bootCompletedForegroundServices",
        Tracked(Api35.bootCompletedForegroundServices, 3501),
      ),
      Pair(
        "requestsAudioFocus",
        Tracked(Api35.requestsAudioFocus, 3502),
      ),
      Pair(
        "dataSyncMediaProcessingForegroundServices",
        Tracked(Api35.dataSyncOrMediaProcessingForegroundServices, 3503),
      ),
      Pair(
        "systemAlertWindowPermission",
        Tracked(Api35.systemAlertWindowPermission, 3504),
      ),
      Pair("modifiedDND", Tracked(Api35.modifiedDND, 3505)),
      Pair("stringFormattingAPIs", Tracked(Api35.stringFormattingAPIs, 3506)),
      Pair("randomIntSeqs", Tracked(Api35.randomIntSeqs, 3507)),
      Pair(
        "collectionToArray",
        Tracked(Api35.collectionToArray, 3508),
      ),
      Pair(
        "saferIntents",
        Tracked(Api35.intentCreation, 3509),
      ),
      Pair(
        "stableConfiguration",
        Tracked(Api35.stableConfiguration, 3510),
      ),
      // API 34
      Pair(
        "foregroundServiceTypeMissing",
        Tracked(Api34.foregroundServiceTypeMissing, 3401),
      ),
      Pair(
        "openJdk17ChangesUUID",
        Tracked(Api34.openJdk17ChangesUUID, 3402),
      ),
      Pair(
        "zipPathTraversal",
        Tracked(Api34.zipPathTraversal, 3403),
      ),
      // API 33
      Pair(
        "wifiInsteadOfLocations",
        Tracked(Api33.wifiPermissionInsteadOfLocation, 3301, 1),
      ),
      Pair(
        "externalMediaRequest",
        Tracked(Api33.externalMediaRequest, 3302),
      ),
      Pair(
        "bodySensorsWithoutBackground",
        Tracked(Api33.bodySensorsWithoutBackground, 3303),
      ),
      Pair(
        "mediaControlFromPlaybackState",
        Tracked(Api33.mediaControlFromPlaybackState, 3304),
      ),
      Pair(
        "manualDarkThemeSetting",
        Tracked(Api33.manualDarkThemeSetting, 3305),
      ),
      // API 31
      Pair(
        "legacyBluetooth",
        Tracked(Api31.legacyBluetoothPermissionUses, 3101),
      ),
      Pair(
        "fineLocationWithoutCoarse",
        Tracked(Api31.fineLocationRequestWithoutCoarse, 3102),
      ),
      Pair(
        "intentFilterMissing",
        Tracked(Api31.componentIntentFilterMissings, 3103),
      ),
      Pair(
        "pendingIntentMutability",
        Tracked(Api31.pendingIntentMutabilityMissings, 3104),
      ),
      Pair("customNotifications", Tracked(Api31.customNotificationUses, 3105)),
      Pair("appLinkVerification", Tracked(Api31.appLinkVerificationUses, 3106)),
      // API 30
      Pair(
        "scopedStorage",
        Tracked(Api30.scopedStorageOptingOut, 3001),
      ),
      Pair(
        "incrementalLocationRequest",
        Tracked(Api30.backgroundLocationRequestWithoutForeground, 3002),
      ),
      Pair(
        "backgroundLocationAccess",
        Tracked(Api30.backgroundLocationRequests, 3003),
      ),
      // API 29
      Pair(
        "fullscreenIntent",
        Tracked(Api29.fullscreenIntentRequestMissings, 2901, 1),
      ),
      Pair(
        "multiWindowSupport",
        Tracked(Api29.resizeableActivities, 2902),
      ),
      Pair(
        "nonresettableIdentifiers",
        Tracked(Api29.nonResettableIdAccesses, 2903, 1),
      ),
      Pair("fineLocationApi", Tracked(Api29.fineLocationApis, 2904, 1)),
      Pair(
        "wifiEnablingRestriction",
        Tracked(Api29.wifiDisEnablings, 2905),
      ),
      Pair(
        "wifiNetworkAccessRestriction",
        Tracked(Api29.wifiDirectAccesses, 2906),
      ),
      // API 28
      Pair(
        "foregroundServices",
        Tracked(Api28.foregroundServices, 2801),
      ),
      Pair(
        "buildSerialReferences",
        Tracked(Api28.buildSerialReferences, 2802),
      ),
    ) +
      // Target SDK version updates, only while the WIP flag is on
      if (StudioFlags.TSDKVUA_FILTERS_WIP.get()) {
        // This map is appended only while the flag is on. Each target SDK version update filter
        // takes the position-zero id of its level, such as 3500 for API 35, which sets it apart
        // from that level's per-change ids, since those start at position 01. On a duplicate key,
        // map plus keeps the right-hand value, but none of these seven keys appear in the base
        // map. The result therefore grows from the 53 base entries to 60. This group has no API 36
        // or API 37 entry, so those levels get no update filter even with the flag on.
        mapOf(
          Pair("targetSdkVersion35", Tracked(Api35.sdkVersionUpdateMissing, 3500)),
          Pair("targetSdkVersion34", Tracked(Api34.sdkVersionUpdateMissing, 3400)),
          Pair("targetSdkVersion33", Tracked(Api33.sdkVersionUpdateMissing, 3300)),
          Pair("targetSdkVersion31", Tracked(Api31.sdkVersionUpdateMissing, 3100)),
          Pair("targetSdkVersion30", Tracked(Api30.sdkVersionUpdateMissing, 3000)),
          Pair("targetSdkVersion29", Tracked(Api29.sdkVersionUpdateMissing, 2900)),
          Pair("targetSdkVersion28", Tracked(Api28.sdkVersionUpdateMissing, 2800)),
        )
      } else {
        // With the flag off, plus adds nothing and the getter returns only the 53 base entries.
        // The whole if/else expression is the right operand of plus. Both branches yield maps, so
        // the sum keeps the declared Map<String, Filter> type either way.
        emptyMap()
      }
