/*
 * Shows a list of avatar image URLs, puts a tick on the selected row and reports taps to a
 * listener. Binding loads each image and shows the tick only where the position equals the stored
 * selection. A tap moves the selection, calls the listener, then redraws every row. Unless a
 * listener is passed in, the context must implement OnAvatarSelected, or construction fails with a
 * cast error.
 */
package app.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.dramero.datingapp.chat.local.girls.flirting.util.loadFromUrl
import com.dramero.datingapp.chat.local.girls.flirting.R
import kotlinx.android.synthetic.main.rv_user_profile.view.*

class AvatarAdapter(
    private val context: Context,
    private val avatars: ArrayList<String>,
    private val listener: OnAvatarSelected = context as OnAvatarSelected
) :
    RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {

    // Starts at 0, so the first avatar is ticked before any tap; with an empty list no row is
    // ticked.
    private var selectedPosition = 0

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val relativeLayout: View = LayoutInflater.from(context).inflate(R.layout.rv_user_profile, parent, false)
        return AvatarViewHolder(relativeLayout)
    }

    override fun onBindViewHolder(@NonNull holder: AvatarViewHolder, position: Int) {
        holder.itemView.imgAvatar.loadFromUrl(avatars[position])
        if (selectedPosition == position) holder.itemView.imgTick.visibility = View.VISIBLE else holder.itemView.imgTick.visibility = View.GONE
        holder.itemView.setOnClickListener {
            selectedPosition = position
            listener.onAvatarSelected(position)
            // A full refresh is needed so that the row that held the tick before is rebound and
            // hides it.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = avatars.size

    class AvatarViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnAvatarSelected {
        fun onAvatarSelected(position: Int)
    }
}
