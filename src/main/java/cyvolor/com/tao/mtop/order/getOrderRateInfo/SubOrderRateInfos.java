/*
 * Groups four RateScore holders under one sub-order key. Each part is null until its setter runs,
 * so code reading a sub-order's rating must check every part before calling getValue on it.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

/**
 * The rating of one sub-order.
 */
public class SubOrderRateInfos {

	/**
	 * Sub-order identifier, kept as a String with no format checked here.
	 */
	private String key;
	/**
	 * Each of these four may be null independently of the others.
	 */
	private RateScore orderMerchandiseScore;
	private RateScore rateResult;
	private RateScore rateAnnoy;
	private RateScore feedback;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public RateScore getOrderMerchandiseScore() {
		return orderMerchandiseScore;
	}

	public void setOrderMerchandiseScore(RateScore orderMerchandiseScore) {
		this.orderMerchandiseScore = orderMerchandiseScore;
	}

	public RateScore getRateResult() {
		return rateResult;
	}

	public void setRateResult(RateScore rateResult) {
		this.rateResult = rateResult;
	}

	public RateScore getRateAnnoy() {
		return rateAnnoy;
	}

	public void setRateAnnoy(RateScore rateAnnoy) {
		this.rateAnnoy = rateAnnoy;
	}

	public RateScore getFeedback() {
		return feedback;
	}

	public void setFeedback(RateScore feedback) {
		this.feedback = feedback;
	}
}
