/*
 * Lays out a message bar, a scrolling text view beside a close icon, tied to an object of class d.
 * The constructor measures the text with a 14sp TextView's paint, makes the icon a square twice
 * that height, and builds the d from the text height and a b callback made with this object.
 * createContentView builds the layout and stores its TextView, which show fills before passing the
 * given view to d.a(View); isShowing asks d.a() for its state.
 */
package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class a
{
        d dialog = null;
        Context context = null;
        TextView textView = null;
        int iconSize;

        public a(Context context, String text)
        {
                this.context = context;
                // A measured text height of 20 px gives a 40 by 40 icon; null text measures 0,
                // giving a zero-size icon.
                this.iconSize = this.measureTextHeight(text) *2;
                b callback = new b(this);
                TextPaint paint = this.createTextView().getPaint();
                int textHeight;
                if(null != paint && null != text)
                {
                        Rect bounds = new Rect();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        bounds.width();
                }

                textHeight = this.measureTextHeight(text);
                this.dialog = new d(textHeight, callback);
        }

        /**
         * Height of the text's bounding box under a new 14sp TextView's paint, or 0 for null text;
         * each call builds a throwaway TextView.
         */
        private int measureTextHeight(String text)
        {
                TextPaint paint = this.createTextView().getPaint();
                int height;
                if(null != paint && null != text)
                {
                        Rect bounds = new Rect();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        height = bounds.height();
                } else {
                        height = 0;
                }

                return height;
        }

        // Builds the bar with the scrollable message text on the left and the close icon on the right.
        static View createContentView(a owner, int iconId)
        {
                RelativeLayout layout = new RelativeLayout(owner.context);
                layout.setBackgroundColor(-503584328);
                layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                Drawable icon = com.unionpay.mobile.android.resource.c.a(owner.context).a(iconId);
                ImageView closeView = new ImageView(owner.context);
                // The hash code serves as the view id so the text's LEFT_OF rule below can point
                // at this icon.
                closeView.setId(closeView.hashCode());
                if(icon != null)
                {
                        closeView.setBackgroundDrawable(icon);
                } else {
                        closeView.setBackgroundResource(android.R.drawable.ic_delete);
                }
                closeView.setOnClickListener(new c(owner));
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(owner.iconSize, owner.iconSize);
                // Rule 11 aligns the icon to the parent's right edge and rule 15 centres it
                // vertically; -1 is RelativeLayout's value for true.
                closeParams.addRule(11, -1);
                closeParams.addRule(15, -1);
                layout.addView(closeView, closeParams);
                owner.textView = owner.createTextView();
                ScrollView scrollView = new ScrollView(owner.context);
                scrollView.addView(owner.textView);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                // Rules 9 and 15 pin the scroll view left and centre it vertically, and rule 0
                // keeps it left of the icon so the two never overlap.
                textParams.addRule(9, -1);
                textParams.addRule(15, -1);
                textParams.addRule(0, closeView.getId());
                textParams.leftMargin = com.unionpay.mobile.android.global.a.c_2;
                layout.addView(scrollView, textParams);
                return layout;
        }

        final TextView createTextView()
        {
                TextView view;
                (view = new TextView(this.context)).setTextColor(-10466801);
                float size = 14.0F;
                view.setTextSize(size);
                return view;
        }

        public final void show(View cl, String text)
        {
                // textView is null until createContentView has run, so earlier text is dropped;
                // null text keeps the current text.
                if(text != null && this.textView != null)
                {
                        this.textView.setText(text);
                }

                this.dialog.a(cl);
        }

        public final boolean isShowing()
        {
                boolean showing;
                // False when either the d or the object d.a() returns is null.
                if(this.dialog != null && this.dialog.a() != null)
                {
                        showing = this.dialog.a().isShowing();
                } else {
                        showing = false;
                }

                return showing;
        }
}
