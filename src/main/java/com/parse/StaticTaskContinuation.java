/*
 * Dispatches a completed task to one of fifteen static handlers that need no captured state, so
 * the class keeps one shared instance per handler instead of allocating a new continuation each
 * time. Modes are grouped by target class: 0 and 1 for ParseFile, 2 and 3 for ParseGeoPoint, 4 to
 * 6 for ParseObject, 7 to 9 for ParseSession and 10 to 14 for ParseUser.
 */
package com.parse;

import bolts.Continuation;
import bolts.Task;

public final class StaticTaskContinuation implements Continuation {
    public static final StaticTaskContinuation fileTask0;
    public static final StaticTaskContinuation fileTask1;
    public static final StaticTaskContinuation geoTask0;
    public static final StaticTaskContinuation geoTask1;
    /**
     * The only instance field, and final, so a shared instance never changes after the static
     * initializer has run.
     */
    public final int mode;
    public static final StaticTaskContinuation objectTask0;
    public static final StaticTaskContinuation objectTask1;
    public static final StaticTaskContinuation objectTask2;
    public static final StaticTaskContinuation sessionTask0;
    public static final StaticTaskContinuation sessionTask1;
    public static final StaticTaskContinuation sessionTask2;
    public static final StaticTaskContinuation userTask0;
    public static final StaticTaskContinuation userTask1;
    public static final StaticTaskContinuation userTask2;
    public static final StaticTaskContinuation userTask3;
    public static final StaticTaskContinuation userTask4;

    static {
        fileTask0 = new StaticTaskContinuation(0);
        fileTask1 = new StaticTaskContinuation(1);
        geoTask0 = new StaticTaskContinuation(2);
        geoTask1 = new StaticTaskContinuation(3);
        objectTask0 = new StaticTaskContinuation(4);
        objectTask1 = new StaticTaskContinuation(5);
        objectTask2 = new StaticTaskContinuation(6);
        sessionTask0 = new StaticTaskContinuation(7);
        sessionTask1 = new StaticTaskContinuation(8);
        sessionTask2 = new StaticTaskContinuation(9);
        userTask0 = new StaticTaskContinuation(10);
        userTask1 = new StaticTaskContinuation(11);
        userTask2 = new StaticTaskContinuation(12);
        userTask3 = new StaticTaskContinuation(13);
        userTask4 = new StaticTaskContinuation(14);
    }

    /**
     * Public, so callers may build more instances; a mode outside 0 to 13 behaves like userTask4.
     */
    public StaticTaskContinuation(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final Object then(Task task) {
        // Handler suffixes restart for each class: mode 8, for example, is the second ParseSession
        // handler, thenWithTask1, because the session modes start at 7.
        switch(this.mode) {
            case 0: {
                return ParseFile.thenWithTask0(task);
            }
            case 1: {
                return ParseFile.thenWithTask1(task);
            }
            case 2: {
                return ParseGeoPoint.thenWithTask0(task);
            }
            case 3: {
                return ParseGeoPoint.thenWithTask1(task);
            }
            case 4: {
                return ParseObject.thenWithTask0(task);
            }
            case 5: {
                return ParseObject.thenWithTask1(task);
            }
            case 6: {
                return ParseObject.thenWithTask2(task);
            }
            case 7: {
                return ParseSession.thenWithTask0(task);
            }
            case 8: {
                return ParseSession.thenWithTask1(task);
            }
            case 9: {
                return ParseSession.thenWithTask2(task);
            }
            case 10: {
                return ParseUser.thenWithTask0(task);
            }
            case 11: {
                return ParseUser.thenWithTask1(task);
            }
            case 12: {
                return ParseUser.thenWithTask2(task);
            }
            case 13: {
                return ParseUser.thenWithTask3(task);
            }
            default: {
                return ParseUser.thenWithTask4(task);
            }
        }
    }
}
