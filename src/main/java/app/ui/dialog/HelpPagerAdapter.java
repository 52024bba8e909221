/*
 * Supplies the help pager with one fragment per image resource id, and each fragment shows its
 * image in a template layout. The id reaches the page through its arguments bundle, which the page
 * reads back in onCreateView.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galvavel.antiabandon.R;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class HelpPagerAdapter extends FragmentPagerAdapter {

    /**
     * The same list the help dialog passed in, and its size is the page count.
     */
    public List<Integer> pages;

    public HelpPagerAdapter(FragmentManager fm, List<Integer> pages) {
        super(fm);
        this.pages =pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        HelpPageFragment page = new HelpPageFragment();
        Bundle args = new Bundle();
        // This key must match the one read in HelpPageFragment.onCreateView.
        args.putInt("image_resource_id", pages.get(position));
        page.setArguments(args);
        return page;
    }

    public static class HelpPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.template_help, container, false);

            ImageView imageView = view.findViewById(R.id.templateHelp_image);
            int resource = getArguments().getInt("image_resource_id");
            imageView.setImageResource(resource);

            return view;
        }

    }


}
