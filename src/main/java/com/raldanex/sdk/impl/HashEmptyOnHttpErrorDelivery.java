/*
 * Answers a pending hash request with an empty hash, on the UI thread, after a non-200 status or
 * any exception in HashRequestTask.
 */
package com.raldanex.sdk.impl;

class HashEmptyOnHttpErrorDelivery implements Runnable {

    final HashRequestTask task;

    HashEmptyOnHttpErrorDelivery(HashRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.sdk.postHashToSdk(task.hashName, "", task.listener);
    }
}
