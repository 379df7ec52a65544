/*
 * Hands the checksum from the hash server to the PayU listener under the requested hash name;
 * HashRequestTask posts it to the UI thread.
 */
package com.raldanex.sdk.impl;

class HashSuccessDelivery implements Runnable {

    final HashRequestTask task;
    final String checksum;

    HashSuccessDelivery(HashRequestTask task, String checksum) {
        this.task = task;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        task.sdk.postHashToSdk(task.hashName, checksum, task.listener);
    }
}
