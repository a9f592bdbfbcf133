/*
 * Backs the photo picker's folder list with a ListView adapter over the caller's list, which it
 * keeps by reference rather than copying. Changes to that list show after the next
 * notifyDataSetChanged. Each row reuses one layout and fills in the cover, name, count and
 * selection mark from the PhotoFolder at that position.
 */
package cn.weldetro.courier.ui.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.PhotoFolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Folder list of PhotoPickerActivity: each row shows the folder's first photo, its name, its photo
 * count and a mark on the selected folder.
 */
public class FolderListAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoFolder> folders;

    public FolderListAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout params;
            // recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false);
        }
        PhotoFolder folder = getItem(position);
        ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
        TextView numView = (TextView) convertView.findViewById(R.id.tv_folder_num);
        ImageView selectedView = (ImageView) convertView.findViewById(R.id.iv_folder_selected);
        nameView.setText(folder.getName());
        // A folder with a null photo list counts as empty: it shows "0张" and gets no cover load.
        int count = folder.getPhotoList() == null ? 0 : folder.getPhotoList().size();
        numView.setText(count + "张");
        if (count > 0) {
            ImageLoader.getInstance().displayImage("file://" + folder.getPhotoList().get(0).getPath(), coverView);
        }
        selectedView.setVisibility(folder.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
