/*
 * Holds one process-wide executor whose single worker thread runs submitted tasks in order.
 */
package com.lanvatia.aiengine.inner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedExecutor {
    public static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
}
