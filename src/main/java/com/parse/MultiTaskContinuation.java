/*
 * Packs three arguments of different types into generic Object slots, so that one continuation
 * class serves eighteen handlers across OfflineStore, ParseFileController, ParseObject,
 * ParsePinningEventuallyQueue, ParseSQLiteDatabase, ParseUser and ParseFile. Each constructor
 * hard-codes a mode and puts its arguments into first, second and third. then() uses that mode to
 * cast the slots back and calls the matching static handler with the completed task added last. A
 * constructor's slot layout and its case in then() must change together, or the casts throw
 * ClassCastException.
 */
package com.parse;

import android.content.ContentValues;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class MultiTaskContinuation implements Continuation {
    /**
     * Set only by whichever constructor ran, from 0 to 17; callers never pass it directly.
     */
    public final int mode;
    /**
     * All three slots are typed Object, so their meaning depends on mode; the casts in then() give
     * the layout for each case.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Constructors are picked at compile time by the static types of the arguments, so a bare null
     * argument can be ambiguous or select a different mode; cast it to the intended parameter
     * type.
     */
    public MultiTaskContinuation(ParseFile parseFile, Task task, ProgressCallback progressCallback) {
        this.mode = 16;
        this.first = parseFile;
        this.second = task;
        this.third = progressCallback;
    }

    public MultiTaskContinuation(String name, Map map, Continuation continuation) {
        this.mode = 17;
        this.first = name;
        this.second = map;
        this.third = continuation;
    }

    public MultiTaskContinuation(String name, Capture capture, ParseSQLiteDatabase database) {
        this.mode = 0;
        this.first = name;
        this.second = capture;
        this.third = database;
    }

    public MultiTaskContinuation(OfflineStore offlineStore, Capture capture, ParseSQLiteDatabase parseSQLiteDatabase) {
        this.mode = 1;
        this.first = offlineStore;
        this.second = capture;
        this.third = parseSQLiteDatabase;
    }

    /**
     * Slots are filled out of parameter order: the matcher goes in first and the capture in
     * second, which matches the casts in case 2.
     */
    public MultiTaskContinuation(Capture capture, OfflineQueryLogic.ConstraintMatcher constraintMatcher, ParseSQLiteDatabase parseSQLiteDatabase) {
        this.mode = 2;
        this.second = capture;
        this.first = constraintMatcher;
        this.third = parseSQLiteDatabase;
    }

    public MultiTaskContinuation(ParseObject parseObject, JSONObject jSONObject, Map map) {
        this.mode = 3;
        this.first = parseObject;
        this.second = jSONObject;
        this.third = map;
    }

    /**
     * The database goes in third although it is the first parameter; case 14 reads the string from
     * first and the array from second.
     */
    public MultiTaskContinuation(ParseSQLiteDatabase parseSQLiteDatabase, String str, String[] strArr) {
        this.mode = 14;
        this.third = parseSQLiteDatabase;
        this.first = str;
        this.second = strArr;
    }

    /**
     * The array lands in first, so case 4 puts the slots back in the order capture, database,
     * array when it calls the handler.
     */
    public MultiTaskContinuation(Capture capture, ParseSQLiteDatabase parseSQLiteDatabase, String[] strArr) {
        this.mode = 4;
        this.second = capture;
        this.third = parseSQLiteDatabase;
        this.first = strArr;
    }

    public MultiTaskContinuation(Task task, File file, File file2) {
        this.mode = 7;
        this.first = task;
        this.second = file;
        this.third = file2;
    }

    public MultiTaskContinuation(ParseFileController controller, ParseFile.State state, File file) {
        this.mode = 5;
        this.first = controller;
        this.second = state;
        this.third = file;
    }

    /**
     * Differs from the mode 14 constructor only in the type of the third parameter, ContentValues
     * rather than String[], and that type alone decides between modes 13 and 14.
     */
    public MultiTaskContinuation(ParseSQLiteDatabase parseSQLiteDatabase, String str, ContentValues contentValues) {
        this.mode = 13;
        this.third = parseSQLiteDatabase;
        this.first = str;
        this.second = contentValues;
    }

    public MultiTaskContinuation(ParseFileController controller, ParseFile.State state, byte[] bArr) {
        this.mode = 6;
        this.first = controller;
        this.second = state;
        this.third = bArr;
    }

    /**
     * Queue in second, pin in third, string in first; case 12 restores the parameter order for the
     * handler.
     */
    public MultiTaskContinuation(ParsePinningEventuallyQueue parsePinningEventuallyQueue, EventuallyPin eventuallyPin, String str) {
        this.mode = 12;
        this.second = parsePinningEventuallyQueue;
        this.third = eventuallyPin;
        this.first = str;
    }

    /**
     * Here the queue also sits in second, unlike mode 11, where it sits in first.
     */
    public MultiTaskContinuation(ParsePinningEventuallyQueue queue, String name, TaskCompletionSource completion) {
        this.mode = 10;
        this.second = queue;
        this.first = name;
        this.third = completion;
    }

    public MultiTaskContinuation(ParsePinningEventuallyQueue queue, EventuallyPin pin, ParseOperationSet operations) {
        this.mode = 11;
        this.first = queue;
        this.second = pin;
        this.third = operations;
    }

    /**
     * Has the same parameter shape as the mode 15 constructor; the static type of the first
     * argument, ParseObject or ParseUser, decides between modes 8 and 15.
     */
    public MultiTaskContinuation(ParseObject object, ParseOperationSet operations, String name) {
        this.mode = 8;
        this.second = object;
        this.third = operations;
        this.first = name;
    }

    public MultiTaskContinuation(ParseObject object, ParseObject.State state, ParseOperationSet operations) {
        this.mode = 9;
        this.first = object;
        this.second = state;
        this.third = operations;
    }

    public MultiTaskContinuation(ParseUser user, ParseOperationSet operations, String name) {
        this.mode = 15;
        this.second = user;
        this.third = operations;
        this.first = name;
    }

    @Override
    public final Object then(Task task) {
        // Each case passes the just-completed task as the last handler argument; mode 17, from the
        // constructor taking a Map and a Continuation, is handled by the default branch.
        switch (this.mode) {
            case 0:
                return OfflineStore.thenWithStringCaptureAndDatabase((String) this.first, (Capture) this.second, (ParseSQLiteDatabase) this.third, task);
            case 1:
                return OfflineStore.thenWithStoreCaptureAndDatabase((OfflineStore) this.first, (Capture) this.second, (ParseSQLiteDatabase) this.third, task);
            case 2:
                return OfflineStore.thenWithMatcher((Capture) this.second, (OfflineQueryLogic.ConstraintMatcher) this.first, (ParseSQLiteDatabase) this.third, task);
            case 3:
                return OfflineStore.thenWithObjectJsonAndMap((ParseObject) this.first, (JSONObject) this.second, (Map) this.third, task);
            case 4:
                return OfflineStore.thenWithCaptureDatabaseAndArgs((Capture) this.second, (ParseSQLiteDatabase) this.third, (String[]) this.first, task);
            case 5:
                return ParseFileController.thenWithFile((ParseFileController) this.first, (ParseFile.State) this.second, (File) this.third, task);
            case 6:
                return ParseFileController.thenWithBytes((ParseFileController) this.first, (ParseFile.State) this.second, (byte[]) this.third, task);
            case 7:
                return ParseFileController.thenWithFiles((Task) this.first, (File) this.second, (File) this.third, task);
            case 8:
                return ParseObject.thenWithOperationsAndString((ParseObject) this.second, (ParseOperationSet) this.third, (String) this.first, task);
            case 9:
                return ParseObject.thenWithStateAndOperations((ParseObject) this.first, (ParseObject.State) this.second, (ParseOperationSet) this.third, task);
            case 10:
                return ParsePinningEventuallyQueue.thenWithStringAndCompletion((ParsePinningEventuallyQueue) this.second, (String) this.first, (TaskCompletionSource) this.third, task);
            case 11:
                return ParsePinningEventuallyQueue.thenWithPinAndOperations((ParsePinningEventuallyQueue) this.first, (EventuallyPin) this.second, (ParseOperationSet) this.third, task);
            case 12:
                return ParsePinningEventuallyQueue.thenWithPinAndString((ParsePinningEventuallyQueue) this.second, (EventuallyPin) this.third, (String) this.first, task);
            case 13:
                return ParseSQLiteDatabase.thenWithValues((ParseSQLiteDatabase) this.third, (String) this.first, (ContentValues) this.second, task);
            case 14:
                return ParseSQLiteDatabase.thenWithArgs((ParseSQLiteDatabase) this.third, (String) this.first, (String[]) this.second, task);
            case 15:
                return ParseUser.thenWithOperationsAndString((ParseUser) this.second, (ParseOperationSet) this.third, (String) this.first, task);
            case 16:
                return ParseFile.thenWithProgress((ParseFile) this.first, (Task) this.second, (ProgressCallback) this.third, task);
            default:
                return ParseUser.thenWithStringMapAndContinuation((String) this.first, (Map) this.second, (Continuation) this.third, task);
        }
    }
}
