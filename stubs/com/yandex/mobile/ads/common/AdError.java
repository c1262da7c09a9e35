// Stand-in for the Yandex mobile ads SDK (an ad service, not rebuilt here): why a show failed.
package com.yandex.mobile.ads.common;

public class AdError {

    public final String description;

    public AdError(String description) {
        this.description = description;
    }
}
