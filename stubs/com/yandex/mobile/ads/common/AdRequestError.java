// Stand-in for the Yandex mobile ads SDK (an ad service, not rebuilt here): why a load failed.
package com.yandex.mobile.ads.common;

public class AdRequestError {

    public final String description;

    public AdRequestError(String description) {
        this.description = description;
    }
}
