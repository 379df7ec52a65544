/*
 * Answers a pending hash request with an empty hash, on the UI thread, when the hash server
 * returns a nonzero code.
 */
package com.raldanex.sdk.impl;

class HashEmptyOnErrorDelivery implements Runnable {

    final HashRequestTask task;


    HashEmptyOnErrorDelivery(HashRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.sdk.postHashToSdk(task.hashName, "", task.listener);
    }
}
