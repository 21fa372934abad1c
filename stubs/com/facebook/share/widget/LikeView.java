// Stand-in for Facebook's like button (a sign-in service's widget, not rebuilt): a plain button
// that shows the word "Like".
package com.facebook.share.widget;

import android.content.Context;
import android.widget.Button;

public class LikeView extends Button {
    public enum ObjectType { PAGE }
    public enum Style { BUTTON }
    public enum HorizontalAlignment { CENTER }

    public LikeView(Context context) {
        super(context);
        setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {}

    public void setLikeViewStyle(Style style) {}

    public void setHorizontalAlignment(HorizontalAlignment alignment) {}
}
