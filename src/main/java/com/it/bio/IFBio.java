package com.it.bio;

/**
 * Marker type shared by the app's session, screens and adapters. It declares no members.
 */
public interface IFBio {
}
