/*
 * Stand-in for Google Play services' Status (stubs/, see README): whether a call on the data
 * layer succeeded.
 */
package com.google.android.gms.common.api;

public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Status{success=" + success + "}";
    }
}
