/*
 * Runner that every test class here names in @RunWith.
 */
package com.garrarix.taoBaoLing;

import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.gateway.PushGateway;
import stubs.safecenter.SafeCenterServer;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path (httpclient 4.5.14 / httpcore 4.4.16),
 * and starts the stand-ins from stubs/ once per JVM, before any application is created, with the app's server
 * settings pointed at them.
 *
 * <p>android-all 15 carries 15 old org.apache.http classes (params.HttpConnectionParams, conn.ssl.SSLSocketFactory,
 * conn.scheme.SocketFactory, ...). Robolectric's sandbox class loader prefers android-all's bytes, so inside the sandbox
 * httpclient 4.5 would run against Android's older copies: https fails with IncompatibleClassChangeError and newer
 * HttpConnectionParams methods are missing. Not acquiring the package makes the sandbox ask its parent loader instead.
 * The stand-ins (package stubs.) are left to the parent loader too, so tests reach the running instances.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * These fields are static and shared by all test classes in the JVM; a null safeCenter means
     * the servers have not been started yet.
     */
    public static SafeCenterServer safeCenter;
    public static PushGateway gateway;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Locking on the class around the null check starts both servers once, even when several
        // runners are built at the same time.
        synchronized (AppTestRunner.class) {
            if (safeCenter == null) {
                try {
                    safeCenter = SafeCenterServer.start().setProperties();
                    gateway = PushGateway.start(0);
                    // The properties are set before any application is created, so code that reads
                    // them early, such as a test class's static System.getProperty field, finds
                    // them.
                    for (Map.Entry<String, String> p : gateway.urlProperties().entrySet()) {
                        System.setProperty(p.getKey(), p.getValue());
                    }
                } catch (java.io.IOException e) {
                    // A failed server start fails the test class instead of letting it run with
                    // null fields.
                    throw new InitializationError(e);
                }
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // AppTestRunner is also kept out of the sandbox, so tests that read safeCenter or gateway
        // see the values set in the constructor, not a freshly loaded copy whose fields are null.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubs.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
