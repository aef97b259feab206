/*
 * Builds the agreement line under a login form: a grey prefix text followed by underlined item
 * names, each of which opens WebShowViewImpl with that item's name and URL. setNegotiationList
 * stores the list, centres the content and calls updateView, which adds the child views once. In
 * pad mode everything goes in one horizontal row. On phones, measured text widths decide between a
 * single row and stacked rows, and only lists of one or two items produce views.
 */
package talriro.com.lib_ui.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.config.Negotiation;
import talriro.com.lib_ui.ui.web.WebShowViewImpl;
import talriro.com.login.R;
import talriro.com.login.utils.AppUtils;

import java.util.List;

public class NegotiationView extends LinearLayout {
    private static final String TAG = "NegotiationView";
    /**
     * The prefix shown before the items; on phones, its measured width decides whether a single
     * item fits beside it.
     */
    private static final String BASE_STR = "登录即表示您同意";
    /**
     * Set only through setNegotiationList, and updateView expects it to be non-null.
     */
    private List<Negotiation> negotiationList;
    /**
     * Must be set before setNegotiationList, because the layout is built only then and reads this
     * flag.
     */
    private boolean isUsePad = false;

    public NegotiationView(Context context) {
        this(context, null);
    }

    public NegotiationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NegotiationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Children are added without removing existing ones, so a second call adds a second set.
     */
    private void updateView() {
        int screenWidth = AppUtils.getScreenWidth(WYLoginSDK.getInstance().getApplication());
        // The 14 passed here matches the setTextSize(14) on every TextView below, so the measured
        // widths fit the drawn text.
        int baseStrWidth = AppUtils.getTextWidth(WYLoginSDK.getInstance().getApplication(), BASE_STR, 14);
        if (isUsePad) {
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            addView(createBaseTVView());
            // Pad mode needs at least one item, because the last item is read before the loop
            // starts.
            Negotiation last = negotiationList.get(negotiationList.size() - 1);
            for (Negotiation item : negotiationList) {
                TextView textView = createNegotiationItemView(item);
                // The last item is found by name. With items A, B and C, A and B get a 20 right
                // margin, and C gets none; an earlier item with the same name as the last would
                // also get none.
                if (item.getName().equals(last.getName())) {
                    addView(textView);
                }
                else {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 20, 0);
                    addView(textView, layoutParams);
                }
            }
        }
        else {
            // With a single item, it fits on the prefix's row when screenWidth - 80 - prefix width
            // - item width > 0; for example, 1080 - 80 - 300 - 200 = 500 gives one horizontal row.
            // Otherwise the layout turns vertical, with the item 2 below the prefix.
            if (negotiationList.size() == 1) {
                // 如果只有一条记录，则单独一行或者同一行。
                int negotiationWidth = AppUtils.getTextWidth(WYLoginSDK.getInstance().getApplication(), negotiationList.get(0).getName(), 14);
                // 预留出两边的空隙。
                if (screenWidth - 80 - baseStrWidth - negotiationWidth > 0) {
                    setOrientation(HORIZONTAL);
                    TextView baseStrTV = createBaseTVView();
                    TextView textView = createNegotiationItemView(negotiationList.get(0));
                    addView(baseStrTV);
                    addView(textView);

                }
                else {
                    setOrientation(VERTICAL);
                    TextView baseStrTV = createBaseTVView();
                    addView(baseStrTV);
                    TextView textView = createNegotiationItemView(negotiationList.get(0));
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 2, 0, 0);
                    addView(textView, layoutParams);
                }
            }
            else if (negotiationList.size() == 2) {
                // 如果有两条记录，计算是否能放在同一行。
                int allNegotiationWidth = AppUtils.getTextWidth(WYLoginSDK.getInstance().getApplication(), negotiationList.get(0).getName(), 14) +
                        AppUtils.getTextWidth(WYLoginSDK.getInstance().getApplication(), negotiationList.get(1).getName(), 14);
                // With two items, the prefix always takes its own top row, so only the two item
                // widths plus 80 for the edges and 20 for the gap between them are subtracted. For
                // example, 720 - (300 + 350) - 100 = -30 means the items are stacked.
                int useAbleWidth = screenWidth - allNegotiationWidth - 80 - 20;
                TextView baseTV = createBaseTVView();
                TextView textView1 = createNegotiationItemView(negotiationList.get(0));
                TextView textView2 = createNegotiationItemView(negotiationList.get(1));
                // When both items fit, they sit side by side in a centred nested row, 2 below the
                // prefix and 20 apart.
                if (useAbleWidth > 0) {
                    setOrientation(VERTICAL);
                    addView(baseTV);
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 2, 0, 0);
                    linearLayout.setLayoutParams(params);
                    linearLayout.setOrientation(HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.addView(textView1);
                    LayoutParams textView2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textView2Params.setMargins(20, 0, 0, 0);
                    linearLayout.addView(textView2, textView2Params);
                    addView(linearLayout);
                }
                else {
                    setOrientation(VERTICAL);
                    addView(baseTV);
                    LayoutParams info1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Both items share this one params object, so each gets a top margin of 15.
                    info1Params.setMargins(0, 15, 0, 0);
                    addView(textView1, info1Params);
                    addView(textView2, info1Params);
                }
            }
        }
    }

    /**
     * Same grey colour and size 14 as the item views, but with no underline and no click handler.
     */
    private TextView createBaseTVView() {
        TextView baseStrTV = createTextView();
        baseStrTV.setText(BASE_STR);
        baseStrTV.setTextColor(ContextCompat.getColor(getContext(), R.color.c999999));
        baseStrTV.setTextSize(14);
        return baseStrTV;
    }

    @NonNull
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @NonNull
    private TextView createNegotiationItemView(final Negotiation negotiation) {
        TextView textView = createTextView();
        textView.setText(negotiation.getName());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.c999999));
        // The underline flag is added to the paint's flags, so anti-aliasing and the rest stay.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextSize(14);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this view's context to start the web screen, with the item's name as the
                // page title.
                WebShowViewImpl.start(getContext(), negotiation.getName(), negotiation.getUrl());
            }
        });
        return textView;
    }

    public void setNegotiationList(List<Negotiation> negotiationList) {
        this.negotiationList = negotiationList;
        // 内容居中。
        setGravity(Gravity.CENTER);
        // Centring is applied in both modes; pad mode sets it again inside updateView.
        updateView();
    }

    public void setUsePad(boolean usePad) {
        isUsePad = usePad;
    }
}
