/*
 * TextView that applies a typeface loaded from the app's assets under "fonts/" plus a name. When
 * inflated from XML, the name comes from the customFont styleable attribute; the one-argument
 * constructor keeps the default typeface. setCustomFont can also be called later, and it returns
 * false and leaves the typeface unchanged when loading fails.
 */
package ar.com.daltario.android.deepbluesea;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewPlus extends TextView {
	
	private final static String TAG = "TextView";
	
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // A missing attribute gives null, which the concatenation turns into "fonts/null"; a
        // failed load is logged and the old typeface kept.
        String customFont = a.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(context, customFont);
        // Recycled after the read so the styled-attribute array is returned for reuse.
        a.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
    	Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/"+asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: "+e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
