package com.google.services.firebase

import com.google.gct.login2.LoginFeatureHandler

/**
 * What the Firebase sign-in hands on to for creating a Firebase project when the user has none.
 * The sign-in plug-in (a host stand-in here) calls none of its members yet.
 */
class FirebaseLoginCallbackHandler : LoginFeatureHandler
