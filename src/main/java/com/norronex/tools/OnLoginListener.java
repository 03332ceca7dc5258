package com.norronex.tools;

/**
 * Listener a sign-in or sign-up screen can be given (setOnLoginListener). The screens only keep
 * it; they call none of its methods yet, so it declares none.
 */
public interface OnLoginListener {
}
