/*
 * Wraps one BannerData as an adapter row with its type fixed at BANNER, so MessageAdapter picks
 * the banner holder and reads banner().
 */
package com.melvitra.edugroup.hallo.messages;

import com.melvitra.edugroup.hallo.webservices.model.BannerData;

public class MessageAdapterBannerItem implements MessageAdapterItem {
	private int itemType = AdapterItemTypes.BANNER;
	private BannerData banner;

	public MessageAdapterBannerItem(BannerData bannerData) {
		this.banner = bannerData;
	}

	@Override
	public int itemType() {
		return this.itemType;
	}

	public BannerData banner() {
		return this.banner;
	}
}
