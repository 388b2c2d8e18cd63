// Stand-in for the attribution SDK's IAttributionQueryListener: receives the attribution answer and its status.
package com.reyun.tracking.utils;

public interface IAttributionQueryListener {
    void onComplete(int status, String answer);
}
