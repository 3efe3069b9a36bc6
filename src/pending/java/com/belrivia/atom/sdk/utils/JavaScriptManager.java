/*
 * Runs a stored script in one of two JavaScript engines and turns the JSON console messages the
 * script prints into typed callbacks. initialiseJS stores the script and picks a backend: either
 * the androidx JavaScriptEngine sandbox, driven through reflection and future callbacks, or a
 * WebView built on the UI thread. Later calls to evaluateJavaScriptCode reuse whichever of
 * jsIsolate or fallbackWebview has been set, and startPeriodicExecution schedules a delayed replay
 * of the stored script. Console output from either backend goes to handleConsoleMessage, which
 * joins chunked messages and passes type and payload to a weakly held MessageHandler. Each run
 * reports start, completion or failure to PerformanceEvaluationManager. cleanup closes everything
 * and sets isCleanedUp, which makes later calls refuse to run.
 */
package com.belrivia.atom.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.javascriptengine.JavaScriptConsoleCallback;
import androidx.javascriptengine.JavaScriptIsolate;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.belrivia.atom.sdk.Atom;
import com.belrivia.atom.sdk.AtomLogger;
import com.belrivia.atom.sdk.utils.fi.AtomConsumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is written from main-thread runnables and from future callbacks run on the executor from
 * getBackgroundExecutor; only isCleanedUp is volatile and only messageChunks is a concurrent map.
 */
public class JavaScriptManager {
    public static final String TAG = "JetpackJS";

    /**
     * Typed as Object and driven only through reflection; it is set in the sandbox-future success
     * callback and closed and nulled by cleanup.
     */
    public Object jsSandbox;
    /**
     * A non-null isolate makes evaluateJavaScriptCode use JetpackJS, and it takes precedence over
     * fallbackWebview when both are set.
     */
    public Object jsIsolate;
    /**
     * Assigned inside a UI-thread runnable, so it stays null for a while after
     * initialiseWebviewAndEvaluateJS returns; cleanup destroys it on the main looper.
     */
    public WebView fallbackWebview;
    /**
     * Created lazily on the main looper; stopPeriodicExecution nulls it, so each start builds a
     * fresh one.
     */
    public Handler periodicHandler;
    /**
     * Set by initialiseJS and replayed by the delayed task from startPeriodicExecution; cleanup
     * nulls it.
     */
    public String jsScript;
    /**
     * Only a weak reference is kept, so the caller must hold the handler strongly or messages are
     * dropped once it is collected.
     */
    public WeakReference<MessageHandler> messageHandlerRef;
    /**
     * Never reset to false in this class, so cleanup is final for this instance; volatile so
     * background callbacks see the flag.
     */
    public volatile boolean isCleanedUp = false;
    /**
     * Maps a chunk id to the text gathered so far; an entry is removed once its last chunk
     * arrives.
     */
    public final Map<String, StringBuilder> messageChunks = new ConcurrentHashMap<>();

    // Reflection: cached Class objects for JetpackJS SDK
    public boolean jetpackJsAvailable = false;
    public Class<?> jsSandboxClass;
    public Class<?> jsIsolateClass;
    public Class<?> listenableFutureClass;
    public Class<?> futuresClass;
    public Class<?> futureCallbackClass;
    public Class<?> consoleCallbackClass;
    /**
     * One proxy is built per probe and attached to every isolate created afterwards; cleanup nulls
     * it.
     */
    public Object consoleCallbackProxy;

    /**
     * Receives the message type and its payload, which is the empty string when the JSON has no
     * payload field.
     */
    public interface MessageHandler {
        void handleMessage(String type, String payload);
    }

    /**
     * Sets the message handler using a WeakReference to avoid memory leaks.
     */
    public void setMessageHandler(MessageHandler handler) {
        // A null handler clears the reference, which makes getMessageHandler return null and
        // dispatchMessage drop messages.
        this.messageHandlerRef = handler != null ? new WeakReference<>(handler) : null;
    }

