/*
 * ListView adapter for phone contacts that shows a letter header above the first contact of each
 * group. A group is the uppercased first character of the formatted name. getView asks getSection
 * for the row's character and getPositionForSection for the first row with that character, and
 * shows the header only when the two positions match. Contact photos come from the contacts
 * provider when the photo id is positive; otherwise a bundled default image is used.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Contact;
import cn.weldetro.courier.util.DisplayNameFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	
	private List<Contact> contacts;
	private LayoutInflater inflater;
	/**
	 * A single holder field that getView reassigns to the current row's holder on each call.
	 */
	private ViewHolder holder;
	private ContentResolver resolver;
	private Context context;
	
	public ContactAdapter(Context context,List<Contact> contacts) {
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		resolver = context.getContentResolver();
		this.context = context;
	}


	@Override
	public int getCount() {
	    return contacts.size();
	}


	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not contact ids.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_local_contact_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact entry = contacts.get(position);
		int section = getSection(position);
		
		// Example: formatted names "Anna", "adam", "Ben" give sections 65, 65, 66. The first row
		// with 65 is row 0, so headers "A" and "B" show at rows 0 and 2, and row 1 hides its
		// header.
		if (position == getPositionForSection(section)) { 
            holder.catalog.setVisibility(View.VISIBLE); 
            holder.catalog.setText(""+DisplayNameFormatter.getInstance().formatDisplayName(contacts.get(position).getName().toString(), 3).toUpperCase().charAt(0));

        } else { 
            holder.catalog.setVisibility(View.GONE); 
        }
		
		
		holder.name.setText(entry.getName());
		holder.num.setText(entry.getNum());
		holder.head.setImageBitmap(loadContactPhoto(entry.getId(), entry.getPhotoid()));
		// The row view's id is set to the contact id.
		convertView.setId(entry.getId());
		return convertView;
	}
	
	/**
	 * 根据列表位置获取分组索引 
	 */
	public int getSection(int position) {
		// An empty formatted name yields -1, so no header is shown. getPositionForSection skips such
		// names too.
		String sortStr = DisplayNameFormatter.getInstance().formatDisplayName(contacts.get(position).getName().toString(), 3);
		if (TextUtils.isEmpty(sortStr)) {
			return -1;
		}
		// Returns the code of the first character after uppercasing, for example 'B' gives 66, and
		// getPositionForSection compares it as a number.
		return sortStr.toUpperCase().charAt(0);
	}
	
	private Bitmap loadContactPhoto(int contactid,Long photoId) {
		
		Bitmap photo;
		// Unboxes photoId. A positive id triggers a provider lookup by contact id, the stream is
		// closed in finally, and close failures are ignored.
		if(photoId > 0L) {
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactid);
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(resolver, uri);
			try {
				photo = BitmapFactory.decodeStream(input);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						// ignore close failure
					}
				}
			}
		} else {
			photo = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_contact_head);
		}
		return photo;
	}

    public int getPositionForSection(int section) {  
        // Linear scan over every contact, run once for each bound row. Returns -1 when no
        // formatted name starts with the given character.
        for (int i = 0; i < getCount(); i++) {  
			String sortStr = DisplayNameFormatter.getInstance().formatDisplayName(contacts.get(i).getName().toString(), 3);
            if (!TextUtils.isEmpty(sortStr) && sortStr.length() >= 1) {
                char firstChar = sortStr.toUpperCase().charAt(0);  
                if (firstChar == section) {  
                    return i;  
                }  
            }
        }  
        return -1;  
    }
	
	private class ViewHolder {
		TextView name,num,catalog;
		ImageView head;
	}
}
