/*
 * Shows the feedback screenshot and lets the user replace it from the gallery or by editing it.
 * Both routes start an activity for a result. onActivityResult then picks the uri by request code,
 * stores it in feedbackData and reloads the ImageView.
 */
package cz.alrenex.ass.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cz.alrenex.ass.R

class FeedbackActivity : Activity() {

    val feedbackData = FeedbackData()

    private lateinit var screenshotView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        screenshotView = findViewById(R.id.screenshot)
        screenshotView.setOnClickListener(ScreenshotEditClickListener(this))
        findViewById<View>(R.id.gallery_button).setOnClickListener(GalleryPickerClickListener(this))
    }

    internal fun openGalleryPicker() {
        // Request code 2; 1 is ScreenshotEditClickListener's.
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }.let { startActivityForResult(it, 2) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or edit leaves the current screenshot and uri untouched.
        if (resultCode != RESULT_OK) return
        // Edits return their uri in the extra, and gallery picks return it as the intent's data.
        // Any other code, or a missing uri, ends here.
        val uri = when (requestCode) {
            1 -> data?.getParcelableExtra<Uri>("screenshot_bitmap_uri")
            2 -> data?.data
            else -> null
        } ?: return
        feedbackData.screenshotUri = uri
        // setImageURI skips a uri equal to the one it shows, and an edit comes back under the same one.
        screenshotView.setImageURI(null)
        screenshotView.setImageURI(uri)
    }

}
