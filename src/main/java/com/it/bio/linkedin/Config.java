/*
 * Holds the LinkedIn OAuth constants: the consumer key and secret for the service and client
 * factory, and the custom-scheme callback URL that LinkedinDialog watches for.
 */
package com.it.bio.linkedin;

/**
 * The app's LinkedIn keys (placeholders, like the Instagram ones) and its OAuth callback.
 */
public class Config {
	public static final String LINKEDIN_CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
	public static final String LINKEDIN_CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";
	public static final String OAUTH_CALLBACK_URL = "x-oauthflow-linkedin://callback";
}
