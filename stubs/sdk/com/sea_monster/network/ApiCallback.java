// Stand-in for the sea_monster network library (bundled with the IM kit; not available): only the members this app calls.
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

/**
 * Answers of a network call.
 */
public interface ApiCallback {
    void onComplete(AbstractHttpRequest request, Object obj);

    void onFailure(AbstractHttpRequest request, BaseException e);
}
