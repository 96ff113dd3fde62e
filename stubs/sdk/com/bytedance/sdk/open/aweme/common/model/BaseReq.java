/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
