package com.payu.ui.viewmodel

/**
 * A signal the shared view model emits; observers react to the emission, not to a payload.
 */
class Event
