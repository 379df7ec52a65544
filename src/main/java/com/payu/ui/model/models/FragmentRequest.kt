package com.payu.ui.model.models

import androidx.fragment.app.Fragment

/** A request to the hosting checkout screen to show a fragment. */
class FragmentRequest {
    var fragment: Fragment? = null
    var addToBackStack: Boolean = true
    var tag: String? = null
}
