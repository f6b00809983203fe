/*
 * Implemented by callers to receive the outcome of a language selection.
 */
package com.snail.mobilesdk.helper.selectlanguage;

/**
 * 语言选择结果回调：选中语言的 lang 值，没有可选语言时为 ""
 */
public interface SelectResultCallback {
    void dealSelectLanguage(String language);
}