    /**
     * Gets the message handler, handling null WeakReference.
     */
    public final MessageHandler getMessageHandler() {
        return messageHandlerRef != null ? messageHandlerRef.get() : null;
    }

    // ──────────────────────────────────────────────
    // Reflection helpers for JetpackJS
    // ──────────────────────────────────────────────

    /**
     * Detects whether JetpackJS compat classes are on the classpath.
     * Results are cached — safe to call multiple times.
     * Also initialises the Proxy-based JavaScriptConsoleCallback.
     */
    public final synchronized boolean probeJetpackJsClasses() {
        // Cached positive result; a failed probe leaves the flag false, so the next call probes
        // again.
        if (jetpackJsAvailable) {
            return true;
        }
        try {
            // Only this class is looked up by name; a missing class throws ClassNotFoundException,
            // which the catch below turns into a false result.
            jsSandboxClass = Class.forName("androidx.javascriptengine.JavaScriptSandbox");
            jsIsolateClass = JavaScriptIsolate.class;
            listenableFutureClass = ListenableFuture.class;
            futuresClass = Futures.class;
            futureCallbackClass = FutureCallback.class;
            consoleCallbackClass = JavaScriptConsoleCallback.class;

            // Create a dynamic proxy that implements JavaScriptConsoleCallback
            consoleCallbackProxy = Proxy.newProxyInstance(
                    JavaScriptConsoleCallback.class.getClassLoader(),
                    new Class[]{consoleCallbackClass},
                    (proxy, method, args) -> {
                        // Only onConsoleMessage with a non-null first argument does any work;
                        // every other method called on the proxy returns null without effect.
                        if ("onConsoleMessage".equals(method.getName()) && args != null && args.length > 0) {
                            Object consoleMessage = args[0];
                            if (consoleMessage != null) {
                                try {
                                    // getMessage is looked up on the runtime class of the
                                    // argument, so the proxy does not depend on the console
                                    // message type at compile time.
                                    Method getMessage = consoleMessage.getClass().getMethod("getMessage");
                                    String message = (String) getMessage.invoke(consoleMessage);
                                    handleConsoleMessage(message);
                                } catch (Exception e) {
                                    // Failures are logged and swallowed so an error in message
                                    // handling never propagates back into the engine's callback.
                                    AtomLogger.errorLog(TAG, "Error in console callback proxy: " + e.getMessage());
                                }
                            }
                        }
                        return null;
                    }
            );

            // The flag is set only after the proxy has been built, so a true result means
            // consoleCallbackProxy was created too.
            jetpackJsAvailable = true;
            AtomLogger.infoLog(TAG, "JetpackJS classes found on classpath");
        } catch (Exception e) {
            jetpackJsAvailable = false;
            AtomLogger.infoLog(TAG, "JetpackJS classes NOT found on classpath (" + e.getMessage() + "), will use Webview fallback");
        }
        return jetpackJsAvailable;
    }

