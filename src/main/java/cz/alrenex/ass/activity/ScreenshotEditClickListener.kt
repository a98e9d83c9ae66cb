/*
 * Starts the edit activity for the feedback's screenshot on click, using startActivityForResult
 * with request code 1 so the result comes back to the feedback activity.
 */
package cz.alrenex.ass.activity

import android.content.Intent
import android.view.View

internal class ScreenshotEditClickListener(private val activity: FeedbackActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        Intent(activity, EditActivity::class.java).apply {
            putExtra("screenshot_bitmap_uri", activity.feedbackData.screenshotUri)
        }.let { activity.startActivityForResult(it, 1) }
    }

}
