// Stand-in for the sea_monster network library (bundled with the IM kit; not available): only the members this app calls.
package com.sea_monster.network;

/**
 * A network call; the app uses it only as a type.
 */
public abstract class AbstractHttpRequest {
}
