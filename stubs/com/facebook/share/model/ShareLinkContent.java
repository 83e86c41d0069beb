// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (the Facebook SDK is not served
// here): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
	}

	public static class Builder {
		private Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
