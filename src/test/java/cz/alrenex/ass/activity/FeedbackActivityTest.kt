/*
 * Robolectric tests for FeedbackActivity's two screenshot routes, run with native graphics so
 * bitmaps are really encoded, drawn and decoded. Each test writes a blue PNG, drives a click and
 * reads the started intent from the shadow. It then feeds results back with receiveResult and
 * checks the stored uri and the shown drawable.
 */
package cz.alrenex.ass.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import cz.alrenex.ass.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackActivityTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh activity,
     * driven by setup() to the resumed state.
     */
    private val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    /**
     * Writes a solid blue 100×100 PNG and returns its file uri. The blue lets editsScreenshot tell
     * untouched pixels from red strokes.
     */
    private fun writePng(context: Context): Uri {
        val file = File(context.cacheDir, "screenshot.png")
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun picksScreenshotFromGallery() {
        activity.findViewById<View>(R.id.gallery_button).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", request.intent.type)
        val uri = writePng(activity)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(uri, activity.feedbackData.screenshotUri)
        assertNotNull(activity.findViewById<ImageView>(R.id.screenshot).drawable)
        // A cancelled result with null data must leave the earlier uri in place.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(uri, activity.feedbackData.screenshotUri)
    }

    @Test
    fun editsScreenshot() {
        activity.feedbackData.screenshotUri = writePng(activity)
        activity.findViewById<View>(R.id.screenshot).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditActivity::class.java.name, request.intent.component!!.className)
        assertEquals(1, request.requestCode)
        // Robolectric only records started intents, so EditActivity is built by hand from the
        // captured one.
        val edit = Robolectric.buildActivity(EditActivity::class.java, request.intent).setup().get()
        val image = edit.findViewById<ImageView>(R.id.edit_image)
        // A stroke across the bitmap's row 50, from x 10 to x 90, in view coordinates.
        val points = floatArrayOf(10f, 50f, 90f, 50f).also { image.imageMatrix.mapPoints(it) }
        // DOWN at pixel (10, 50) paints a dot, and MOVE to (90, 50) paints the line to it. draw
        // maps these view points back through the inverse matrix.
        for ((action, i) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 2)) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0))
        }
        edit.findViewById<View>(R.id.done_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val result = shadowOf(edit).resultIntent
        val uri = result.getParcelableExtra<Uri>("screenshot_bitmap_uri")!!
        val edited = BitmapFactory.decodeFile(uri.path)
        // Pixel (50, 50) lies on the stroke. Pixel (50, 20) is 30 rows above it, well outside the
        // 4-pixel half-width of the 8-pixel line.
        assertEquals(Color.RED, edited.getPixel(50, 50))
        assertEquals(Color.BLUE, edited.getPixel(50, 20))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals(uri, activity.feedbackData.screenshotUri)
        // A second edit comes back under the same uri, and must show too.
        val shown = activity.findViewById<ImageView>(R.id.screenshot).drawable
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        // A new drawable object shows that the view reloaded rather than keeping the old image.
        assertNotSame(shown, activity.findViewById<ImageView>(R.id.screenshot).drawable)
    }
}
