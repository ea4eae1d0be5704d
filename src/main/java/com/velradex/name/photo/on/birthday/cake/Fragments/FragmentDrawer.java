/*
 * Fills the navigation drawer and wires it to the toolbar. onCreate loads the labels and the four
 * icons into static arrays, onCreateView pairs them into rows through getNavItems and sets two
 * image buttons that open links, and setupDrawer attaches an ActionBarDrawerToggle that tracks the
 * open state and fades the toolbar. A row tap goes through RecyclerTouchListener to the
 * FragmentDrawerListener and then closes the drawer, so setDrawerListener and setupDrawer must
 * both have run before the first tap. drawerView, drawerLayout and drawerOpened are static, so
 * they are shared with any code that reads them.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.adapter.NavDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

import model.NavDrawerItem;

public class FragmentDrawer extends Fragment {
    /**
     * Set by setupDrawer from the id it is given; a row tap passes it to closeDrawer.
     */
    public static View drawerView;
    /**
     * Set to true when the drawer opens and back to false when it closes.
     */
    public static boolean drawerOpened = false;
    private ActionBarDrawerToggle drawerToggle;
    public static DrawerLayout drawerLayout;
    private FragmentDrawerListener drawerListener;
    /**
     * Filled in onCreate and read by getNavItems, which is static and so depends on onCreate
     * having run first.
     */
    private static int[] navIcons;
    private static String[] navLabels;

    /**
     * Users will see these list items in the navigation drawer
     */
    public static List<NavDrawerItem> getNavItems() {
        List<NavDrawerItem> navItems = new ArrayList<>();
        // Label i is paired with icon i; the label array sets the count, so it must not hold more
        // entries than the four icons.
        for (int i = 0; i < navLabels.length; i++) {
            NavDrawerItem item = new NavDrawerItem();
            item.setTitle(navLabels[i]);
            item.setIconRes(navIcons[i]);
            navItems.add(item);
        }
        return navItems;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Must be called after the hosting activity exists, since it looks the drawer view up through
     * getActivity().
     */
    public void setupDrawer(int drawer, DrawerLayout layout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(drawer);
        drawerLayout = layout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), layout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Invalidating the options menu makes the activity rebuild it for the new drawer
                // state.
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                drawerOpened = false;
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                drawerOpened = true;
            }

            @Override
            public void onDrawerSlide(View slideView, float slideOffset) {
                super.onDrawerSlide(slideView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens: slideOffset 0 gives alpha
                // 1, 0.5 gives 0.75, and fully open gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // syncState is posted to run on a later main-loop pass, after setup returns, so the
        // toggle's icon matches the drawer's current state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        navIcons = new int[]{R.mipmap.home_sh,R.mipmap.rateus_sh,R.mipmap.share_sh,R.mipmap.more};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.drawerListItems);
        NavDrawerAdapter adapter = new NavDrawerAdapter(getActivity(), getNavItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), recyclerView, new FragmentDrawer.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter position goes to the host first, then the drawer set in setupDrawer
                // closes.
                drawerListener.onDrawerItemSelected(view, position);
                drawerLayout.closeDrawer(drawerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        ImageView app1Button = layout.findViewById(R.id.navigation_drawer_app1_imageview);
        app1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link in whatever app handles ACTION_VIEW for it; with no handler a
                // toast says so.
                String appLink = getString(R.string.app1);
                Uri uri1 = Uri.parse(appLink);
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(uri1);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView app2Button = layout.findViewById(R.id.navigation_drawer_app2_imageview);
        app2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first button, with the app2 link.
                String appLink = getString(R.string.app2);
                Uri uri2 = Uri.parse(appLink);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(uri2);
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return layout;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Turns raw touches into click and long-click calls carrying the tapped row's view and adapter
     * position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FragmentDrawer.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final FragmentDrawer.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive here from the detector rather than from
                    // onInterceptTouchEvent.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event goes through the detector, but only a completed tap over a row calls
            // onClick.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes the gesture from the RecyclerView, so scrolling and the
            // rows' own handling go on as usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }


}
