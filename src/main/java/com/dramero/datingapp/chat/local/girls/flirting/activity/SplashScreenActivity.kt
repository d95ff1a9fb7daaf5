/*
 * Shows the splash layout and, 6000 ms later on the main looper, opens EnterScreenActivity with a
 * shared-element transition from the splash image. Because that start uses request code 300,
 * onActivityResult finishes the splash once the entry screen returns; until then the splash stays
 * in the back stack.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.dramero.datingapp.chat.local.girls.flirting.R
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var activityRef: SplashScreenActivity
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        activityRef = this
        setStatusBarColor(this, R.color.colorWhite)
        initialize()



        handler.postDelayed({
            try {
                val intent = Intent(getActivity(this), EnterScreenActivity::class.java)
                // The image is paired with the name "imgSplash"; the matching view in the entry
                // screen needs the same transition name for the animation to connect.
                val p: androidx.core.util.Pair<View?, String?> =
                    androidx.core.util.Pair.create(findViewById<ImageView>(R.id.imgSplash), "imgSplash")


                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(this),
                    p
                )

                // 300 must equal the code checked in onActivityResult, which is what finishes this
                // activity.
                startActivityForResult(intent, 300, options.toBundle())

            } catch (e: ActivityNotFoundException) {
                val intent = Intent(getActivity(this), EnterScreenActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                val intent = Intent(getActivity(this), EnterScreenActivity::class.java)
                startActivity(intent)
            }
        }, 6000)
    }

    companion object {
        fun getActivity(activity: SplashScreenActivity): SplashScreenActivity {
            return activity.activityRef
        }
    }

    private fun initialize() {}

    // A recreated splash posts its own start, so a destroyed one drops its pending start.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 300) {
            finish()
        }
    }

    /**
     * Left empty, so the back key does nothing while the splash waits.
     */
    override fun onBackPressed() {
    }
}
