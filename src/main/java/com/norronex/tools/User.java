package com.norronex.tools;

/**
 * The user a sign-in or sign-up screen is working on. The screens only create it; none of its
 * members is used yet.
 */
public class User {

	public User() {
	}
}
