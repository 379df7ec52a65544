package com.payu.ui.view.fragments

import android.view.ViewTreeObserver

/** Once the saved cards layout is drawn, has the fragment follow the selected card index. */
class TransparentLayoutListener(private val fragment: SavedCardsFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    private var done = false

    override fun onGlobalLayout() {
        if (done) return
        done = true
        fragment.observeCardIndex()
    }
}
