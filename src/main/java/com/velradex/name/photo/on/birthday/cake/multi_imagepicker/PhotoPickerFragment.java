/*
 * Loads photo folders in the background and shows them in a staggered grid, sharing one folder
 * list between a grid adapter and a folder adapter. onCreate starts PhotoLoaderTask, whose
 * callback refills that list in place and notifies both adapters, which are created in
 * onCreateView. setRetainInstance keeps the fragment and its list across configuration changes.
 * The host activity fetches both adapters through the getters to drive folder switching and
 * selection.
 */
package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velradex.name.photo.on.birthday.cake.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    private List<PhotoFolder> folders;
    private StaggeredGridLayoutManager layoutManager;
    private PhotoGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;


    public FolderAdapter getFolderAdapter() {
        return folderAdapter;
    }

    public PhotoGridAdapter getGridAdapter() {
        return gridAdapter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folders = new ArrayList<>();
        // The retained instance keeps the loaded folders, so a rotation does not start a fresh
        // load.
        setRetainInstance(true);
        Bundle bundle = new Bundle();
        new PhotoLoaderTask(getActivity(), bundle, new PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoFolder> resultFolders) {
                // Clearing and refilling the same list, rather than replacing it, keeps the
                // adapters that hold a reference to it seeing the new folders.
                folders.clear();
                folders.addAll(resultFolders);
                gridAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Both adapters receive the same list instance, so one refill updates the grid and the
        // folder list together.
        gridAdapter = new PhotoGridAdapter(getActivity(), folders);
        folderAdapter = new FolderAdapter(getActivity(), folders);
        RecyclerView rvPhotos = view.findViewById(R.id.rv_photos);
        // The isTablet resource picks 4 columns instead of 2.
        if(getResources().getBoolean(R.bool.isTablet)) {
            layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        }else{
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        // Items may move between spans so gaps left by uneven item heights are filled.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rvPhotos.setLayoutManager(layoutManager);
        rvPhotos.setAdapter(gridAdapter);
        rvPhotos.setItemAnimator(new DefaultItemAnimator());
        gridAdapter.setOnZoomListener(new OnZoomListener() {
            @Override
            public void onClick(View view, int position) {
                // Builds a viewer from the current folder's paths, the tapped index and the tapped
                // view's screen position and size.
                List<String> paths = gridAdapter.getCurrentPhotoPaths();
                int[] screenLocation = new int[2];
                view.getLocationOnScreen(screenLocation);
                PhotoViewerFragment.newInstance(paths, position, screenLocation, view.getWidth(), view.getHeight());
            }
        });
        return view;
    }
}
