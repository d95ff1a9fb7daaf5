// Stand-in for the Kotlin Android Extensions accessors of vp_profile_layout (the plugin can't run here).
package kotlinx.android.synthetic.main.vp_profile_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dramero.datingapp.chat.local.girls.flirting.R

val View.imgViewProfile: ImageView get() = findViewById(R.id.imgViewProfile)
val View.txtViewProfileName: TextView get() = findViewById(R.id.txtViewProfileName)
val View.txtViewProfileLocation: TextView get() = findViewById(R.id.txtViewProfileLocation)
val View.constraintBtnWhatsapp: ConstraintLayout get() = findViewById(R.id.constraintBtnWhatsapp)
