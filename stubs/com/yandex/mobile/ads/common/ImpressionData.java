// Stand-in for the Yandex mobile ads SDK (an ad service, not rebuilt here): an impression record.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
