package com.payu.ui.view.fragments

import androidx.fragment.app.Fragment

/** The add-new-card screen that the saved cards screen navigates to; it holds the arguments it is given. */
class AddNewCardFragment : Fragment()
