// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// listener of getAsString, called on the main thread. Java, so that Kotlin overrides may take the
// parameters as nullable or not.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
