// Stand-in for com.willy.ratingbar (not served on Maven Central): a row of five stars; a tap on
// one sets the rating and calls the listener.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

open class BaseRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    private var listener: OnRatingChangeListener? = null
    var rating = 0f
        private set

    /**
     * Always five stars whatever attrs set, unlike the library.
     */
    init {
        for (i in 1..5) {
            addView(TextView(context).apply {
                text = "★"
                textSize = 32f
                setTextColor(Color.LTGRAY)
                setOnClickListener { setRating(i.toFloat(), true) }
            })
        }
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    /**
     * Private here, whereas the library's setRating is public, so only taps set a rating.
     */
    private fun setRating(value: Float, fromUser: Boolean) {
        rating = value
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i < value) Color.rgb(255, 160, 0) else Color.LTGRAY)
        }
        listener?.onRatingChange(this, value, fromUser)
    }
}

class ScaleRatingBar(context: Context, attrs: AttributeSet?) : BaseRatingBar(context, attrs)
