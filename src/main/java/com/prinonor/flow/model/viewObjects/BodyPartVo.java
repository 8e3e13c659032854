/*
 * Holds the front and back icons of one body part for display.
 */
package com.prinonor.flow.model.viewObjects;

import android.graphics.drawable.Drawable;

public class BodyPartVo {

    public Drawable mIconFront;
    public Drawable mIconBack;

    public BodyPartVo(Drawable iconFront, Drawable iconBack) {
        mIconFront = iconFront;
        mIconBack = iconBack;
    }
}
