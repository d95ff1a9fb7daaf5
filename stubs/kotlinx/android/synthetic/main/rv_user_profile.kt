// Stand-in for the Kotlin Android Extensions accessors of rv_user_profile (the plugin can't run here).
package kotlinx.android.synthetic.main.rv_user_profile.view

import android.view.View
import android.widget.ImageView
import com.dramero.datingapp.chat.local.girls.flirting.R

val View.imgAvatar: ImageView get() = findViewById(R.id.imgAvatar)
val View.imgTick: ImageView get() = findViewById(R.id.imgTick)
