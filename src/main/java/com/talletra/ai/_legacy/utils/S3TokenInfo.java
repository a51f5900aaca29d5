/*
 * Carries an S3 item key together with the temporary AWS access key, secret key and session token
 * for it; the values are set once in the constructor and only read afterward.
 */
package com.talletra.ai._legacy.utils;

public class S3TokenInfo {
	private String awsAccessKey;
	private String awsSecretKey;
	private String sessionToken;
	private String itemKey;

	public S3TokenInfo(String itemKey, String awsAccessKey, String awsSecretKey, String sessionToken) {
		this.itemKey = itemKey;
		this.awsAccessKey = awsAccessKey;
		this.awsSecretKey = awsSecretKey;
		this.sessionToken = sessionToken;
	}

	public String getAwsAccessKey() {
		return awsAccessKey;
	}

	public String getAwsSecretKey() {
		return awsSecretKey;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	/**
	 * True only when all four values are non-null and non-empty; an empty session token, for
	 * example, makes the whole set invalid.
	 */
	public boolean isValidTokenInfo() {
		return itemKey != null && itemKey.length() > 0 &&
				awsAccessKey != null && awsAccessKey.length() > 0 &&
				awsSecretKey != null && awsSecretKey.length() > 0 &&
				sessionToken != null && sessionToken.length() > 0;
	}

	@Override
	public String toString() {
		return "S3TokenInfo{" +
				"itemKey='" + itemKey + '\'' +
				", awsAccessKey='" + awsAccessKey + '\'' +
				", awsSecretKey='" + awsSecretKey + '\'' +
				", sessionToken='" + sessionToken + '\'' +
				'}';
	}
}
