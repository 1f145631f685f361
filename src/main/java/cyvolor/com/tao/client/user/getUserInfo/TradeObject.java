package cyvolor.com.tao.client.user.getUserInfo;

/**
 * The trade part of the user's profile.
 */
public class TradeObject {
}