    /**
     * Creates a dynamic proxy for FutureCallback&lt;Object&gt;.
     *
     * @param onSuccess        called with the result on success
     * @param onFailure        called with the Throwable on failure
     * @return a proxy instance implementing FutureCallback&lt;Object&gt;
     */
    public final Object createFutureCallbackProxy(
            AtomConsumer<Object> onSuccess,
            AtomConsumer<Throwable> onFailure
    ) {
        // futureCallbackClass must already be set by a successful probeJetpackJsClasses; while it
        // is null this call throws.
        return Proxy.newProxyInstance(
                futureCallbackClass.getClassLoader(),
                new Class[]{futureCallbackClass},
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    // Each branch needs exactly one argument; the failure argument is cast to
                    // Throwable before it reaches onFailure.
                    if ("onSuccess".equals(methodName) && args != null && args.length == 1) {
                        onSuccess.accept(args[0]);
                    } else if ("onFailure".equals(methodName) && args != null && args.length == 1) {
                        onFailure.accept((Throwable) args[0]);
                    }
                    // Every proxied call returns null, whichever method it is.
                    return null;
                }
        );
    }

    /**
     * Adds a callback to a ListenableFuture via reflection:
     * {@code Futures.addCallback(future, callback, executor)}
     */
    public final void addCallbackReflective(Object listenableFuture, Object futureCallback, Executor executor) {
        try {
            // The three-argument Futures.addCallback is looked up on every call; on failure the
            // error is only logged, so neither supplied consumer will run.
            Method addCallback = futuresClass.getMethod("addCallback",
                    listenableFutureClass, futureCallbackClass, Executor.class);
            addCallback.invoke(null, listenableFuture, futureCallback, executor);
        } catch (Exception e) {
            AtomLogger.errorLog(TAG, "Error adding callback via reflection: " + e.getMessage());
        }
    }

    /**
     * Returns an executor that runs tasks via {@link Threads#runOnBackgroundThread}.
     */
    public final Executor getBackgroundExecutor() {
        // The method reference adapts Threads.runOnBackgroundThread to Executor, so each Runnable
        // a future hands over is passed straight to it.
        return Threads::runOnBackgroundThread;
    }

    // ──────────────────────────────────────────────
    // Public API
    // ──────────────────────────────────────────────

    public void evaluateJavaScriptCode(String jsCode) {
        // After cleanup the call is refused and reported with backend name "UNKNOWN" instead of
        // touching released engines.
        if (isCleanedUp) {
            AtomLogger.errorLog(TAG, "Cannot evaluate code: JavaScriptManager is cleaned up");
            PerformanceEvaluationManager.notifyEvaluationFailed("UNKNOWN", "JavaScriptManager is cleaned up");
            return;
        }

        // Because both backends are set up asynchronously, a call made right after initialiseJS
        // can find neither set yet and takes the failure branch below.
        if (jsIsolate != null) {
            // Evaluate the JS code using JetpackJS
            evaluateJavaScriptCodeWithJetpackJS(jsCode);
        } else if (fallbackWebview != null) {
            // Evaluate the JS code using Webview
            evaluateWithWebview(jsCode);
        } else {
            AtomLogger.errorLog(TAG, "Neither JetpackJS isolate nor Webview initialized");
            PerformanceEvaluationManager.notifyEvaluationFailed("UNKNOWN", "Neither JetpackJS isolate nor Webview initialized");
        }
    }

    public final void evaluateJavaScriptCodeWithJetpackJS(String jsCode) {
        // Returns without reporting, unlike the public entry point, which reports the same
        // conditions as failures.
        if (isCleanedUp || jsIsolate == null) return;

        try {
            // Start performance measurement for JetpackJS
            EvaluationMetrics metrics = new EvaluationMetrics("JetpackJS", Build.VERSION.SDK_INT);
            PerformanceEvaluationManager.notifyEvaluationStarted("JetpackJS", Build.VERSION.SDK_INT, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);

            AtomLogger.infoLog(TAG, "Evaluating JS code with JetpackJS");
            // evaluateJavaScriptAsync returns a future that completes with the script's result or
            // fails with the evaluation error.
            Method evaluateAsync = jsIsolateClass.getMethod("evaluateJavaScriptAsync", String.class);
            Object evalFuture = evaluateAsync.invoke(jsIsolate, jsCode);

            Object callback = createFutureCallbackProxy(
                    (result) -> {
                        try {
                            // Integer division truncates; for example 25,300,000 ns elapsed gives
                            // 25 ms.
                            long executionTime = (System.nanoTime() - metrics.startTime) / 1000000; // ms
                            // This is the change in Runtime.totalMemory since the metrics were
                            // created, so it can be zero or negative when the heap does not grow.
                            long memoryUsed = Runtime.getRuntime().totalMemory() - metrics.startMemory;
                            AtomLogger.infoLog(TAG, "JS code evaluated successfully with JetpackJS. Time: " + executionTime + "ms | Memory: " + memoryUsed + " bytes");

                            // Notify performance evaluation completion
                            PerformanceEvaluationManager.notifyEvaluationCompleted("JetpackJS", executionTime, memoryUsed, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);
                        } catch (Exception e) {
                            AtomLogger.errorLog(TAG, "Error processing JetpackJS result: " + e.getMessage());
                        }
                    },
                    (failure) -> {
                        try {
                            // A Throwable with a null message is reported as "Unknown error" so
                            // the log and notification always get text.
                            String errorMsg = failure.getMessage() != null ? failure.getMessage() : "Unknown error";
                            AtomLogger.errorLog(TAG, "JS code evaluation failed with JetpackJS: " + errorMsg);
                            PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", errorMsg);
                        } catch (Exception e) {
                            AtomLogger.errorLog(TAG, "Error handling JetpackJS failure: " + e.getMessage());
                        }
                    }
            );

            // Both consumers run on the executor from getBackgroundExecutor, not on the caller's
            // thread.
            addCallbackReflective(evalFuture, callback, getBackgroundExecutor());
        } catch (Exception e) {
            // The nested try keeps a throwing logger or notifier from escaping this method.
            try {
                AtomLogger.errorLog(TAG, "Error evaluating JavaScript code with JetpackJS: " + e.getMessage());
                PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", e.getMessage());
            } catch (Exception logEx) {
                AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
            }
        }
    }

    public final void evaluateWithWebview(String jsCode) {
        // Same silent guard as the JetpackJS path.
        if (isCleanedUp || fallbackWebview == null) return;

        try {
            // Start performance measurement for Webview
            EvaluationMetrics metrics = new EvaluationMetrics("Webview", Build.VERSION.SDK_INT);
            PerformanceEvaluationManager.notifyEvaluationStarted("Webview", Build.VERSION.SDK_INT, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);

            // WebView calls are posted to the UI thread, while metrics start on the calling
            // thread, so queueing time is counted.
            Threads.runOnUiAsync(() -> {
                try {
                    AtomLogger.infoLog(TAG, "Evaluating JS code with Webview");
                    // The result string passed to the callback is ignored; only timing and memory
                    // are reported.
                    fallbackWebview.evaluateJavascript(jsCode, value -> {
                        try {
                            long executionTime = (System.nanoTime() - metrics.startTime) / 1000000; // ms
                            long memoryUsed = Runtime.getRuntime().totalMemory() - metrics.startMemory;
                            AtomLogger.infoLog(TAG, "JS code evaluated successfully with Webview. Time: " + executionTime + "ms | Memory: " + memoryUsed + " bytes");

                            // Notify performance evaluation completion
                            PerformanceEvaluationManager.notifyEvaluationCompleted("Webview", executionTime, memoryUsed, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);
                        } catch (Exception e) {
                            AtomLogger.errorLog(TAG, "Error processing Webview result: " + e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    // This catch covers failures inside the UI runnable; the outer one covers
                    // failures while setting it up.
                    try {
                        AtomLogger.errorLog(TAG, "Error executing with Webview: " + e.getMessage());
                        PerformanceEvaluationManager.notifyEvaluationFailed("Webview", e.getMessage());
                    } catch (Exception logEx) {
                        AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            try {
                AtomLogger.errorLog(TAG, "Error setting up Webview evaluation: " + e.getMessage());
                PerformanceEvaluationManager.notifyEvaluationFailed("Webview", e.getMessage());
            } catch (Exception logEx) {
                AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
            }
        }
    }


    /**
     * The script is run once now, and kept for evaluateJavaScriptCode calls made through
     * startPeriodicExecution.
     */
    public void initialiseJS(Context context, String script) {
        if (isCleanedUp) {
            AtomLogger.errorLog(TAG, "Cannot initialize: JavaScriptManager is cleaned up");
            PerformanceEvaluationManager.notifyEvaluationFailed("UNKNOWN", "JavaScriptManager is cleaned up");
            return;
        }

        // Stored the passed JS script to be used in future operations
        jsScript = script;

        // Determine whether to use JetpackJS or Webview based on SDK version and manufacturer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !Build.MANUFACTURER.equals("Amazon")
                && !Atom.isUseWebViewJS()
                && probeJetpackJsClasses()) {
            // Connects the sandbox first, then evaluates the script from the connection callback.
            initialiseJetpackAndEvaluateJS(context, script);
        } else {
            initialiseWebviewAndEvaluateJS(context, script);
        }
    }

    public final void initialiseJetpackAndEvaluateJS(Context context, String script) {
        try {
            // Start performance measurement for JetpackJS initialization
            PerformanceEvaluationManager.notifyEvaluationStarted("JetpackJS", Build.VERSION.SDK_INT, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);

            // Create JavaScriptSandbox instance asynchronously via reflection
            Method createAsync = jsSandboxClass.getMethod("createConnectedInstanceAsync", Context.class);
            // createConnectedInstanceAsync is static, so it is invoked with a null receiver; it
            // returns a future that yields the connected sandbox.
            Object sandboxFuture = createAsync.invoke(null, context);

            Object callback = createFutureCallbackProxy(
                    (sandbox) -> {
                        try {
                            // A connection that completes after cleanup would otherwise be stored
                            // in a manager that will never close it again.
                            if (isCleanedUp) {
                                // The manager was cleaned up while the connection was pending, so
                                // the new sandbox is closed instead of kept.
                                sandbox.getClass().getMethod("close").invoke(sandbox);
                                return;
                            }
                            // The sandbox is stored before the isolate is created; jsIsolate is
                            // assigned only after that, and evaluateJavaScriptCode switches to
                            // JetpackJS only from then on.
                            jsSandbox = sandbox;

                            // Create JavaScriptIsolate
                            Method createIsolate = jsSandboxClass.getMethod("createIsolate");
                            jsIsolate = createIsolate.invoke(jsSandbox);

                            // Attached before the script is submitted, so console messages from
                            // the first run already reach handleConsoleMessage.
                            setupConsoleCallbackReflective();

                            // Evaluate JS asynchronously
                            Method evaluateAsync = jsIsolateClass.getMethod("evaluateJavaScriptAsync", String.class);
                            // The initial run submits the script passed in, which is the same text
                            // initialiseJS stored in jsScript.
                            Object evalFuture = evaluateAsync.invoke(jsIsolate, script);

                            // Start performance measurement for JS evaluation
                            EvaluationMetrics metrics = new EvaluationMetrics("JetpackJS", Build.VERSION.SDK_INT);

                            // The consumers mirror the ones in evaluateJavaScriptCodeWithJetpackJS
                            // but log with initialisation-specific messages.
                            Object evalCallback = createFutureCallbackProxy(
                                    (result) -> {
                                        try {
                                            long executionTime = (System.nanoTime() - metrics.startTime) / 1000000; // ms
                                            long memoryUsed = Runtime.getRuntime().totalMemory() - metrics.startMemory;
                                            AtomLogger.infoLog(TAG, "JS Initialization and Execution finished with JetpackJS. Time: " + executionTime + "ms | Memory: " + memoryUsed + " bytes");

                                            PerformanceEvaluationManager.notifyEvaluationCompleted("JetpackJS", executionTime, memoryUsed, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);
                                        } catch (Exception e) {
                                            AtomLogger.errorLog(TAG, "Error in JetpackJS completion callback: " + e.getMessage());
                                        }
                                    },
                                    (failure) -> {
                                        try {
                                            String errorMsg = failure.getMessage() != null ? failure.getMessage() : "Unknown error";
                                            AtomLogger.errorLog(TAG, "JS Evaluation failed during initialization: " + errorMsg);
                                            PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", errorMsg);
                                        } catch (Exception e) {
                                            AtomLogger.errorLog(TAG, "Error handling JetpackJS failure: " + e.getMessage());
                                        }
                                    }
                            );

                            addCallbackReflective(evalFuture, evalCallback, getBackgroundExecutor());

                        } catch (Exception e) {
                            try {
                                AtomLogger.errorLog(TAG, "Error during JetpackJS setup: " + e.getMessage());
                                PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", e.getMessage());
                            } catch (Exception logEx) {
                                AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
                            }
                        }
                    },
                    (failure) -> {
                        try {
                            String errorMsg = failure.getMessage() != null ? failure.getMessage() : "Sandbox creation failed";
                            AtomLogger.errorLog(TAG, "Failed to initialize JavaScriptSandbox: " + errorMsg);
                            PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", errorMsg);
                        } catch (Exception e) {
                            AtomLogger.errorLog(TAG, "Error handling sandbox failure: " + e.getMessage());
                        }
                    }
            );

            // Sandbox setup and the evaluation chained from it both run on the background
            // executor.
            addCallbackReflective(sandboxFuture, callback, getBackgroundExecutor());

        } catch (Exception e) {
            try {
                // Reached when the reflective setup throws synchronously, for example if the
                // createConnectedInstanceAsync lookup fails.
                AtomLogger.errorLog(TAG, "Error initialising JetpackJS: " + e.getMessage() + " attempting Webview based execution");
                PerformanceEvaluationManager.notifyEvaluationFailed("JetpackJS", e.getMessage());

                // The WebView is started only when the manufacturer matches this string; otherwise
                // the failure is reported and no backend is set up.
                if (Build.MANUFACTURER.equals("Amazon")){
                    initialiseWebviewAndEvaluateJS(context, script);
                }
            } catch (Exception logEx) {
                AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
            }
        }
    }

    /**
     * Must run after both jsSandbox and jsIsolate are set, since the support check runs on the
     * sandbox and the callback is set on the isolate.
     */
    public final void setupConsoleCallbackReflective() {
        try {
            // Check if feature is supported: JavaScriptSandbox.isFeatureSupported(JS_FEATURE_CONSOLE_MESSAGING)
            Field featureField = jsSandboxClass.getField("JS_FEATURE_CONSOLE_MESSAGING");
            // The feature constant is a static field, so it is read with a null receiver.
            String featureName = (String) featureField.get(null);
            Method isFeatureSupported = jsSandboxClass.getMethod("isFeatureSupported", String.class);
            // isFeatureSupported runs on the connected sandbox instance.
            boolean supported = (Boolean) isFeatureSupported.invoke(jsSandbox, featureName);

            // The proxy is null after cleanup or when it was never built, in which case console
            // messages are not captured.
            if (supported && consoleCallbackProxy != null) {
                // Set console callback: jsIsolate.setConsoleCallback(proxy)
                Method setConsoleCallback = jsIsolateClass.getMethod("setConsoleCallback", consoleCallbackClass);
                setConsoleCallback.invoke(jsIsolate, consoleCallbackProxy);
                AtomLogger.infoLog(TAG, "Console callback set successfully");
            } else {
                // Evaluation still continues without the callback; only the typed messages are
                // lost.
                AtomLogger.errorLog(TAG, "Console messaging not supported or proxy not initialized");
            }
        } catch (Exception e) {
            AtomLogger.errorLog(TAG, "Error setting up console callback via reflection: " + e.getMessage());
        }
    }

    public final void initialiseWebviewAndEvaluateJS(Context context, String script) {
        try {
            // Start performance measurement for Webview initialization
            EvaluationMetrics metrics = new EvaluationMetrics("Webview", Build.VERSION.SDK_INT);
            // Unlike the JetpackJS path, metrics here start before the engine is built, so the
            // reported time includes creating the WebView.
            PerformanceEvaluationManager.notifyEvaluationStarted("Webview", Build.VERSION.SDK_INT, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);

            Threads.runOnUiAsync(() -> {
                try {
                    // Initialize WebView with the provided context
                    fallbackWebview = new WebView(context);
                    fallbackWebview.getSettings().setJavaScriptEnabled(true);
                    // console.* output from the page is routed to handleConsoleMessage; returning
                    // true marks each message as handled by this client.
                    fallbackWebview.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            String message = consoleMessage.message();
                            handleConsoleMessage(message);
                            return true;
                        }
                    });

                    // Evaluate JavaScript using the WebView
                    fallbackWebview.evaluateJavascript(script, value -> {
                        try {
                            long executionTime = (System.nanoTime() - metrics.startTime) / 1000000; // ms
                            long memoryUsed = Runtime.getRuntime().totalMemory() - metrics.startMemory;
                            AtomLogger.infoLog(TAG, "JS Initialization and Execution finished with Webview. Time: " + executionTime + "ms | Memory: " + memoryUsed + " bytes");

                            PerformanceEvaluationManager.notifyEvaluationCompleted("Webview", executionTime, memoryUsed, PerformanceEvaluationManager.EvaluationType.JS_EVALUATION);
                        } catch (Exception e) {
                            AtomLogger.errorLog(TAG, "Error in Webview completion callback: " + e.getMessage());
                        }
                    });

                } catch (Exception e) {
                    try {
                        AtomLogger.errorLog(TAG, "Error running JS with Webview: " + e.getMessage());
                        PerformanceEvaluationManager.notifyEvaluationFailed("Webview", e.getMessage());
                    } catch (Exception logEx) {
                        AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            try {
                AtomLogger.errorLog(TAG, "Error initialising Webview: " + e.getMessage());
                PerformanceEvaluationManager.notifyEvaluationFailed("Webview", e.getMessage());
            } catch (Exception logEx) {
                AtomLogger.errorLog(TAG, "Error logging failure: " + logEx.getMessage());
            }
        }
    }


    public final void handleConsoleMessage(String message) {
        // Only text starting with "{" is parsed, so ordinary console logs are ignored; a leading
        // space also causes a skip.
        if (message == null || !message.startsWith("{")) return;

        try {
            JSONObject json = new JSONObject(message);
            // optString yields "" for a missing type, which dispatchMessage then drops. For
            // example {"type":"ready","payload":"x"} becomes dispatchMessage("ready", "x").
            String type = json.optString("type");

            if ("chunked_msg".equals(type)) {
                // The joined text is passed back through handleConsoleMessage, so it must itself
                // be a JSON message starting with "{".
                handleChunkedMessage(json);
            } else {
                dispatchMessage(type, json.optString("payload", ""));
            }
        } catch (Exception e) {
            // Bad JSON and missing chunk fields both end here and are only logged.
            AtomLogger.errorLog(TAG, "Error parsing console message: " + e.getMessage());
        }
    }

    /**
     * getString and getInt throw JSONException when id, index, total or chunk is missing;
     * handleConsoleMessage catches it.
     */
    public final void handleChunkedMessage(JSONObject json) throws JSONException {
        String id = json.getString("id");
        int index = json.getInt("index");
        int total = json.getInt("total");
        String chunkData = json.getString("chunk");

        String completeMessage = null;
        // The lock makes get-or-create, append and remove one step for each id, since console
        // messages can arrive from the UI thread and from background callbacks.
        synchronized (messageChunks) {
            StringBuilder sb = messageChunks.get(id);
            if (sb == null) {
                sb = new StringBuilder();
                messageChunks.put(id, sb);
            }
            // Chunks are joined in arrival order; index is used only to detect the last chunk.
            sb.append(chunkData);

            // Check if all chunks received
            if (index == total - 1) {
                completeMessage = messageChunks.remove(id).toString();
            }
        }

        // Dispatch happens outside the lock so the handler never runs while messageChunks is held.
        if (completeMessage != null) {
            handleConsoleMessage(completeMessage);
        }
    }

    public final void dispatchMessage(String type, String payload) {
        // Messages with an empty type are dropped, and so are all messages while no handler is
        // reachable.
        if (!type.isEmpty()) {
            MessageHandler handler = getMessageHandler();
            if (handler != null) {
                handler.handleMessage(type, payload);
            }
        }
    }

    /**
     * Posts one delayed evaluation of jsScript on the main looper; this method does not repost it.
     */
    public void startPeriodicExecution(int intervalSeconds) {
        // Stopping first leaves at most one pending run, and because it nulls periodicHandler the
        // check below always creates a new handler.
        stopPeriodicExecution(); // Clear any existing handler

        if (periodicHandler == null) {
            periodicHandler = new Handler(Looper.getMainLooper());
        }
        // Execute once after X seconds
        int finalInterval = Math.max(10, intervalSeconds); // Ensure minimum interval of 10 seconds

        periodicHandler.postDelayed(() -> {
            // Check if jsScript is not null before evaluating
            if (jsScript != null && !jsScript.isEmpty()) {
                evaluateJavaScriptCode(jsScript); // Pass the current jsScript
            }
        }, finalInterval * 1000L); // Convert seconds to milliseconds
    }

    public void stopPeriodicExecution() {
        if (periodicHandler != null) {
            // A null token removes every pending callback and message on this handler.
            periodicHandler.removeCallbacksAndMessages(null);
            periodicHandler = null;
        }
    }

    public void cleanup() {
        // Clean up JetpackJS resources via reflection
        if (jsIsolate != null) {
            try {
                Method close = jsIsolate.getClass().getMethod("close");
                close.invoke(jsIsolate);
            } catch (Exception e) {
                AtomLogger.errorLog(TAG, "Error closing isolate: " + e.getMessage());
            }
        }

        if (jsSandbox != null) {
            try {
                Method close = jsSandbox.getClass().getMethod("close");
                close.invoke(jsSandbox);
            } catch (Exception e) {
                AtomLogger.errorLog(TAG, "Error closing sandbox: " + e.getMessage());
            }
        }

        // Thorough Webview cleanup
        if (fallbackWebview != null) {
            // WebView teardown must run on the main thread, so it is posted and runs after cleanup
            // has returned.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                // Checked again inside the runnable because the field could change before the post
                // runs.
                if (fallbackWebview != null) {
                    try {
                        // Stop any ongoing loading
                        fallbackWebview.stopLoading();
                    } catch (Exception e) {
                        AtomLogger.errorLog(TAG, "Error stopping Webview loading: " + e.getMessage());
                    }

                    try {
                        // Clear our listeners
                        fallbackWebview.setWebChromeClient(null);
                    } catch (Exception e) {
                        AtomLogger.errorLog(TAG, "Error setting WebChromeClient to null: " + e.getMessage());
                    }

                    try {
                        // Clear client callbacks
                        fallbackWebview.setWebViewClient(null);
                    } catch (Exception e) {
                        AtomLogger.errorLog(TAG, "Error setting WebviewClient to null: " + e.getMessage());
                    }

                    try {
                        fallbackWebview.destroy();
                    } catch (Exception e) {
                        AtomLogger.errorLog(TAG, "Error destroying Webview: " + e.getMessage());
                    }

                    // Only null out the Webview after destroy has been called
                    fallbackWebview = null;
                    AtomLogger.infoLog(TAG, "Webview cleanup complete");
                }
            });
        }

        // Clear references
        jsIsolate = null;
        jsSandbox = null;
        jsScript = null;
        consoleCallbackProxy = null;

        stopPeriodicExecution();
        messageChunks.clear();
        // Set last; a sandbox connection that completes after this sees the flag and closes the
        // new sandbox.
        isCleanedUp = true;
    }

    /**
     * Pre-loads JetpackJS classes so the first real evaluation avoids
     * class-loading overhead.
     */
    public void preLoadJetpackClasses() {
        // Probes only while the flag is false; once classes are found, later calls do nothing.
        if (!jetpackJsAvailable) {
            probeJetpackJsClasses();
        }
    }
}
