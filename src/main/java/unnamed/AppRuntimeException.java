/*
 * Unchecked application exception that hands its message straight to AndroidRuntimeException.
 */
package unnamed;

import android.util.AndroidRuntimeException;

/**
 * 程序运行期异常
 */
final class AppRuntimeException extends AndroidRuntimeException {
    public AppRuntimeException(String name) {
        super(name);
    }
}
