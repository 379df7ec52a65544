package com.payu.ui.model.listeners;

import java.util.HashMap;

/**
 * Takes the hash the app computed, keyed by the hash name the checkout asked for.
 */
public interface PayUHashGenerationListener {

    void onHashGenerated(HashMap<String, String> map);
}
