package com.garrarix.taoBaoLing;

import org.junit.runners.model.InitializationError;

import java.util.Map;

import stubs.gateway.PushGateway;

/**
 * AppTestRunner with the push gateway stand-in running: started once per JVM, before any
 * application is created, and the app's push/API URL properties pointed at it.
 */
public class PushTestRunner extends AppTestRunner {

	public PushTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		synchronized (System.class) {
			if (System.getProperty("push.api.url") == null) {
				try {
					for (Map.Entry<String, String> p : PushGateway.start(0).urlProperties().entrySet()) {
						System.setProperty(p.getKey(), p.getValue());
					}
				} catch (java.io.IOException e) {
					throw new InitializationError(e);
				}
			}
		}
	}
}
