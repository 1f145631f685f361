package com.garrarix.taoBaoLing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path (httpclient 4.5.14 / httpcore 4.4.16).
 *
 * <p>android-all 15 carries 15 old org.apache.http classes (params.HttpConnectionParams, conn.ssl.SSLSocketFactory,
 * conn.scheme.SocketFactory, ...). Robolectric's sandbox class loader prefers android-all's bytes, so inside the sandbox
 * httpclient 4.5 would run against Android's older copies: https fails with IncompatibleClassChangeError and newer
 * HttpConnectionParams methods are missing. Not acquiring the package makes the sandbox ask its parent loader instead.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
