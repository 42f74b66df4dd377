// Stand-in for the Android annotations' TestOnly: marks members meant for tests.
package com.android.annotations

@Retention(AnnotationRetention.BINARY)
annotation class TestOnly
