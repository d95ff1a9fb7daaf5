/*
 * Shared no-op listener for tasks whose completion, success or failure, needs no handling.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object EmptyCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(request: Task<Void>) { // Nothing to do.
    }
}
