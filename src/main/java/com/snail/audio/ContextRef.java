/*
 * Wraps an Android Context, which AudioToText's constructor reads through Context().
 */
package com.snail.audio;

import android.content.Context;

public class ContextRef
{
    private Context mctx = null;
    public ContextRef(Context ctx)
    {
        mctx = ctx;
    }

    public Context Context()
    {
        return mctx;

    }
}
