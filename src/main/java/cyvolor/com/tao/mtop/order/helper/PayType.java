/*
 * Numbers the three payment actions; getValue() gives 1 to 3, while ordinal() would give 0 to 2.
 */
package cyvolor.com.tao.mtop.order.helper;

/**
 * What a DoPayRequest does.
 */
public enum PayType {

	PAY(1), FRIEND_HELP_PAY(2), CONFIRM_RECEIVE(3);

	private final int value;

	private PayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
