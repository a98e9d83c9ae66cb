/*
 * Lets the user draw red strokes on a screenshot. onCreate decodes the image under the intent's
 * uri extra into a mutable bitmap that a Canvas and the ImageView both share, so strokes drawn by
 * draw show once the view is invalidated. done saves that bitmap as a PNG in the cache directory
 * and returns its file uri.
 */
package cz.alrenex.ass.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import cz.alrenex.ass.R
import java.io.File

/**
 * Draws on the screenshot under "screenshot_bitmap_uri" and hands the edited PNG back under the
 * same key.
 */
class EditActivity : Activity() {

    private lateinit var bitmap: Bitmap

    private lateinit var canvas: Canvas

    private val paint = Paint().apply {
        color = Color.RED
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
    }

    /** The last finger position, in bitmap pixels. */
    private val last = FloatArray(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        val uri = intent.getParcelableExtra<Uri>("screenshot_bitmap_uri")!!
        // Decoded bitmaps are immutable by default and a Canvas needs a mutable one, hence the
        // ARGB_8888 copy.
        bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            .copy(Bitmap.Config.ARGB_8888, true)
        canvas = Canvas(bitmap)
        findViewById<ImageView>(R.id.edit_image).apply {
            setImageBitmap(bitmap)
            // Returning true from draw claims the gesture, so the view keeps getting the MOVE
            // events that follow DOWN.
            setOnTouchListener { view, event -> draw(view as ImageView, event) }
        }
        findViewById<View>(R.id.done_button).setOnClickListener { done() }
    }

    /**
     * DOWN draws a round dot; any other action joins the last point to the new one. For example,
     * DOWN at pixel (10, 50) then MOVE to (90, 50) paints row 50 from x 10 to 90.
     */
    private fun draw(view: ImageView, event: MotionEvent): Boolean {
        // The view shows the bitmap through its image matrix; its inverse gives the pixel under
        // the finger.
        val point = floatArrayOf(event.x, event.y)
        // If the image matrix can't be inverted, the new Matrix stays identity and view
        // coordinates are used as pixels.
        Matrix().also { view.imageMatrix.invert(it) }.mapPoints(point)
        if (event.action == MotionEvent.ACTION_DOWN) canvas.drawPoint(point[0], point[1], paint)
        else canvas.drawLine(last[0], last[1], point[0], point[1], paint)
        point.copyInto(last)
        view.invalidate()
        return true
    }

    private fun done() {
        // Because the name is fixed, every Done overwrites this one file and returns the same uri.
        val file = File(cacheDir, "screenshot_edited.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Intent().apply {
            putExtra("screenshot_bitmap_uri", Uri.fromFile(file))
        }.let { setResult(RESULT_OK, it) }
        finish()
    }

}
