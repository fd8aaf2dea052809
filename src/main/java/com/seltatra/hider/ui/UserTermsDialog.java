/*
 * Shows a full-screen terms dialog with a transparent window, built from three resource ids (icon,
 * brand name, HTML terms summary) that newInstance stores in the fragment arguments. onViewCreated
 * reads the ids back and turns each link in the summary into a span that opens WebViewActivity
 * with the link's URL and visible text. It also wires the agree and disagree buttons, and
 * onActivityCreated makes the back key count as disagree. The listener comes separately through
 * setListener, and every handler checks it for null, so with no listener the choices do nothing.
 */
package com.seltatra.hider.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.R;

import java.io.Serializable;

public final class UserTermsDialog extends DialogFragment {


    /**
     * Argument keys: newInstance writes the ids under these keys and onViewCreated reads them back
     * with getInt.
     */
    public static final String KEY_ICON_ID = "icon_id";

    public static final String KEY_BRAND_ID = "brand_id";

    public static final String KEY_TERMS_SUM_ID = "terms_sum_id";

    public static final String KEY_CALL_BACK = "call_back";

    /**
     * Kept only in this field, not in the arguments; while it is null, the agree, disagree and
     * back handlers return without effect.
     */
    private ITermsAgreeListener listener;

    /**
     * The ids are stored as plain ints and only resolved in onViewCreated, where getString and
     * getDrawable throw Resources.NotFoundException if an id doesn't name a resource of the kind
     * it is used as.
     */
    public static UserTermsDialog newInstance (

            @IdRes int iconId,

            @StringRes int brandId,

            @StringRes int termsSumId
    )
    {

        Bundle bundle = new Bundle();
        UserTermsDialog dialog = new UserTermsDialog();
        bundle.putInt(KEY_ICON_ID, iconId);
        bundle.putInt(KEY_BRAND_ID ,brandId);
        bundle.putInt(KEY_TERMS_SUM_ID, termsSumId);
        dialog.setArguments(bundle);

        return dialog;
    }

