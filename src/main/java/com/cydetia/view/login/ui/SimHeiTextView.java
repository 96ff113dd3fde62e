/*
 * TextView that sets its typeface from the simhei.ttf asset in every constructor.
 */
package com.cydetia.view.login.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimHeiTextView extends TextView {

    protected AssetManager mAssetManager;
    protected Context mContext;

    public SimHeiTextView(Context context) {
        super(context);
        this.init(context);
    }

    public SimHeiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SimHeiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With a null context, the view keeps its default typeface. getContext() returns the
        // context that was passed to super, so the assets come from the same context.
        if (context != null) {
            this.mAssetManager = getContext().getAssets();
            this.initTypeFace(); 
        }
    }

    private void initTypeFace() {
        Typeface tf = Typeface.createFromAsset(mAssetManager, "simhei.ttf");
        this.setTypeface(tf);
    }

}
