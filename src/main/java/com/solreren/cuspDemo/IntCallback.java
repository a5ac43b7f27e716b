/*
 * Single-method callback delivering a selected integer status.
 */
package com.solreren.cuspDemo;

public interface IntCallback {
    void onSelected(int selectedStatus);
}
