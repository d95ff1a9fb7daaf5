// Stand-in for the Kotlin Android Extensions accessors of rv_profile_list (the plugin can't run here).
package kotlinx.android.synthetic.main.rv_profile_list.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dramero.datingapp.chat.local.girls.flirting.R

val View.progressProfile: ProgressBar get() = findViewById(R.id.progressProfile)
val View.imgMixProfile: ImageView get() = findViewById(R.id.imgMixProfile)
val View.txtUserName: TextView get() = findViewById(R.id.txtUserName)
val View.txtCity: TextView get() = findViewById(R.id.txtCity)
val View.txtAge: TextView get() = findViewById(R.id.txtAge)
