package com.payu.ui.view.fragments

import android.widget.ImageView
import com.payu.base.models.OnFetchImageListener

/** Shows the image the API layer answers with in the given view. */
class PaymentOptionImageCallback(private val imageView: ImageView) : OnFetchImageListener {
    override fun onImageGenerated(drawableRes: Int) {
        imageView.setImageResource(drawableRes)
    }
}
