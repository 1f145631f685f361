/*
 * Holds four seller scores of an order's rating, each a RateScore: service quality, sale
 * consignment, logistics service and merchandise. Each getter and setter pair reads and writes one
 * field only. A score never set stays null, so callers check it before use.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

/**
 * The seller scores of an order's rating.
 */
public class MainOrderRateInfo {

	private RateScore serviceQualityScore;
	private RateScore saleConsignmentScore;
	private RateScore logisticsServiceScore;
	private RateScore orderMerchandiseScore;

	public RateScore getServiceQualityScore() {
		return serviceQualityScore;
	}

	public void setServiceQualityScore(RateScore serviceQualityScore) {
		this.serviceQualityScore = serviceQualityScore;
	}

	public RateScore getSaleConsignmentScore() {
		return saleConsignmentScore;
	}

	public void setSaleConsignmentScore(RateScore saleConsignmentScore) {
		this.saleConsignmentScore = saleConsignmentScore;
	}

	public RateScore getLogisticsServiceScore() {
		return logisticsServiceScore;
	}

	public void setLogisticsServiceScore(RateScore logisticsServiceScore) {
		this.logisticsServiceScore = logisticsServiceScore;
	}

	public RateScore getOrderMerchandiseScore() {
		return orderMerchandiseScore;
	}

	public void setOrderMerchandiseScore(RateScore orderMerchandiseScore) {
		this.orderMerchandiseScore = orderMerchandiseScore;
	}
}
