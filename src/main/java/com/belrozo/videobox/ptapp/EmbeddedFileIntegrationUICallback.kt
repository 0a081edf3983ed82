/*
 * Turns serialized file-storage results, arriving as byte arrays, into protobuf result objects and
 * passes each one to every registered listener. The singleton sets up a native handle once, when
 * the object is first used. Each public on* entry point wraps a private Impl method. The Impl
 * method drops null or undecodable input, then calls the matching method on each listener. Auth
 * results also go to FileStorageAuthHelper once the listeners have run. Callers register through
 * addListener and removeListener, and they can extend
 * SimpleEmbeddedFileIntegrationUICallbackListener to override only the callbacks they need.
 */
package com.belrozo.videobox.ptapp

import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageAuthResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageBaseResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDirectLinkResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageCreateDownloadLinkResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetRootNodeInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageSupportedTypeResult
import com.belrozo.videobox.util.FileStorageAuthHelper
import us.google.protobuf.InvalidProtocolBufferException
import us.zoom.androidlib.data.ListenerList
import us.zoom.androidlib.util.IListener
import us.zoom.androidlib.util.ZMLog

/**
 * As a Kotlin object it has exactly one instance, and the init block below runs once, when the
 * object is first accessed.
 */
object EmbeddedFileIntegrationUICallback {
    private const val TAG: String = "EmbeddedFileIntegrationUICallback"

    /**
     * Zero means nativeInit has not yet returned a handle. If nativeInit throws, the value stays
     * zero, and nothing here retries later.
     */
    private var mNativeHandle = 0L

    val nativeHandle: Long
        get() = mNativeHandle

    /**
     * This registry is shared state. Every Impl method reads it to dispatch, and addListener and
     * removeListener change it.
     */
    private val mListenerList = ListenerList()

    /**
     * The initialized() check can only see zero on first construction, so this calls init()
     * exactly once per object instance.
     */
    init {
        if (!initialized()) {
            init()
        }
    }

    @JvmStatic
    fun getInstance(): EmbeddedFileIntegrationUICallback = this

    /**
     * Catching Throwable keeps object construction from failing, for example when the native
     * method cannot be bound (UnsatisfiedLinkError). The failure is only logged, and nativeHandle
     * then reads 0.
     */
    private fun init() {
        try {
            mNativeHandle = nativeInit()
        } catch (e: Throwable) {
            ZMLog.e(TAG, e, "init EmbeddedFileIntegrationUICallback failed")
        }
    }

    private fun initialized(): Boolean {
        return mNativeHandle != 0L
    }

