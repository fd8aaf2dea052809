/*
 * Shows an image clipped to a rounded card, built from the round_image_layout file through
 * FromLayoutFileLayout. Construction inflates that file. initAttributes then applies the optional
 * imageBackground, src and scaleType attributes to the image view. It also sets the card's corner
 * radius to half the smaller declared dimension, so a square size yields a circle.
 */
package com.seltatra.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltatra.commons.R;

public class RoundImageLayout extends FromLayoutFileLayout {
    /**
     * The integer read from the scaleType attribute indexes this array directly, so the array's
     * order decides the mapping; for example, 6 selects CENTER_CROP.
     */
    private static final ImageView.ScaleType[] scaleTypes = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    private AppCompatImageView imageView;
    private CardView cardView;

    public RoundImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private RoundImageLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.round_image_layout;
    }

    private ImageView getImageView() {
        return imageView;
    }


    @Override
    protected final void initAttributes(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        // The super call must come first: it inflates the layout, and the image and card views
        // cannot be found before that.
        super.initAttributes(context, attrs);
        imageView = (AppCompatImageView) findViewById(R.id.image_view);
        cardView = (CardView) findViewById(R.id.card_view);


        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundImageLayout, 0, 0);

        Drawable imageBackground = styledAttributes.getDrawable(R.styleable.RoundImageLayout_imageBackground);
        if (imageBackground != null) {
            imageView.setBackgroundDrawable(imageBackground);
        }
        Drawable src = styledAttributes.getDrawable(R.styleable.RoundImageLayout_src);
        if (src != null) {
            imageView.setImageDrawable(src);
        }
        // Reads the view's own layout_width and layout_height from the same attribute set, in a
        // separate array because they are framework attributes.
        final TypedArray sizeTypedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                new int[]{
                        android.R.attr.layout_width,
                        android.R.attr.layout_height
                }, 0, 0);


        int scaleType = styledAttributes.getInt(R.styleable.RoundImageLayout_scaleType, -1);
        if (scaleType != -1) {
            imageView.setScaleType(scaleTypes[scaleType]);
        }
        styledAttributes.recycle();

        // Example: a view declared 96px wide and 64px high takes the minimum, 64, and gets a
        // radius of 32.
        final int radius =
                Math.min(sizeTypedArray.getLayoutDimension(0, LayoutParams.WRAP_CONTENT),
                        sizeTypedArray.getLayoutDimension(1, LayoutParams.WRAP_CONTENT)) / 2;
        sizeTypedArray.recycle();
        cardView.setRadius(radius);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reusing the card's outline provider makes this frame's outline match the card's
            // rounded shape on API 21 and above, where outline providers exist.
            setOutlineProvider(cardView.getOutlineProvider());
        }
    }

}