    public final void setListener(ITermsAgreeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle bundle) {

        return inflater.inflate(R.layout.layout_hider_user_terms, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);


        TextView tvPolicySummary = (TextView) view.findViewById(R.id.tv_terms_policy_summary);

        // Html.fromHtml turns each anchor tag into a URLSpan over the anchor's text, and the loop
        // below replaces these.
        Spanned spanned = Html.fromHtml(this.getString(getArguments().getInt(KEY_TERMS_SUM_ID)));


        final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns an array built before the loop starts, so removing and adding spans
        // inside the loop doesn't change what is iterated. For example, "Read <a
        // href='u'>Terms</a>" gives one span over "Terms", from 5 to 10, and a tap on it opens
        // WebViewActivity with URL u and title "Terms".
        for (final URLSpan span : builder.getSpans(0, spanned.length(), URLSpan.class)) {


            // The position and flags are read before removeSpan, because getSpanStart and
            // getSpanEnd return -1 once the span is detached.
            final int spanStart = builder.getSpanStart(span);
            final int spanEnd = builder.getSpanEnd(span);
            final int spanFlags = builder.getSpanFlags(span);


            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);

                    intent.putExtra("EXTRA_KEY_URL", span.getURL());
                    // The title is the link's visible text, cut from the builder when the tap
                    // happens.
                    intent.putExtra("EXTRA_KEY_TITLE", builder.
                            subSequence(spanStart, spanEnd)
                            .toString());
                    getActivity().startActivity(intent);
                }
            };

            // Replaces the usual link look: the text is drawn white and without an underline.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.WHITE);// 文字颜色为白色
                    ds.setUnderlineText(false);// 是否显示下划线为否
                }
            };

            // The URLSpan itself is removed: it would take the tap first and open the link outside.
            builder.removeSpan(span);
            // Both new spans take the range and flags of the removed URLSpan, so the link keeps
            // the same extent.
            builder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
            builder.setSpan(underlineSpan, spanStart, spanEnd, spanFlags);


        }


        tvPolicySummary.setText(builder);


        // 使设置了超链接文本打开网页成为可能
        tvPolicySummary.setMovementMethod(LinkMovementMethod.getInstance());


        TextView tvDisagree = (TextView) view.findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The disagree button and the back key both end here, so a listener can't tell
                // them apart.
                if(listener != null) listener.onDisagree();
            }
        });


        TextView tvAgree = (TextView)view.findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if(listener != null)listener.onAgree();
            }
        });


        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        int iconId = getArguments().getInt(KEY_ICON_ID);
        // iconId is used as a drawable resource here, whatever its annotation says.
        ivIcon.setImageDrawable(getResources().getDrawable(iconId));


        TextView tvBrand = (TextView) view.findViewById(R.id.tv_brand);
        int brandId = getArguments().getInt(KEY_BRAND_ID);
        tvBrand.setText(getResources().getString(brandId));

    }

    /**
     * getDialog() is non-null only when the fragment is shown as a dialog, which these calls rely
     * on.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        //背景透明、拉伸
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // MATCH_PARENT in both directions makes the window fill the screen, so the layout draws
        // its own backdrop.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);

        //返回键视为不同意
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true stops the back key from cancelling the dialog. The down and up
                // events of one press both arrive here, so onDisagree is called only on the up
                // event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if(event.getAction() == KeyEvent.ACTION_UP && listener != null) listener.onDisagree();
                    return true;
                }

                // Any other key returns false and gets the dialog's default handling.
                return false;
            }
        });

    }

    /**
     * Does the same link conversion as onViewCreated and returns the result. Unlike onViewCreated,
     * it leaves each URLSpan in place, so every link range carries the URLSpan as well as the new
     * click and style spans.
     */
    private CharSequence buildClickableText(String txt) {
        Spanned spanned = Html.fromHtml(txt);


         final SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, spanned.length(), URLSpan.class)) {


            final int spanStart = builder.getSpanStart(span);
            final int spanEnd = builder.getSpanEnd(span);
            final int spanFlags = builder.getSpanFlags(span);


            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);

                    intent.putExtra("EXTRA_KEY_URL", span.getURL());
                    intent.putExtra("EXTRA_KEY_TITLE", builder.
                            subSequence(spanStart, spanEnd)
                            .toString());
                    getActivity().startActivity(intent);
                }
            };

            UnderlineSpan underlineSpan = new UnderlineSpan() {
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.WHITE);// 文字颜色为白色
                    ds.setUnderlineText(false);// 是否显示下划线为否
                }
            };

            // spanFlags is copied from the URLSpan, so the new spans grow or shrink with later
            // edits to the text in the same way the link would.
            builder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
            builder.setSpan(underlineSpan, spanStart, spanEnd, spanFlags);

        }

        return builder;

    }

    /**
     * Applies the click and style spans to a single URLSpan in a builder the caller owns, leaving
     * the URLSpan attached. The title is read from that builder at click time, so later edits to
     * its text change the title that is shown.
     */
    private void applyLinkSpan(final SpannableStringBuilder builder, final URLSpan span) {
        final int spanStart = builder.getSpanStart(span);
        final int spanEnd = builder.getSpanEnd(span);
        final int spanFlags = builder.getSpanFlags(span);


        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public final void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);

                intent.putExtra("EXTRA_KEY_URL", span.getURL());
                intent.putExtra("EXTRA_KEY_TITLE", builder.
                        subSequence(spanStart, spanEnd)
                        .toString());
                getActivity().startActivity(intent);
            }
        };


        UnderlineSpan underlineSpan = new UnderlineSpan() {
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.WHITE);// 文字颜色为白色
                ds.setUnderlineText(false);// 是否显示下划线为否
            }
        };

        builder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);

        builder.setSpan(underlineSpan, spanStart, spanEnd, spanFlags);

    }

    /**
     * Reports the user's choice. It extends Serializable, so an implementation can be stored in a
     * Bundle through putSerializable.
     */
    public interface ITermsAgreeListener extends Serializable {

        void onAgree();
        void onDisagree();

    }



}
