/*
 * Passes one captured string and the finished task to one of six static handlers in OfflineStore,
 * ParseAuthenticationManager, ParsePushChannelsController, ParseConfig or ParseUser, chosen by
 * mode.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class StringContinuation implements Continuation {
    public final int mode;
    public final String name;

    public StringContinuation(String name, int mode) {
        this.mode = mode;
        // Every mode stores the same name.
        switch(mode) {
            case 1: {
                this.name = name;
                return;
            }
            case 2: {
                this.name = name;
                return;
            }
            case 3: {
                this.name = name;
                return;
            }
            case 4: {
                this.name = name;
                return;
            }
            default: {
                this.name = name;
            }
        }
    }

    @Override
    public final Object then(Task task) {
        // Mode 0 is OfflineStore, mode 1 ParseAuthenticationManager, modes 2 and 3 the two
        // ParsePushChannelsController handlers and mode 4 ParseConfig; mode 5 and any unmatched
        // value go to ParseUser.thenWithString.
        switch(this.mode) {
            case 0: {
                return OfflineStore.thenWithString(this.name, task);
            }
            case 1: {
                return ParseAuthenticationManager.thenWithString(this.name, task);
            }
            case 2: {
                return ParsePushChannelsController.thenWithString0(this.name, task);
            }
            case 3: {
                return ParsePushChannelsController.thenWithString1(this.name, task);
            }
            case 4: {
                return ParseConfig.thenWithString(this.name, task);
            }
            default: {
                return ParseUser.thenWithString(this.name, task);
            }
        }
    }
}
