/*
 * Builds a new SynchProviderImpl for the given context on each call; nothing is cached or shared.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.Impl.SynchProviderImpl;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;

public class BaseProviderFactory {

    public static SynchProvider getSynchProvider(Context context) {
        return new SynchProviderImpl(context);
    }
}
