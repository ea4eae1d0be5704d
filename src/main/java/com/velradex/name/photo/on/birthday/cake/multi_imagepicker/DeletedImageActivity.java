/*
 * Lets the user pick a photo from folder and grid lists supplied by an embedded
 * PhotoPickerFragment, then routes the chosen image according to flags read from the launching
 * intent. A grid tap takes one of three paths: it shows a crop dialog, or it decodes the file into
 * StorageUtils.defaultBitmap and opens the next screen, or it decodes a scaled copy in
 * ScaledBitmapTask, saves it as PNG to sampleFile and opens CropImage. Results from the crop, mask
 * and camera screens come back through onActivityResult, which sets this activity's own result and
 * finishes for the crop and mask codes. onCreate reads the grid, folder and selection data
 * straight from the fragment's adapters, so the fragment must already be inflated by
 * setContentView.
 */
package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.activity.MaskActivity;
import com.velradex.name.photo.on.birthday.cake.activity.PhotoInCake;
import com.velradex.name.photo.on.birthday.cake.crop.CropImage;

import helper.ActivityHelper;
import app.birthday.content.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DeletedImageActivity extends AppCompatActivity {
    /**
     * Shared static matrix; decodeAndNavigate sets its rotation from EXIF before each rotated copy
     * is made.
     */
    public static Matrix rotateMatrix;
    private PhotoPickerFragment pickerFragment;
    private PhotoGridAdapter adapter;
    ListView gridview;
    private PhotoPathHolder pathHolder;
    /**
     * Replaced in onCreate by the MAX_COUNT extra, which also defaults to 5.
     */
    private int maxCount = 5;
    private MenuItem doneMenuItem;
    private MenuItem cameraMenuItem;
    private boolean multiChoose = false;
    public SelectedPhotosAdapter selectedAdapter;
    public RecyclerView recyclerView;
    public Photo selectedPhoto;
    boolean showCamera;
    private Button btSwitchDirectory;
    private PhotoViewerFragment pendingViewer;
    private PhotoViewerFragment activeViewer;
    private ProgressDialog progressDialog;
    private Dialog cropDialog;
    private Button btnSelect;
    int selectedCount;

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        multiChoose = getIntent().getBooleanExtra("MULTI_CHOOSE", false);
        setContentView(R.layout.deleted_photo_picker);

        Environment.getExternalStorageState();
        // sampleFile is a single file: every crop path overwrites it and then passes its path to
        // CropImage or back to the caller.
        sampleFile = new File(StorageUtils.getStoragePath(getApplicationContext()), "/.sample/");
        Bundle extras = getIntent().getExtras();
        // These flags decide what a grid tap does: fromCropped takes priority, then any of
        // fromMain, fromSub or fromGreeting, and otherwise the scaled-decode crop path runs.
        fromCropped = extras.getBoolean("cropped_images", false);
        fromMain = extras.getBoolean("fromMain", false);
        fromSub = extras.getBoolean("fromSub", false);
        fromGreeting = extras.getBoolean("fromGreeting", false);
        // Passed on unchanged to PhotoInCake as its "position" extra.
        position = extras.getInt("pos", 0);
        rotateMatrix = new Matrix();
        this.gridview = findViewById(R.id.gridview);
        // The holder keeps the camera photo path, which onSaveInstanceState and
        // onRestoreInstanceState route through it.
        pathHolder = new PhotoPathHolder(getHostActivity());

        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);
        btSwitchDirectory = findViewById(R.id.btSwitchDirectory);
        // The same Done button that counts the selection is enabled only while one exists.
        btnSelect = btSwitchDirectory;
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.photoPickerFragment);
        // Starts at 0 of maxCount; updateSelectionText later writes the live count with the
        // R.string.selected format.
        btSwitchDirectory.setText(getString(R.string.selectedone, 0, maxCount));
        btSwitchDirectory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The dialog cannot be cancelled, so the user cannot dismiss it while ScaledBitmapTask is
        // still decoding.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setCancelable(false);
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            ProgressBar progressBar = new ProgressBar(this);
            // mutate() gives this drawable its own state, so the accent tint does not reach other
            // progress bars that share the same drawable.
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        // Built once here and shown only when fromCropped is set; it offers hand, shape and normal
        // crop.
        cropDialog = new Dialog(getHostActivity());
        cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.crop_dialog, null);
        cropDialog.setContentView(dialogView);
        cropDialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cropDialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cropDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The transparent window background leaves only the inflated crop_dialog layout visible.
        cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        cropDialog.setCancelable(true);
        cropDialog.setCanceledOnTouchOutside(true);

        final Button handCrop = dialogView.findViewById(R.id.hand_crop);
        Button shapeCrop = dialogView.findViewById(R.id.shape_crop);
        final Button crop = dialogView.findViewById(R.id.crop);
        new ActivityHelper(this);
        // Hand and shape crop do no cropping here: they return the picked path with a flag naming
        // the crop kind, and the caller acts on it.
        handCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropDialog.dismiss();
                Intent i = new Intent();
                i.putExtra("manual_crop", true);
                i.putExtra("path", selectedPhoto.getPath());
                setResult(RESULT_OK, i);
                finish();
            }
        });
        shapeCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropDialog.dismiss();
                Intent i = new Intent();
                i.putExtra("shape_crop", true);
                i.putExtra("path", selectedPhoto.getPath());
                setResult(RESULT_OK, i);
                finish();
            }
        });
        // Normal crop copies the picked image into sampleFile through a content URI and then opens
        // CropImage on that copy. If opening or copying fails, the exception is only printed, both
        // streams are closed and the dialog stays closed.
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropDialog.dismiss();
                // getFileUri gives a FileProvider content URI above API 22 and a plain file URI
                // otherwise, so the same read works on both.
                Uri imageUri = getFileUri(selectedPhoto.getPath());
                try (InputStream in = getContentResolver().openInputStream(imageUri);
                     OutputStream output = new FileOutputStream(sampleFile)) {
                   copyStream(in, output);
                    startCropActivity();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // This is the fragment's own adapter object, so selections and folder changes made here
        // show in the fragment's grid.
        adapter = pickerFragment.getGridAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, final Photo photo, int selectedItemCount, int maxSelectCount) {
                // Kept in a field because the crop dialog buttons read its path later, after the
                // dialog is shown.
                selectedPhoto = photo;
                if (fromCropped) {
                    cropDialog.show();
                } else if (fromMain || fromSub || fromGreeting){
                    decodeAndNavigate(0, selectedPhoto.getPath());
                } else {
                    new ScaledBitmapTask().execute(photo.getPath());
                }


            }
        });
        // The selection strip wraps the grid adapter's own selected-photo list, so a removal from
        // that list shows in both adapters once both are notified.
        selectedAdapter = new SelectedPhotosAdapter(getHostActivity(), adapter.getSelectedPhotos());
        recyclerView = findViewById(R.id.selected_photos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectedAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        selectedAdapter.setOnSelectedItemClickListener(new OnSelectedItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // When a viewer is already visible it only pages to the tapped item; otherwise a
                // new viewer is built from all selected paths and the tapped thumbnail's screen
                // position and size.
                if (activeViewer != null && activeViewer.isVisible()) {
                    activeViewer.getViewPager().setCurrentItem(position);
                } else {
                    ArrayList<String> paths = adapter.getSelectedPhotoPaths();
                    int[] screenLocation = new int[2];
                    view.getLocationOnScreen(screenLocation);
                    PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(paths, position, screenLocation,
                            view.getWidth(), view.getHeight());
                    showFragment(fragment, true);
                }
            }
        });

        selectedAdapter.setOnSelectedItemDelListener(new OnSelectedItemDelListener() {
            @Override
            public void onClick(int position, SelectedPhoto photo) {
                // Deselecting must come before the removal, because after remove(position) that
                // index would point at the next photo.
                adapter.getSelectedPhotos().get(position).getPhoto().deselect();
                adapter.getSelectedPhotos().remove(position);
                adapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateSelectionText();
                selectedCount--;

            }
        });
        // The ListView shows folders; a folder tap updates folderPosition, the static
        // FolderAdapter.selectedFolder and the grid's current folder, then redraws both adapters.
        gridview.setAdapter(pickerFragment.getFolderAdapter());
        // On a fresh activity the int field is 0, so the first folder starts checked.
        if (folderPosition == 0) {
            gridview.setItemChecked(0, true);
        }
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderPosition = position;
                FolderAdapter.selectedFolder = position;
                pickerFragment.getFolderAdapter().notifyDataSetChanged();
                pickerFragment.getGridAdapter().setCurrentFolder(position);
                pickerFragment.getGridAdapter().notifyDataSetChanged();
            }
        });
        // Resets the static selection so the folder adapter starts at the first folder even if an
        // earlier instance left another one selected.
        FolderAdapter.selectedFolder = 0;
    }

    public DeletedImageActivity getHostActivity() {
       return DeletedImageActivity.this;
    }
    private File sampleFile;
    private boolean fromCropped;
    private boolean fromMain;
    private boolean fromSub;
    private boolean fromGreeting;
    private int position;

    /**
     * Copies in 1024-byte chunks until read returns -1, for example 2500 bytes as writes of 1024,
     * 1024 and 452. Neither stream is closed here; callers own them.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * PNG is lossless, so the quality argument 0 is ignored. The whole image is held in memory as
     * bytes before being written to sampleFile.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream in = new ByteArrayInputStream(byteArray);
            try (OutputStream output = new FileOutputStream(sampleFile)) {
                copyStream(in, output);
            }
            // Runs only after the inner try has closed the output stream, so CropImage opens a
            // fully written sampleFile.
            startCropActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first decode reads only the bounds; inSampleSize is the longest side divided by 1000
     * using integer division. For example, 4000x3000 gives 4 and 1500x800 gives 1. The type
     * argument is not read.
     */
    private Bitmap decodeAndNavigate(int type, String photoPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            int sampleScale = 1;
            if(Math.max(options.outWidth, options.outHeight) > 1000){
                sampleScale = Math.max(options.outWidth, options.outHeight)/1000;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleScale;
            // Recycles the previous shared bitmap to release its pixels before replacing it. If
            // recycling throws, finish() is requested, the field is still cleared in finally, and
            // decoding continues.
            if(StorageUtils.defaultBitmap != null){
                try{
                    StorageUtils.defaultBitmap.recycle();
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }finally {
                    StorageUtils.defaultBitmap = null;
                }
            }
            // If the file cannot be decoded, decodeFile returns null, the getWidth call below
            // throws, and the catch shows the toast.
            StorageUtils.defaultBitmap = BitmapFactory.decodeFile(photoPath, options);
            int rotation = getExifRotation(photoPath);
            rotateMatrix.setRotate(rotation);
            // The rotated copy replaces the reference, so later screens read an upright image.
            // With no EXIF rotation the matrix is identity.
            StorageUtils.defaultBitmap = Bitmap.createBitmap(StorageUtils.defaultBitmap, 0, 0,
                    StorageUtils.defaultBitmap.getWidth(), StorageUtils.defaultBitmap.getHeight(), rotateMatrix, true);
            // fromMain opens PhotoInCake and leaves this screen open; fromGreeting opens
            // MaskActivity under request 100. Any other case, fromSub included, returns RESULT_OK
            // with no extras, and the image stays in StorageUtils.defaultBitmap.
            if (fromMain){
                Intent intent = new Intent(getApplicationContext(), PhotoInCake.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }else if (fromGreeting) {
                Intent i = new Intent(getApplicationContext(), MaskActivity.class);
                startActivityForResult(i, 100);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            // An image that cannot be read leaves the user here, told so.
            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        // Every path returns null, and the only caller ignores the value.
        return null;
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The holder ignores a null bundle, so this is safe to call on any restore.
        pathHolder.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        pathHolder.saveState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * The FileProvider authority comes from R.string.provider; the version check matches the
     * boundary used for content URIs above API 22.
     */
    private Uri getFileUri(String fileName) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(this,
                (getString(R.string.provider)), new File(fileName)) : Uri.fromFile(new File(fileName));
    }

    @SuppressLint("StringFormatMatches")
    private void updateSelectionText() {
        // The count is read from the grid adapter rather than the selectedCount field, which this
        // local shadows.
        final int selectedCount = adapter.getSelectedItemCount();
        btnSelect.setEnabled(selectedCount > 0);
        btSwitchDirectory.setText(getString(R.string.selected, selectedCount, maxCount));
    }



    private int folderPosition;
    /**
     * Kept distinct from the camera code 1 and the mask code 100, which onActivityResult tells
     * apart by value.
     */
    private int cropRequestCode = 101;
    /**
     * CropImage gets the sampleFile path; aspect 0 and 0 leave the crop ratio free. Its result
     * arrives under cropRequestCode.
     */
    private void startCropActivity() {
        Intent nextIntent = new Intent(getApplicationContext(), CropImage.class);
        nextIntent.putExtra("image-path", sampleFile.getPath());
        nextIntent.putExtra("scale", true);
        nextIntent.putExtra("aspectX", 0);
        nextIntent.putExtra("aspectY", 0);
        startActivityForResult(nextIntent, cropRequestCode);
    }

    /**
     * Two slots hold viewers: active for viewers opened from the selection strip, pending for the
     * others. Before adding a viewer, a visible viewer in the other slot is popped off a non-empty
     * back stack. The new fragment then replaces R.id.container and goes on the back stack, so
     * Back removes it.
     */
    public void showFragment(final PhotoViewerFragment fragment, boolean active) {
        if (active) {
            activeViewer = fragment;
            if (pendingViewer != null && pendingViewer.isVisible() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            pendingViewer = fragment;
            if (activeViewer != null && activeViewer.isVisible() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Decodes off the main thread, then hands the bitmap to saveBitmap on the main thread, which
     * writes sampleFile and opens CropImage.
     */
    private class ScaledBitmapTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap decodedBitmap;

        @Override
        protected Bitmap doInBackground(String... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(params[0], options);
            int origWidth = options.outWidth;
            int origHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            int sampleScale = 1;
            // Only images with a side longer than 3320 are scaled. The divisor is the longest side
            // divided by 1000, plus 1 if the result is still above 1000. For example, 5000 gives 5
            // (5000/5 is exactly 1000), 4200 gives 4 and then 5 (4200/4 is 1050), and 3000 is
            // decoded at full size.
            if(Math.max(origWidth, origHeight) > 3320){

                sampleScale = Math.max(origWidth, origHeight)/1000;
                if(Math.max(origWidth, origHeight)/sampleScale > 1000){
                    sampleScale += 1;
                }
            }
            options.inSampleSize = sampleScale;
            // decodeFile returns null for an unreadable file, so onPostExecute skips saving and
            // only closes the dialog.
            decodedBitmap = BitmapFactory.decodeFile(params[0], options);
            return decodedBitmap;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog shows while the image is decoded; onPostExecute closes it.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            progressDialog.dismiss();
            if (bitmap != null) {
                saveBitmap(bitmap);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the camera. The photo at the holder's current path is handed to the media
        // scanner, then inserted first in the first folder and in the folder named
        // Environment.DIRECTORY_PICTURES, and it becomes their cover. Its id is the path's
        // hashCode.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            pathHolder.scanFile(null);
            // Before the folders have loaded, the captured photo is not added to any list or to
            // the selection.
            if (adapter.getFolders().size() > 0) {//add take photo to gallery
                final String photoPath = pathHolder.getCurrentPhotoPath();
                final PhotoFolder defaultFolder = adapter.getFolders().get(0);
                final Photo photo = new Photo(photoPath.hashCode(), photoPath);
                defaultFolder.getPhotos().add(0, photo);
                defaultFolder.setCoverPath(photoPath);
                //add to gallery record
                for (PhotoFolder photoFolder : adapter.getFolders()) {
                    if (photoFolder.getName().equals(Environment.DIRECTORY_PICTURES)) {
                        photoFolder.getPhotos().add(0, photo);
                        photoFolder.setCoverPath(photoPath);
                        break;
                    }
                }
                // In multi-choose mode, or when maxCount is above 1, the photo is added only below
                // the cap. For example, with maxCount 5 and five already selected, a toast appears
                // instead. With maxCount of 1 or less outside multi-choose, the new photo replaces
                // the selection.
                if (multiChoose) {
                    if (adapter.getSelectedItemCount() >= maxCount) {
                        Toast.makeText(getHostActivity(), getString(R.string.over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                    } else {
                        adapter.add(photo);
                    }
                } else {
                    if (maxCount <= 1) {//multichooser disable
                        adapter.clearSelection();
                        adapter.add(photo);
                    } else {//multichooser enable
                        if (adapter.getSelectedItemCount() >= maxCount) {
                            Toast.makeText(getHostActivity(), getString(R.string.over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                        } else {
                            adapter.add(photo);
                        }
                    }
                }
                selectedAdapter.notifyDataSetChanged();
                updateSelectionText();

                adapter.notifyDataSetChanged();
                pickerFragment.getFolderAdapter().notifyDataSetChanged();

            }
        } else if(requestCode == cropRequestCode){
            if(resultCode == Activity.RESULT_OK){
                Intent i = new Intent();
                i.putExtra("normal_crop", true);
                i.putExtra("path", sampleFile.getPath());
                setResult(RESULT_OK, i);
            }else{
                setResult(RESULT_CANCELED);
            }
            finish();
        } else if(requestCode == 100){
            setResult(RESULT_OK);
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns 0 for a normal orientation, a missing tag, flipped or transposed values, or a read
     * error; only the three plain rotations map to 90, 180 and 270.
     */
    public int getExifRotation(String imgPath){
        int rotate=0;
        try {
            File imageFile = new File(imgPath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate=270;
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    public void onBackPressed() {
        // The two checks run in turn: closing a viewer does not stop the second block, so with the
        // gridview visible the same press also reaches super.onBackPressed.
        if (pendingViewer != null && pendingViewer.isVisible()) {
            pendingViewer.runExitAnimation(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
            cameraMenuItem.setVisible(false);
            doneMenuItem.setVisible(showCamera);
        }
        // An invisible folder list is shown again instead of leaving the screen.
        if(gridview.getVisibility() == View.INVISIBLE) {
            gridview.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }
}