    /**
     * Every Impl method follows the same steps: return on null bytes, decode, return on a decode
     * error, then notify listeners. A listener therefore never receives a partial or null result
     * from this path.
     */
    private fun onAuthResultImpl(data: ByteArray?) {
        ZMLog.d(TAG, "onAuthResultImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageAuthResult? = null
        try {
            result = FileStorageAuthResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            // A malformed payload ends the call silently: it is not logged and no listener hears
            // of it.
            return
        }

        if (result == null) {
            return
        }


        // Each entry is cast to IEmbeddedFileIntegrationUICallbackListener. An entry of another
        // IListener type would throw ClassCastException, which stops the loop, so later listeners
        // are skipped. The public wrapper then catches the exception.
        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onAuthResult(
                    result
                )
            }
        }
        // The helper runs only after every listener has returned normally. If a listener throws,
        // neither the helper call nor the end log happens.
        FileStorageAuthHelper.getInstance().onAuthResult(result)
        ZMLog.d(TAG, "onAuthResultImpl end")
    }


    /**
     * Only listeners receive this result. Unlike the auth path, no helper is called.
     */
    private fun onCreateDirectLinkImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback onCreateDirectLinkImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageCreateDirectLinkResult? = null
        try {
            result = FileStorageCreateDirectLinkResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onCreateDirectLink(
                    result
                )
            }
        }
        ZMLog.d(TAG, "onCreateDirectLinkImpl end")
    }

    private fun onCreateDownloadLinkImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback onCreateDownloadLinkImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageCreateDownloadLinkResult? = null
        try {
            result = FileStorageCreateDownloadLinkResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onCreateDownloadLink(
                    result
                )
            }
        }
        ZMLog.d(TAG, "onCreateDownloadLinkImpl end")
    }

    private fun onDeleteFileImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnDeleteFileImpl begin")
        if (data == null) {
            return
        }

        // A delete reports only the generic base result type, and it reaches listeners through
        // onFileStorageDeleteFileResult.
        var result: PTAppProtos.FileStorageBaseResult? = null
        try {
            result = FileStorageBaseResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onFileStorageDeleteFileResult(
                    result
                )
            }
        }
        ZMLog.d(TAG, "OnDeleteFileImpl end")
    }

    /**
     * The parsed supported-types result is delivered to onFileStorageSupportedTypeResult. The same
     * pattern then repeats for the root-node and share-info callbacks below.
     */
    private fun onGetFileStorageSupportedTypesImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnGetFileStorageSupportedTypesImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageSupportedTypeResult? = null
        try {
            result = FileStorageSupportedTypeResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onFileStorageSupportedTypeResult(
                    result
                )
            }
        }
        ZMLog.d(TAG, "OnGetFileStorageSupportedTypesImpl end")
    }

    private fun onGetRootNodeInfoImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback onGetRootNodeInfoImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageGetRootNodeInfoResult? = null
        try {
            result = FileStorageGetRootNodeInfoResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onGetRootNodeInfo(
                    result
                )
            }
        }
        ZMLog.d(TAG, "onGetRootNodeInfoImpl end")
    }

    private fun onGetShareInfoImpl(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnGetShareInfoImpl begin")
        if (data == null) {
            return
        }

        var result: PTAppProtos.FileStorageGetShareInfoResult? = null
        try {
            result = FileStorageGetShareInfoResult.parseFrom(data)
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        if (result == null) {
            return
        }


        val listeners = mListenerList.all
        if (listeners != null) {
            for (listener in listeners) {
                (listener as IEmbeddedFileIntegrationUICallbackListener).onGetShareInfo(
                    result
                )
            }
        }
        ZMLog.d(TAG, "OnGetShareInfoImpl end")
    }

    /**
     * Null is ignored. Any entry that is the same object (===) is removed before adding, so a
     * listener is registered at most once. For example, adding L twice still leaves one L. Two
     * distinct but equal listener objects both stay registered, because the check uses identity.
     */
    fun addListener(listener: IEmbeddedFileIntegrationUICallbackListener?) {
        if (listener == null) {
            return
        }

        val listeners = mListenerList.all

        for (i in listeners.indices) {
            if (listeners[i] === listener) {
                removeListener(listeners[i] as IEmbeddedFileIntegrationUICallbackListener)
            }
        }
        mListenerList.add(listener)
    }

    private external fun nativeInit(): Long
    private external fun nativeUninit(nativeHandle: Long)

    /**
     * Each public on* method swallows any Throwable from its Impl and hands it to the default
     * uncaught exception handler on the current thread. If no handler is installed, the safe call
     * means the exception is dropped. Unlike the other wrappers, this one writes no begin or error
     * log.
     */
    fun onAuthResult(data: ByteArray?) {
        try {
            onAuthResultImpl(data)
        } catch (e: Throwable) {
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    /**
     * The same wrapper pattern as onAuthResult, with an entry log and an error log added.
     */
    fun onCreateDirectLink(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback onCreateDirectLinkImpl")
        try {
            onCreateDirectLinkImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback onCreateDirectLinkImpl error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    fun onCreateDownloadLink(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback onCreateDownloadLink")
        try {
            onCreateDownloadLinkImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback onCreateDownloadLink error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    fun onDeleteFile(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnDeleteFile")
        try {
            onDeleteFileImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback OnDeleteFile error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    fun onGetFileStorageSupportedTypes(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnGetFileStorageSupportedTypes")
        try {
            onGetFileStorageSupportedTypesImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback OnGetFileStorageSupportedTypes error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    fun onGetRootNodeInfo(data: ByteArray?) {
        ZMLog.d(TAG, "OnGetRootNodeInfo")
        try {
            onGetRootNodeInfoImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback OnGetRootNodeInfo error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    fun onGetShareInfo(data: ByteArray?) {
        ZMLog.d(TAG, "uicallback OnGetShareInfo")
        try {
            onGetShareInfoImpl(data)
        } catch (e: Throwable) {
            ZMLog.d(TAG, "uicallback OnGetShareInfo error")
            val oldExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            oldExceptionHandler?.uncaughtException(Thread.currentThread(), e)
        }
    }

    /**
     * addListener also uses this method to drop an existing registration before re-adding it.
     */
    fun removeListener(listener: IEmbeddedFileIntegrationUICallbackListener?) {
        mListenerList.remove(listener)
    }

    /**
     * Every callback is a no-op here, so a subclass overrides only the results it cares about.
     */
    abstract class SimpleEmbeddedFileIntegrationUICallbackListener :
        IEmbeddedFileIntegrationUICallbackListener {
        override fun onAuthResult(result: FileStorageAuthResult?) {
        }

        override fun onGetRootNodeInfo(result: FileStorageGetRootNodeInfoResult?) {
        }

        override fun onCreateDirectLink(result: FileStorageCreateDirectLinkResult?) {
        }

        override fun onCreateDownloadLink(result: FileStorageCreateDownloadLinkResult?) {
        }

        override fun onFileStorageDeleteFileResult(result: FileStorageBaseResult?) {
        }

        override fun onFileStorageSupportedTypeResult(result: FileStorageSupportedTypeResult?) {
        }

        override fun onGetShareInfo(result: FileStorageGetShareInfoResult?) {
        }
    }


    /**
     * The parameters are nullable, but the Impl dispatch in this object only ever passes a
     * successfully decoded, non-null result.
     */
    interface IEmbeddedFileIntegrationUICallbackListener : IListener {
        fun onAuthResult(result: FileStorageAuthResult?)

        fun onGetRootNodeInfo(result: FileStorageGetRootNodeInfoResult?)

        fun onCreateDirectLink(result: FileStorageCreateDirectLinkResult?)

        fun onCreateDownloadLink(result: FileStorageCreateDownloadLinkResult?)

        fun onFileStorageDeleteFileResult(result: FileStorageBaseResult?)

        fun onFileStorageSupportedTypeResult(result: FileStorageSupportedTypeResult?)

        fun onGetShareInfo(result: FileStorageGetShareInfoResult?)
    }
}
