// Stand-in for the sea_monster network library (bundled with the IM kit; not available): only the members this app calls.
package com.sea_monster.exception;

/**
 * A failed network call.
 */
public class BaseException extends Exception {
}
