/*
 * Reads and writes the signed-in user's details and the ad and rating counters in the private
 * "userPrefs" SharedPreferences file. Every method fetches the preferences again and stores them
 * in prefs before reading or editing. Each write goes through apply(), which updates the in-memory
 * values at once and saves to disk in the background. clearAll erases every key, so the user
 * details and both counters go back to their defaults.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences

class UserPrefs(mContext: Context) {

  private var context: Context
  /**
   * Set again at the start of every method, so it is never read before a method assigns it.
   */
  private var prefs: SharedPreferences? = null

  init {
    this.context = mContext
  }


  // Counts every call and reports true on each sixth one
  fun shouldShowAd(): Boolean{
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val adsCount = prefs!!.getInt("adsCount", 0)

    val editor = prefs!!.edit()
    editor.putInt("adsCount",adsCount +1 )
    editor.apply()
    // This re-read sees the new count because apply() has already updated memory. For example,
    // from 0 the first call stores 1 and returns false, and the sixth call stores 6 and returns
    // true.
    return prefs!!.getInt("adsCount",0) % 6 == 0

  }

  fun shouldShowRatingDialog(): Boolean{
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    // Only reads the counter and never raises it. It is true at counts 0, 3, 6 and so on, so it is
    // true before incrementRatingDialogCount has ever run.
    return prefs!!.getInt("ratingDialogCount",0) % 3 == 0;

  }

  fun isRatingDone(): Boolean {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    return prefs!!.getBoolean("ratingDone", false)
  }

  fun clearAll() {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val editor = prefs!!.edit()
    editor.clear()
    editor.apply()
  }

  fun getUserId(): Int {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    // 0 means no user has been saved or the values were cleared.
    return prefs!!.getInt("userId", 0)
  }

  fun getUserImageUrl(): String {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    // The empty-string default covers a missing key.
    return prefs!!.getString("userImageUrl", "")!!
  }

  fun getUserName(): String {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    return prefs!!.getString("userName", "")!!
  }

  fun getUserPhone(): String {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)

    return prefs!!.getString("userPhone", "")!!
  }

  fun getUserStatus(): Int {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    return prefs!!.getInt("userStatus", 0)
  }

  fun markRatingDone() {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val editor = prefs!!.edit()
    editor.putBoolean("ratingDone", true)
    editor.apply()
  }

  fun incrementRatingDialogCount() {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val ratingDialogCount = prefs!!.getInt("ratingDialogCount", 0)

    val editor = prefs!!.edit()
    editor.putInt("ratingDialogCount", ratingDialogCount +1)
    editor.apply()
  }

  fun setUserImageUrl(fUserImageUrl: String) {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val editor = prefs!!.edit()
    editor.putString("userImageUrl",fUserImageUrl)
    editor.apply()
  }

  /**
   * All five values go into one editor and are committed together by a single apply().
   */
  fun saveUser(userId: Int, fUserName: String, fUserPhone: String, fUserImageUrl: String,userStatus:Int) {
    prefs = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)
    val editor = prefs!!.edit()
    editor.putInt("userId",userId)
    editor.putString("userName",fUserName)
    editor.putString("userPhone",fUserPhone)
    editor.putString("userImageUrl",fUserImageUrl)
    editor.putInt("userStatus",userStatus)
    editor.apply()
  }

}
