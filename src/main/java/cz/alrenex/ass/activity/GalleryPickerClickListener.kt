/*
 * Routes any click on its view to the feedback activity's gallery picker.
 */
package cz.alrenex.ass.activity

import android.view.View

internal class GalleryPickerClickListener(private val activity: FeedbackActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.openGalleryPicker()
    }

}
