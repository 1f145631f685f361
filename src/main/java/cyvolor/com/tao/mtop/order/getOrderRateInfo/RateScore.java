/*
 * Holds a single rating value as text; SubOrderRateInfos keeps one of these for each rated aspect.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

/**
 * One rated value (a score, the result, anonymity, the feedback text).
 */
public class RateScore {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
