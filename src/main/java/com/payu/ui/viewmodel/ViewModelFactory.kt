package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds a screen's view model from the params map the fragment passes, through the view model's
 * (Application?, HashMap) constructor.
 */
class ViewModelFactory(
    private val application: Application?,
    private val params: HashMap<String, Any?>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, HashMap::class.java).newInstance(application, params)
}
