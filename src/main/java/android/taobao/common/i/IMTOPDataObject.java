package android.taobao.common.i;

import java.io.Serializable;

/**
 * Marks the data objects of gateway responses.
 */
public interface IMTOPDataObject extends Serializable {
}
