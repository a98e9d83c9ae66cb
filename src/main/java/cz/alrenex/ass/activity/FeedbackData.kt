/*
 * Holds the feedback's screenshot uri, which is null until one is set.
 */
package cz.alrenex.ass.activity

import android.net.Uri

class FeedbackData(var screenshotUri: Uri? = null)
