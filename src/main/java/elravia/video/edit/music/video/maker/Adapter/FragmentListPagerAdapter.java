/*
 * Feeds a pager from a mutable list of fragments, one page per entry. When a page is instantiated,
 * the list entry is replaced with the instance FragmentPagerAdapter actually returns, so getItem
 * and getFragment then hand back the attached fragment. addFragment appends a page, creating the
 * list if needed, and notifies the pager.
 */
package elravia.video.edit.music.video.maker.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import elravia.video.edit.music.video.maker.home.GalleryFragment;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * May be null; getCount then reports 0 pages and getItem returns null.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public int getCount() {
        if (this.fragments == null || this.fragments.size() == 0) {
            return 0;
        }
        return this.fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        Fragment fragment = this.fragments.get(position);
        // indexOf equals position unless the same instance also sits earlier in the list, in which
        // case the earlier index is used.
        Object item = super.instantiateItem(viewGroup, this.fragments.indexOf(fragment));
        // The FragmentManager may re-attach an earlier instance of this page; keep the one shown,
        // so getFragment returns the fragment actually attached.
        this.fragments.set(position, (Fragment) item);
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        if (this.fragments == null || this.fragments.size() == 0) {
            return null;
        }

        return this.fragments.get(position);
    }

    /**
     * The fragment shown at this page.
     */
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    /**
     * Returns the new page count, so adding to a list of 2 returns 3.
     */
    public int addFragment(GalleryFragment galleryFragment) {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.fragments.add(galleryFragment);
        notifyDataSetChanged();
        return this.fragments.size();

    }
}
