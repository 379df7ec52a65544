package com.payu.ui.view.fragments

import androidx.fragment.app.Fragment

/**
 * The wallet / UPI screen the net banking header navigates to, holding the arguments it is given
 * (its own screen belongs to the checkout).
 */
class WalletFragment : Fragment()
