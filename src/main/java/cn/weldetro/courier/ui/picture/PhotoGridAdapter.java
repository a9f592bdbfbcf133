/*
 * Maps grid positions to photos, with an optional leading camera tile, so every position lookup
 * goes through getPhoto, which subtracts one when the tile is shown. Two view types keep camera
 * and photo cells from being recycled into each other. Selection is kept as a list of paths rather
 * than views, so check marks survive recycling. getView reads the list to set each mark, and
 * toggleSelection changes it, holds it to maxNum and notifies the listener.
 */
package cn.weldetro.courier.ui.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Photo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photos of one folder for PhotoPickerActivity. With showCamera the first cell is a
 * camera tile and the photos start at position 1. In select mode 1 each photo toggles its check
 * mark, up to maxNum photos, and the listener is told after each change.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Called after every accepted add or remove, and not when an add is refused at the limit.
     */
    public interface SelectionListener {
        void updateCommitButton();
    }

    private Context context;
    private List<Photo> photos;
    private boolean showCamera;
    /**
     * Only 1 turns on check marks; any other value hides them.
     */
    private int selectMode;
    /**
     * Starts at 0, which refuses every selection until it is set.
     */
    private int maxNum;
    /**
     * Paths in the order they were picked, with no duplicates, because tapping a path already held
     * removes it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private SelectionListener selectionListener;

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns the live list, not a copy, so callers see later toggles.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * The photo shown at a grid position; the camera tile, when shown, is position 0 and has none.
     */
    public Photo getPhoto(int position) {
        if (showCamera) {
            // E.g. with the camera shown, position 3 is photos[2] and position 0 is null.
            return position == 0 ? null : photos.get(position - 1);
        }
        return photos.get(position);
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile.
        return showCamera ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the camera tile and type 1 a photo cell; this count must match the distinct
        // values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_camera, parent, false);
            }
            // The camera tile has no bound data, and its clicks are not handled in this adapter.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        final Photo photo = getPhoto(position);
        ImageView photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
        final ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_photo_check);
        ImageLoader.getInstance().displayImage("file://" + photo.getPath(), photoView);
        if (selectMode == 1) {
            checkView.setVisibility(View.VISIBLE);
            // The mark is set again on every bind because a recycled view may still show another
            // photo's state.
            checkView.setSelected(selectedPaths.contains(photo.getPath()));
            // A new listener on each bind captures this photo and replaces the one the recycled
            // view held.
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(photo.getPath(), checkView);
                }
            });
        } else {
            checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void toggleSelection(String path, ImageView checkView) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
            checkView.setSelected(false);
        } else {
            // E.g. with maxNum 3 and three paths held, a fourth tap shows the toast and returns
            // before the listener is called; removing is never limited.
            if (selectedPaths.size() >= maxNum) {
                Toast.makeText(context, "最多只能选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedPaths.add(path);
            checkView.setSelected(true);
        }
        if (selectionListener != null) {
            selectionListener.updateCommitButton();
        }
    }
}
