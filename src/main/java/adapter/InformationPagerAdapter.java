/*
 * Supplies the help pager with one fragment per InformationPage, built on demand from the page at
 * the requested position.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import model.InformationPage;

/**
 * One InformationPageFragment per help page.
 */
public class InformationPagerAdapter extends FragmentPagerAdapter {
    private final List<InformationPage> pages;

    public InformationPagerAdapter(FragmentManager fragmentManager, List<InformationPage> pages) {
        // With this behaviour only the page on screen is resumed; the pages kept beside it stay
        // started but not resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return InformationPageFragment.newInstance(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
