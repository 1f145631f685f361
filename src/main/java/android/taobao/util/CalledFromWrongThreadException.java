/*
 * An unchecked exception for methods that may run only on the main thread; it carries no message
 * of its own.
 */
package android.taobao.util;

/**
 * Thrown when a method that must run on the main thread is called from another thread.
 */
public class CalledFromWrongThreadException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
