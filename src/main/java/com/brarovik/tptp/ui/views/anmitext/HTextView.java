/*
 * Draws this TextView's text through a TextEffect picked once, in the constructor, from an integer
 * mode attribute. The constructor builds the matching effect and calls init with this view, so the
 * effect is ready before the first onDraw. Each draw passes the canvas to the effect, and
 * animateText forwards new text to it. The mode integer is saved and restored through SavedState.
 */
package com.brarovik.tptp.ui.views.anmitext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import resources.Styleables;
import texteffect.CharEffect;
import texteffect.PlainEffect;
import texteffect.SwitchEffect;
import texteffect.TextEffect;

/**
 * 文字动效控件
 */
public class HTextView extends AppCompatTextView {
    public int mode;
    public TextEffect effect = new PlainEffect(); //默认效果

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 解析自定义 `mode`属性
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.HTextView);
        // Index 0 of the styleable array defaults to mode 0. A mode outside 0 to 2 matches no case
        // and keeps the PlainEffect from the field initializer.
        mode = ta.getInt(0, 0);
        switch (mode) {
            case 0:
                effect = new PlainEffect();
                break;
            case 1:
                effect = new SwitchEffect();
                break;
            case 2:
                effect = new CharEffect();
                break;
        }
        // The TypedArray is recycled only after the mode has been read from it.
        ta.recycle();

        // 初始化动效
        effect.init(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Both effect paints get the current text color on every frame, so text color changes
        // reach the effect. super.onDraw is not called, so the effect does all text drawing.
        effect.getTextPaintBefore().setColor(getCurrentTextColor());
        effect.getTextPaintAfter().setColor(getCurrentTextColor());
        effect.draw(canvas);
    }

    /**
     * 启动动画, 开始新旧文本的变换.
     */
    public final void animateText(String txt) {
        effect.startAnimation(txt);
    }

    /**
     * 动效保存状态类
     */
    public static final class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public int mode;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // Reads values in the same order writeToParcel writes them: superclass state first,
            // then the mode int.
            this.mode = in.readInt();
        }

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mode);
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // Only the mode field is restored; the effect built in the constructor stays as it is.
            this.mode = ss.mode;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mode = this.mode;
        return ss;
    }
}
