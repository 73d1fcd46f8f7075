package com.evsalio.apps.ultraiptv

/**
 * Use this instead of a literal, so every reader opens the same file.
 */
object Constants {
    /** The app's own preferences file, shared with LoginTask2. */
    val SHARED_PREFERENCES: String = LoginTask2.getPrefsName()
}
