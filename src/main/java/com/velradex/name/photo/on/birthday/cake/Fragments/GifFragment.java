/*
 * Shows GIF images from the external images collection whose bucket is named "Birthday" in a
 * two-column grid, and opens a share screen for a tapped tile. onCreateView binds the views and
 * starts a background MediaStore query that refills the shared mediaList. When the query finishes,
 * the main thread builds the grid adapter over that same list, or shows the placeholder image if
 * nothing matched. A tap bounces the tile, and GifShareAnimationListener then starts the share
 * screen for a result. That result's "deleted_list" extra is used to drop items from mediaList and
 * the grid, and the host listener is told once the list is empty.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.AppUtils;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class GifFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView noCreationsImage;
    private GifAdapter adapter;
    /**
     * Shared with GifAdapter and GifShareAnimationListener, so the adapter positions always index
     * straight into this list.
     */
    final ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Holds the activity seen in onCreateView; queryGifMedia reads it on the io thread, so it is
     * set before the load starts.
     */
    WeakReference<Context> contextRef;
    private onActivityCalledListenerFromGifFragment listener;
    /**
     * Collects the load subscriptions so onDestroyView can drop any still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressBar progressBar;

    /**
     * The host receives the now-empty list when a share-screen result removes the last item.
     */
    public interface onActivityCalledListenerFromGifFragment {
        void onActivityCalledFromCreationGifFragment(ArrayList<Media> mediaList);
    }

    public static GifFragment newInstance() {
        return new GifFragment();
    }

    /**
     * A single-item source whose value only triggers the map step, so each subscription runs the
     * query once.
     */
    private static Observable<String> justEmptyString() {
        return Observable.just("");
    }

    /**
     * Runs as the map step of loadGifsAsync, on the io scheduler, and passes queryGifMedia's
     * Boolean on to onNext.
     */
    private Boolean loadGifs(String mode) throws Exception {
        return queryGifMedia();
    }

    /**
     * For each id in "deleted_list", scans mediaList for the first entry with that id, removes it
     * and notifies the adapter; ids that are not found are skipped. Example: ids [7, 9, 4] with
     * deleted [9] gives position 1, notifyItemRemoved(1), then notifyItemRangeChanged(1, 2). Any
     * exception is printed and swallowed.
     */
    private void removeDeletedMedia(Intent data) {
        try {
            ArrayList<Media> mediaDeletedList = data.getParcelableArrayListExtra("deleted_list");
            if (mediaDeletedList != null && mediaDeletedList.size() > 0) {
                for (int i = 0; i < mediaDeletedList.size(); i++) {
                    long objectId = mediaDeletedList.get(i).getId();
                    int mediaObjectPosition = -1;
                    for (int m = 0; m < mediaList.size(); m++) {
                        if (mediaList.get(m).getId() == objectId) {
                            mediaObjectPosition = m;
                            break;
                        }
                    }
                    if (mediaObjectPosition > -1) {
                        mediaList.remove(mediaObjectPosition);
                        adapter.notifyItemRemoved(mediaObjectPosition);
                        // The items behind the removed one are rebound because each holder
                        // resolves its item by adapter position when it binds.
                        adapter.notifyItemRangeChanged(mediaObjectPosition, mediaList.size());
                    }
                }
                // The listener and placeholder are reached only when the list ends up empty;
                // setListener must have been called before then.
                if (mediaList.size() == 0) {
                    listener.onActivityCalledFromCreationGifFragment(mediaList);
                    noCreationsImage.setVisibility(View.VISIBLE);
                    mediaDeletedList.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs queryGifMedia on a background scheduler and builds the grid on the main thread; the
     * subscription is kept in disposables until the view goes.
     */
    private void loadGifsAsync() {
        try {

            // subscribeOn puts the query on the io scheduler, and observeOn brings onNext and
            // onError back to the main thread, where the views are touched.
            disposables.add(justEmptyString().map(this::loadGifs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed load ends like an empty one: the spinner goes and the
                            // placeholder shows.
                            progressBar.setVisibility(View.GONE);
                            noCreationsImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(Boolean mediaLoaded) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                // Reverses the list in place before the adapter exists, which
                                // turns the newest-first query order into oldest-first.
                                if (AppUtils.isRtlLayout()) {
                                    Collections.reverse(mediaList);
                                }
                                if (mediaList.size() > 0) {
                                    noCreationsImage.setVisibility(View.GONE);
                                    // Two columns match the square half-screen-width tiles that
                                    // GifViewHolder sizes.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(GifFragment.this.getContext(),2);
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                    adapter = new GifAdapter(GifFragment.this.getContext());
                                    recyclerView.setAdapter(adapter);
                                }else {
                                    if (noCreationsImage != null) {
                                        noCreationsImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears mediaList, then queries external images in the "Birthday" bucket, newest DATE_TAKEN
     * first. It keeps only rows whose DISPLAY_NAME ends with ".gif", and the match is
     * case-sensitive, so "cake.GIF" is skipped. Each kept row becomes a Media whose path is the
     * content URI built from its _ID; for example, id 42 gives EXTERNAL_CONTENT_URI followed by
     * "/42". Returns false in every case.
     */
    private Boolean queryGifMedia() {
        mediaList.clear();
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        String[] selectionArgs = {"Birthday"};
        Cursor mediaCursor = contextRef.get().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ",
                selectionArgs,
                sortOrder);
        if (mediaCursor != null) {
            try {
                // If a row throws partway through, the entries added so far stay in the list, and
                // the finally block still closes the cursor.
                for (int counter = 0; counter < mediaCursor.getCount(); counter++) {
                    mediaCursor.moveToPosition(counter);
                    String fileName = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (fileName.endsWith(".gif")) {
                        // MediaStore.Video.Media._ID names the same "_id" column as the images
                        // constant, so it reads this row's image id.
                        long objectId = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, objectId);
                        Media media = new Media();
                        media.setPath(uri.toString());
                        media.setName(fileName);
                        media.setId(objectId);
                        mediaList.add(media);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaCursor.close();
            }
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /** Drops a load still running, so it does not outlive the views it fills. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, leaves the container usable, so a recreated view can add a new
        // load.
        disposables.clear();
    }

    /**
     * An inner class that reads the fragment's mediaList directly, so its item count follows every
     * change made to that list.
     */
    public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

        Context context;

        /**
         * One Animation instance is loaded per adapter and shared by all tiles.
         */
        private final Animation animation;

        public class GifViewHolder extends RecyclerView.ViewHolder {
            private final GifImageView gifImage;
            private final CardView cardView;

            public GifViewHolder(View view) {
                super(view);
                gifImage = view.findViewById(R.id.creation_imageView);
                cardView = view.findViewById(R.id.rel_gif);
                // Makes each tile square at half the screen width; for example, a screen 1080 px
                // wide gives 540 x 540 tiles.
                int width = getResources().getDisplayMetrics().widthPixels / 2;
                int height = width;
                cardView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            }

        }

        GifAdapter(Context context) {
            this.context = context;
            animation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);
        }

        /**
         * Because the animation object is shared, setting the listener replaces the previous one.
         * The tile tapped most recently therefore decides which item opens when the animation
         * ends.
         */
        private void animateThenOpen(final GifViewHolder viewHolder, View view) {
            viewHolder.cardView.startAnimation(animation);
            animation.setAnimationListener(new GifShareAnimationListener(GifFragment.this, viewHolder));
        }

        @Override
        public void onBindViewHolder(final GifViewHolder holder, int position) {
            try {
                // Looks up the item by the holder's current adapter position, and thumbnail(0.1f)
                // shows a tenth-size preview first.
                Glide.with(context).load(Uri.parse(mediaList.get(holder.getAdapterPosition()).getPath()))
                        .thumbnail(0.1f)
                        .into(holder.gifImage);
                // The listener is set again on every bind, so a recycled holder opens its current
                // item.
                holder.cardView.setOnClickListener(view -> animateThenOpen(holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.image_adapter_creations, parent, false);
            return new GifViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

    }


    public void setListener(onActivityCalledListenerFromGifFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12345 is the request code used by GifShareAnimationListener when it opens the share screen.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                final Runnable myRunnable = () -> removeDeletedMedia(data);
                mainHandler.postDelayed(myRunnable, 250);
            }
            if (adapter.getItemCount() == 0) {
                noCreationsImage.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.creations_fragment_layout, container, false);
        recyclerView = v.findViewById(R.id.creations_recyclerview);
        noCreationsImage = v.findViewById(R.id.no_creations_im);
        progressBar = v.findViewById(R.id.progress_bar);
        // Must be set before loadGifsAsync, because the background query dereferences it.
        contextRef = new WeakReference<>(getActivity());
        loadGifsAsync();
        return v;
    }
}
