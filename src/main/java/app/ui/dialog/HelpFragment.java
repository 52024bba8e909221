/*
 * Shows a help dialog that pages through a list of image resources in a ViewPager, with a row of
 * bar indicators marking the visible page. The caller must supply the list through setPages before
 * the view is built, because onCreateView reads it for both the pager adapter and the indicators.
 * The bars are found again by their tags, and currentPage decides which one gets the primary
 * colour. The static helpers let other classes read and set that state and refresh the bars.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvavel.antiabandon.R;

import java.util.List;

import androidx.fragment.app.DialogFragment;

public class HelpFragment extends DialogFragment {

    public ViewPager pager;
    public TextView text;
    /**
     * Drawable resource ids, one per help page. It is null until setPages is called.
     */
    public List<Integer> pages;
    public int currentPage = 0;

    public static int getCurrentPage(HelpFragment fragment) {
        return fragment.currentPage;
    }

    public static List getPages(HelpFragment fragment) {
        return fragment.pages;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    public static ViewPager getPager(HelpFragment fragment) {
        return fragment.pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title style with the Holo light theme
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help, container, false);

        // The child fragment manager makes the page fragments belong to this dialog rather than to
        // the host activity.
        HelpPagerAdapter myPagerAdapter = new HelpPagerAdapter(getChildFragmentManager(), pages);


        LinearLayout container_indicators = v.findViewById(R.id.fragmentHelp_pageCounterContainer);

        int index = 0;

        // Each page gets one bar, 4dp tall with 2dp margins on both sides and layout weight 1, so
        // the bars share the row width equally. With three pages, each bar gets about a third of
        // the width. The tag "TAG_" plus the bar's index is how refreshIndicators finds it later.
        for (Integer page : pages) {
            ImageView indicator = new ImageView(getActivity());

            float height = 4;
            float margin_hor = 2;

            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getActivity().getResources().getDisplayMetrics());
            margin_hor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_hor, getActivity().getResources().getDisplayMetrics());


            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) height, 1);

            indicatorParams.setMargins((int) margin_hor, 0, (int) margin_hor, 0);

            indicator.setLayoutParams(indicatorParams);
            indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            indicator.setTag("TAG_" + index);


            container_indicators.addView(indicator);
            index++;

        }

        // Starts on the first page, so bar 0 is highlighted before the pager reports any change.
        currentPage = 0;
        refreshIndicators(v);
        text = v.findViewById(R.id.fragmentHelp_text);
        text.setOnClickListener(new NextPageClickListener(HelpFragment.this));

        pager = v.findViewById(R.id.fragmentHelp_pager);
        pager.setOnPageChangeListener(new PageChangeListener(HelpFragment.this, v));
        pager.setAdapter(myPagerAdapter);

        return v;
    }


    public final void refreshIndicators(View v) {
        // Looks up each bar by the same tag used when it was added, and skips any tag that finds
        // no view.
        for (int i = 0; i < pages.size(); i++) {
            View i_current = v.findViewWithTag("TAG_" + i);
            if (i_current != null) {
                i_current.setBackgroundColor((i == currentPage) ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.grey_500));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static int setCurrentPage(HelpFragment fragment, int page) {
        fragment.currentPage = page;
        return page;
    }

    public static void refreshIndicatorsOf(HelpFragment fragment, View v) {
        fragment.refreshIndicators(v);
    }

}
