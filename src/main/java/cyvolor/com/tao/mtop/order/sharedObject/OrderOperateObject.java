/*
 * Names one action an order permits; getName is matched against OrderOperateEnum values.
 */
package cyvolor.com.tao.mtop.order.sharedObject;

/**
 * One operation an order allows (its name is an OrderOperateEnum value).
 */
public class OrderOperateObject {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
