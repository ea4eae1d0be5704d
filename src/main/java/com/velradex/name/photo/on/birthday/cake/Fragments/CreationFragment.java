/*
 * Lists the user's saved images from the media store's "Birthday" bucket in a two-column staggered
 * grid, and opens a share screen when one is tapped. onCreateView finds the views and calls
 * startLoadingMedia, which runs loadImages on an RxJava io thread to fill mediaList and
 * mediaHeights, then builds the adapter on the main thread. The two lists are paired by index:
 * every add, remove and reverse touches both, and the adapter reads a height and a media item at
 * the same position. A tap bounces the card and hands off to ShareAnimationListener. The share
 * screen's result comes back through onActivityResult, where deleted items are dropped from both
 * lists.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class CreationFragment extends Fragment {
    private CreationAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Pixel height for each grid cell, kept at the same index as its item in mediaList.
     */
    private ArrayList<Integer> mediaHeights = new ArrayList<>();
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Half the screen width in pixels, set in onCreateView before loading starts; it is both the
     * cell width and the base for each cell's height.
     */
    private int imageWidth;
    /**
     * Package-visible so ShareAnimationListener can send the tapped item and the whole list to the
     * share screen.
     */
    final ArrayList<Media> mediaList = new ArrayList<>();
    private ImageView noCreationsImage;
    /**
     * Holds the hosting activity; read on the io thread by loadImages and by
     * ShareAnimationListener to build its intent.
     */
    WeakReference<Context> contextRef;
    /**
     * Told, with the emptied list, when deletions leave no items.
     */
    private onActivityCalledListenerFromCreationFragment onActivityCalledListener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of CreationFragment.
     */
    public static CreationFragment newInstance() {
        return new CreationFragment();
    }


    /**
     * Emits a single item whose value loadMediaInBackground ignores, so the chain runs the load
     * exactly once.
     */
    private static Observable<String> createEmptyInput() {
        return Observable.just("");
    }

    /**
     * Runs on the io scheduler inside map; its Boolean result is what onNext receives.
     */
    private Boolean loadMediaInBackground(String input) throws Exception {
        return loadImages();
    }

    /**
     * Handles the list the share screen returns under "deleted_list": each entry is matched by id
     * against mediaList, and the first match is removed from both lists at the same index.
     */
    private void removeDeletedMedia(Intent data) {
        try {
            ArrayList<Media> deletedList = data.getParcelableArrayListExtra("deleted_list");
            if(deletedList!=null && deletedList.size()>0){
                for (int j = 0; j < deletedList.size(); j++) {
                    Media deletedMediaObj = deletedList.get(j);
                    int delPos = -1;
                    long id = deletedMediaObj.getId();
                    for (int i = 0; i < mediaList.size(); i++) {
                        if(mediaList.get(i).getId()==id){
                            delPos = i;
                            break;
                        }
                    }

                    // Example: ids [5, 7, 9] with 7 deleted gives delPos 1, so both lists drop
                    // index 1, notifyItemRemoved(1) runs, and positions from 1 on (count 2) are
                    // rebound; an id not found leaves delPos at -1 and changes nothing.
                    if(delPos>-1){
                        mediaList.remove(delPos);
                        mediaHeights.remove(delPos);
                        adapter.notifyItemRemoved(delPos);
                        adapter.notifyItemRangeChanged(delPos, mediaList.size());
                    }
                }
                // Once nothing is left, the listener gets the empty list and the placeholder
                // shows.
                if(mediaList.size()==0){
                    onActivityCalledListener.onActivityCalledFromCreationFragment(mediaList);
                    noCreationsImage.setVisibility(View.VISIBLE);
                    deletedList.clear();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the media store off the main thread and builds the adapter back on the main thread,
     * where views may be touched. The subscription is held in disposables until the view goes.
     */
    private void startLoadingMedia() {
        try {
            disposables.add(createEmptyInput()
                    .map((String input) -> CreationFragment.this.loadMediaInBackground(input))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.observers.DisposableObserver<Boolean>() {
                        // Called when the chain is subscribed, on the calling main thread and
                        // before the query runs, so the spinner shows during the load.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                if(progressBar.getVisibility()== View.GONE){
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed load ends like an empty one: the spinner goes and the
                            // placeholder shows.
                            progressBar.setVisibility(View.GONE);
                            noCreationsImage.setVisibility(View.VISIBLE);
                        }

                        // Receives the one load result on the main thread; the lists are already
                        // filled by then, so only views change here.
                        @Override
                        public void onNext(Boolean mediaLoaded) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                // On API 30 and above both lists are reversed together, turning
                                // the newest-first query order into oldest-first while keeping
                                // each height beside its item.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Collections.reverse(mediaList);
                                    Collections.reverse(mediaHeights);
                                }
                                if(mediaList.size()>0){
                                    noCreationsImage.setVisibility(View.GONE);
                                    // The adapter is only created when there are items; with none,
                                    // the placeholder shows instead.
                                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager( 2, StaggeredGridLayoutManager.VERTICAL));
                                    adapter = new CreationAdapter(CreationFragment.this.getContext());
                                    recyclerView.setAdapter(adapter);
                                }
                                else{
                                    if(noCreationsImage!=null){
                                        noCreationsImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread and fills both lists in step. Both are cleared first, so a
     * second call starts them together.
     */
    private Boolean loadImages() {
        mediaList.clear();
        mediaHeights.clear();
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
        };

        // Only images whose bucket display name equals Birthday are selected, sorted newest
        // DATE_TAKEN first.
        String folderName = "Birthday";
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
        String[] selectionArgs = new String[]{folderName};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";


        Cursor imageCursor = contextRef.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,  selection, selectionArgs,sortOrder);
        if (imageCursor != null) {
            try{
                for (int i = 0; i < imageCursor.getCount(); i++) {
                    imageCursor.moveToPosition(i);
                    int width = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                    int height = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                    String displayName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // The extension check is case sensitive, so names ending in .JPG or .PNG are
                    // skipped.
                    if (displayName.endsWith(".jpg") || displayName.endsWith(".jpeg") || displayName.endsWith(".png")) {
                        long id = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        // Rows reporting a zero width or height are skipped, which also keeps the
                        // division below from dividing by zero.
                        if (width > 0 && height>0) {
                            // Item height keeps the image's aspect ratio at the column width
                            int itemHeight = (imageWidth * height / width);
                            // Example: on a 1080 pixel wide screen imageWidth is 540, so a 1000 x
                            // 1500 image gets a 540 * 1500 / 1000 = 810 pixel cell.
                            mediaHeights.add(itemHeight);
                            Media mediaObject = new Media();
                            mediaObject.setPath(imageUri.toString());
                            mediaObject.setName(displayName);
                            mediaObject.setId(id);
                            mediaList.add(mediaObject);
                        }
                    }
                }
            }
            catch (Exception e) {
                // A failure on any row stops the scan but keeps the rows already added; finally
                // closes the cursor in both cases.
                e.printStackTrace();
            }
            finally {
                imageCursor.close();
            }
        }
        // onNext reads nothing from this value; the filled lists carry the result.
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
        disposables.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12345 is the request code ShareAnimationListener passes to startActivityForResult, so
        // only results from that share screen are handled here.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                // Removal is posted to the main looper 250 ms later, so the adapter check below
                // runs first, against the list as it stood before removal.
                new Handler(Looper.getMainLooper()).postDelayed(() -> removeDeletedMedia(data), 250);
            }
            if(adapter.getItemCount()==0){
                noCreationsImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnActivityCalledListener(onActivityCalledListenerFromCreationFragment listener) {
        this.onActivityCalledListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.creations_fragment_layout, container, false);
        recyclerView = rootView.findViewById(R.id.creations_recyclerview);
        noCreationsImage = rootView.findViewById(R.id.no_creations_im);
        progressBar = rootView.findViewById(R.id.progress_bar);
        contextRef = new WeakReference<>(getActivity());
        // Half the screen width, matching the two columns of the grid set up in onNext.
        imageWidth = getResources().getDisplayMetrics().widthPixels / 2;
        // Loading starts only after the views, context and width above are set, since the
        // background query and onNext read them.
        startLoadingMedia();
        return rootView;
    }

    /**
     * Reads mediaList and mediaHeights of the enclosing fragment directly, so the item count and
     * cell sizes follow changes to those lists once notified.
     */
    public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
        private Context context;
        private int itemHeight;
        /**
         * One animation instance shared by every card; each tap replaces its listener.
         */
        private final Animation bounceAnimation;

        CreationAdapter(Context context) {
            this.context = context;
            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);
        }

        @Override
        public void onBindViewHolder(final CreationAdapter.CreationViewHolder holder, int position) {
            try {
                // Each bind sizes the card to its precomputed height at imageWidth wide, so the
                // staggered grid lays out before Glide loads anything.
                itemHeight = mediaHeights.get(position);
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, itemHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.cardView.setLayoutParams(layoutParams);
                // Glide first shows a thumbnail at a tenth of the full size while the full image
                // loads.
                Glide.with(context).load(Uri.parse(mediaList.get(holder.getAdapterPosition()).getPath())).thumbnail(0.1f).into(holder.gifImageView);

                final View.OnClickListener animationListener = v -> startBounceAnimation(holder, v);
                holder.cardView.setOnClickListener(animationListener);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public CreationAdapter.CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_adapter_creations, parent, false);
            return new CreationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        /**
         * The listener is set right after starting, replacing the one from any earlier tap, so the
         * share screen opens for the card tapped last.
         */
        private void startBounceAnimation(final CreationViewHolder holder, View v) {
            holder.cardView.startAnimation(bounceAnimation);
            bounceAnimation.setAnimationListener(new ShareAnimationListener(CreationFragment.this, holder));
        }

        public class CreationViewHolder extends RecyclerView.ViewHolder {
            private final GifImageView gifImageView;
            private final CardView cardView;

            public CreationViewHolder(View v) {
                super(v);
                gifImageView = v.findViewById(R.id.creation_imageView);
                cardView = v.findViewById(R.id.rel_gif);
            }
        }
    }

    /**
     * Implemented by the host to learn that every creation has been deleted; it receives the
     * emptied list.
     */
    public interface onActivityCalledListenerFromCreationFragment {
        void onActivityCalledFromCreationFragment(ArrayList<Media> mediaList);
    }
}
