/*
 * Thin instance wrapper that hands the total-memory query straight to CommonUtil, with no caching
 * or unit conversion.
 */
package com.snail.mobilesdk.helper.process;

import com.snail.mobilesdk.core.util.CommonUtil;

public class ProcessUtil {

    /**
     * 获取总物理内存（byte）
     */
    public long getTotalMemory() {
        return CommonUtil.getTotalMemory();
    }
}
