// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent (the Facebook SDK is not served
// here): a game request, with its recipients, title, message, suggestions, data, object id and filters.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
	private final List<String> recipients;
	private final String title;
	private final String message;
	private final List<String> suggestions;
	private final String data;
	private final String objectId;
	private final Filters filters;

	public enum Filters {
		APP_USERS, APP_NON_USERS
	}

	private GameRequestContent(Builder builder) {
		recipients = builder.recipients;
		title = builder.title;
		message = builder.message;
		suggestions = builder.suggestions;
		data = builder.data;
		objectId = builder.objectId;
		filters = builder.filters;
	}

	/**
	 * Only recipients can be read back in this stub; the Facebook SDK's class has a getter for
	 * each field.
	 */
	public List<String> getRecipients() {
		return recipients;
	}

	public static class Builder {
		private List<String> recipients;
		private String title;
		private String message;
		private List<String> suggestions;
		private String data;
		private String objectId;
		private Filters filters;

		public Builder setRecipients(List<String> recipients) {
			this.recipients = recipients;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setSuggestions(List<String> suggestions) {
			this.suggestions = suggestions;
			return this;
		}

		public Builder setData(String data) {
			this.data = data;
			return this;
		}

		public Builder setObjectId(String objectId) {
			this.objectId = objectId;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
