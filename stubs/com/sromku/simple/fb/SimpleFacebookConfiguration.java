/*
 * The builder keeps only the app id, and the namespace and permissions passed to it are dropped.
 */
package com.sromku.simple.fb;

/**
 * Stand-in for the simple-fb Facebook sign-in library: the app id, namespace and permissions the
 * app configures.
 */
public class SimpleFacebookConfiguration {

	final String appId;

	private SimpleFacebookConfiguration(String appId) {
		this.appId = appId;
	}

	public static class Builder {
		private String appId;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace) {
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(appId);
		}
	}
}
