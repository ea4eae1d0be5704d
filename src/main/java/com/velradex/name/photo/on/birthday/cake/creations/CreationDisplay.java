package com.velradex.name.photo.on.birthday.cake.creations;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.name.photo.on.birthday.cake.Fragments.CreationFragment;
import com.velradex.name.photo.on.birthday.cake.Fragments.GifFragment;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import java.util.ArrayList;

/**
 * The saved creations of the "Birthday" folder in two tabs: pictures (CreationFragment) and GIFs
 * (GifFragment). This screen is the listener both fragments tell when their last item is deleted.
 */
public class CreationDisplay extends AppCompatActivity implements
        CreationFragment.onActivityCalledListenerFromCreationFragment,
        GifFragment.onActivityCalledListenerFromGifFragment {

    /** Titles of the pictures tab and the GIFs tab. */
    private final String[] tabTitles = {"IMAGES", "GIFS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_display);

        TabLayout tabLayout = findViewById(R.id.creation_tabs);
        ViewPager viewPager = findViewById(R.id.creation_pager);
        // The fragment manager is the activity's, so after a recreation it hands back the
        // fragments it restored.
        viewPager.setAdapter(new CreationPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * CreationFragment shows its empty image itself when its last picture is deleted; nothing
     * else on this screen depends on the list.
     */
    @Override
    public void onActivityCalledFromCreationFragment(ArrayList<Media> mediaList) {
    }

    /**
     * GifFragment shows its empty image itself when its last GIF is deleted; nothing else on this
     * screen depends on the list.
     */
    @Override
    public void onActivityCalledFromCreationGifFragment(ArrayList<Media> mediaList) {
    }

    /**
     * Tab 0 is the pictures, tab 1 the GIFs. The listener is set in instantiateItem, so fragments
     * the fragment manager restores after a recreation get it too.
     */
    private class CreationPagerAdapter extends FragmentPagerAdapter {

        CreationPagerAdapter(FragmentManager fm) {
            // Only the tab in view is resumed. The other tab's fragment stays started, so work
            // tied to resume runs only for the visible tab.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the GIFs fragment. getCount keeps positions to 0 and
            // 1.
            if (position == 0) {
                return CreationFragment.newInstance();
            }
            return GifFragment.newInstance();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position, and calls
            // getItem only when there is none. Setting the listener here covers new and restored
            // fragments alike.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof CreationFragment) {
                ((CreationFragment) fragment).setOnActivityCalledListener(CreationDisplay.this);
            } else if (fragment instanceof GifFragment) {
                ((GifFragment) fragment).setListener(CreationDisplay.this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count comes from the titles. A third title with no getItem case would add
            // another GIFs tab.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position runs from 0 to getCount() - 1, so it always indexes tabTitles.
            return tabTitles[position];
        }
    }
}
