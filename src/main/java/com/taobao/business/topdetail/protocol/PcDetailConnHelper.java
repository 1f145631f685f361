package com.taobao.business.topdetail.protocol;

/**
 * The connector of PcDetailBusiness's field; its calls go through ApiProxy, so it has no members.
 */
public class PcDetailConnHelper {
}
