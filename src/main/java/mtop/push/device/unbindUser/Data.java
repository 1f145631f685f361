/*
 * Serializable result for the unbind-user call, with the same single push user token field and
 * accessors as the bind result.
 */
package mtop.push.device.unbindUser;

import java.io.Serializable;

public class Data implements Serializable {

    private static final long serialVersionUID = 7438798574618187188L;


    private String push_user_token;
    public String getPush_user_token() {
        return push_user_token;
    }

    public void setPush_user_token(String push_user_token) {
        this.push_user_token = push_user_token;
    }
}
