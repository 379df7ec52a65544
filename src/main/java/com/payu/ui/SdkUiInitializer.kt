package com.payu.ui

import com.payu.base.models.BaseApiLayer

/**
 * Holds the API layer the checkout hands in for its screens.
 */
object SdkUiInitializer {

    @JvmField
    var apiLayer: BaseApiLayer? = null

    @JvmStatic
    fun getApiLayer(): BaseApiLayer? = apiLayer
}
