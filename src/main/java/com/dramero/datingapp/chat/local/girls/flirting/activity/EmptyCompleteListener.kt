package com.dramero.datingapp.chat.local.girls.flirting.activity

import c.d.b.d.a.i.a_2
import c.d.b.d.a.i.d_2

/**
 * Stateless listener that ignores completion; one shared object serves every review flow.
 */
object EmptyCompleteListener : a_2<Void> {
    override fun a(request: d_2<Void>) { // Nothing to do.
    }
}
